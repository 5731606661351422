/*
 * Describes a city by code, name, line map link and type, stored through xUtils in a table of the
 * same name; Type defaults to -1 and the strings default to empty.
 */
package com.oblaria.http.api;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name="CityEntity")
public class CityEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	/**数据库主键**/
	private int id;
	/**城市编码**/
	@Column(column = "Code")
    public String Code = "";
    /**城市名称**/
	@Column(column = "Name")
    public String Name = ""; 
    /**线路地图链接**/
	@Column(column = "LineMapLinkUrl")
    public String LineMapLinkUrl = "";
    /**城市类型**/
	@Column(column = "Type")
    public int Type = -1;
}
