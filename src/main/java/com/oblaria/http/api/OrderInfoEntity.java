/*
 * Holds the full details of one order: line, bus and task, seat, stations with coordinates, fees
 * and coupon amount, driver and user contacts, star values and comments, status, and the int
 * IsUserEval and IsDriverEval flags. Unlike OrderEntity, it keeps coordinates and fees as float
 * rather than double. Its serialVersionUID is fixed at 1, so serialized copies stay readable while
 * the fields stay compatible.
 */
package com.oblaria.http.api;

import java.io.Serializable;

/**
 * 实体类
 */
public class OrderInfoEntity implements Serializable {

    private static final long serialVersionUID = 1L;


    public String OrderId;
    public String LineCode;
    public String BusCode;
    public int TaskId;
    public String SeateNum;
    public float UpLat;
    public float UpLng;
    public float DownLat;
    public float DownLng;
    public String DownStation;
    public String UpStation;
    public String GoOutTime;
    public String BusPlateNumber;
    public int Type;
    public String TypeName;
    public float TotalFee;
    public String OrderCode;
    public String StatusName;
    public int Status;
    public String LineName;
    public String CreatedOn;
    public int DriverTaskState;
    public String Carpool;
    public String Remark;
    public String DriverName;
    public String DriverTel;
    public String DirverCompanyName;
    public float DirverOrderStarValue;
    public float DirverTotalStarValue;
    public String ReturnStatus;
    public int UserPayPoint;
    public float UserPayFee;
    public float UserPayCouponFee;
    public String UserPayName;
    public String UserName;
    public String UserContent;
    public String UserTel;
    public float UserTotalStarValue;
    public float UserOrderStarValue;
    public String DriverContent;
    public int IsUserEval;
    public int IsDriverEval;

}
