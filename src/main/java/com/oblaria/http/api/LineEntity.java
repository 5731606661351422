/*
 * Maps one bus line into the xUtils table LineEntity: begin and end stations, code, name and an
 * int type.
 */
package com.oblaria.http.api;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 实体类
 */
@Table(name = "LineEntity")
public class LineEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    private int id;
    @Column(column="BeginStaton")
    public String BeginStaton;
    @Column(column="Code")
    public String Code;
    @Column(column="EndStation")
    public String EndStation;
    @Column(column="Name")
    public String Name;
    @Column(column="Type")
    public int Type;
}
