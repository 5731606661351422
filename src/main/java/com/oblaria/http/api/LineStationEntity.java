/*
 * Maps one station of a line into the xUtils table LineStationEntity, tying it to its line through
 * LineCode and placing it by double latitude and longitude. DisplayName, Address, City, Type and
 * LineName start as empty strings, so they are not null on a new object. JP, Name, PingYin and
 * StationCode start null.
 */
package com.oblaria.http.api;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 实体类
 */
@Table(name = "LineStationEntity")
public class LineStationEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    private int id;
    @Column(column="DisplayName")
    public String DisplayName="";
    @Column(column="Address")
    public String Address="";
    @Column(column="City")
    public String City="";
    @Column(column="JP")
    public String JP;
    @Column(column="Latitude")
    public double Latitude;
    @Column(column="LineCode")
    public String LineCode;
    @Column(column="Longitude")
    public double Longitude;
    @Column(column="Name")
    public String Name;
    @Column(column="PingYin")
    public String PingYin;
    @Column(column="StationCode")
    public String StationCode;
    @Column(column="Type")
    public String Type="";
    @Column(column="LineName")
    public String LineName="";
}
