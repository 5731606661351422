/*
 * Records one used line with two stations, prefixed Up and Down, each with name, station code and
 * double coordinates, plus the line code and JP. Rows are stored in the xUtils table
 * LineSearchEntity, not in a table named after the class.
 */
package com.oblaria.http.api;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;
import java.util.Date;

/**
 * 实体类
 */
@Table(name = "LineSearchEntity")
public class LineUsedEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    private int id;
    @Column(column="Name")
    public String Name="";
    @Column(column="DisplayName")
    public String DisplayName="";
    @Column(column="Type")
    public String Type="";
    /**
     * Defaults to the moment the object is constructed, not the moment it is stored.
     */
    @Column(column="date")
    public Date date = new Date();

    @Column(column="UpLatitude")
    public double UpLatitude;
    @Column(column="UpLongitude")
    public double UpLongitude;
    @Column(column="UpName")
    public String UpName;
    @Column(column="UpStationCode")
    public String UpStationCode;
    @Column(column="DownLatitude")
    public double DownLatitude;
    @Column(column="DownLongitude")
    public double DownLongitude;
    @Column(column="DownName")
    public String DownName;
    @Column(column="DownStationCode")
    public String DownStationCode;
    @Column(column="LineCode")
    public String LineCode;
    @Column(column="JP")
    public String JP;
}
