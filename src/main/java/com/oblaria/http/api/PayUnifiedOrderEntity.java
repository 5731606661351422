/*
 * Holds the fields of a unified payment order; each field starts as an empty string or zero, so
 * none is null after construction.
 */
package com.oblaria.http.api;

public class PayUnifiedOrderEntity {
    public String PrepayId = "";
    public String Sign = "";
    public String MchId = "";
    public String OutTradeNo = "";
    public double PayFeeAli = 0.00;
    public int PayFeeWx = 0;
    public String Body = "";
    public String GoodsTag = "";
    public String Attach = "";
    public String Key = "";
    public String NotifyUrl = "";
}
