/*
 * Describes a vehicle model by name, seat count and price per kilometre.
 */
package com.oblaria.http.api;

import java.io.Serializable;

public class BusModelEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	public String ModelName;//厢车型号名称
	public int SiteNum;//容纳座位数
	public double PricePerMile;//单价（每公里）
}
