/*
 * Carries one departure of a line: ride date, begin and end times, bus model, an int LeaveSeate
 * and a float ticket price. It has no xUtils annotations.
 */
package com.oblaria.http.api;

import java.io.Serializable;

/**
 * 实体类
 */
public class LineTimeEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public String BeginTime;
    public String BusModel;
    public String EndTime;
    public int LeaveSeate;
    public String LineCode;
    public String Name;
    public String RideDate;
    public float TicketPrice;
    public String TimeCode;
}
