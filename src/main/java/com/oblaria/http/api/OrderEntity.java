/*
 * Holds one order's fields: codes and ids, seat, stations with double coordinates, driver and bus
 * details, double fees, and int status and evaluation flags. Its serialVersionUID is fixed at 1
 * for Java serialization.
 */
package com.oblaria.http.api;

import java.io.Serializable;

public class OrderEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    public int DriverTaskState;
    public String OrderCode;
    public int IsCheck;
    public String SeateNum;
    public String StatusName;
    public String BusPlateNumber;
    public String GoOutTime;
    public String ReturnStatus;
    public String DriverName;
    public String DirverCompanyName;
    public String DriverTel;
    public String DownStation;
    public String UpStation;
    public String LineName;
    public String TypeName;
    public String OrderId;
    public String BusCode;
    public int TaskId;
    public double UpLat;
    public double UpLng;
    public double DownLat;
    public double DownLng;
    public double TotalFee;
    public double UserPayFee;
    public int Status;
    public int Type;
    public int IsUserEval;
    public int IsDriverEval;
}
