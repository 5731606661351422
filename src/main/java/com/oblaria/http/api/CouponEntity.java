/*
 * Describes a coupon by number, name, amount, validity window, scope text and type, stored through
 * xUtils in a table of the same name.
 */
package com.oblaria.http.api;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name="CouponEntity")
public class CouponEntity implements Serializable {
	
	/**
	 * Coupon type codes; CouponType defaults to TYPE_ALL, which is 0.
	 */
	public static final int TYPE_ALL = 0;
	public static final int TYPE_TONGQIN = 1;
	public static final int TYPE_ZHUANCHE = 2;
	public static final int TYPE_ZHULIN = 3;
	public static final int TYPE_JINTUJIAOCHE = 4;
	
	private static final long serialVersionUID = 1L;
	/**数据库主键**/
	private int id;
	/**优惠券编号**/
	@Column(column = "No")
	public String No = "";
	/**显示名称**/
	@Column(column = "Name")
	public String Name = ""; 
	/**金额**/
	@Column(column = "Value")
	public float Value = 0; 
	/**有效期开始时间**/
	@Column(column = "BeginDate")
	public String BeginDate = ""; 
	/**有效期结束时间**/
	@Column(column = "EndDate")
	public String EndDate = ""; 
	/**使用范围说明**/
	@Column(column = "TypeName")
	public String TypeName = ""; 
	/**优惠券类型**/
	@Column(column = "CouponType")
	public int CouponType = TYPE_ALL;
	/**本地添加属性，是否是新数据（未显示过的）**/
	@Column(column = "isNew")
	public boolean isNew = true;
	
	/**
	 * Defaults to -1 and keeps that value unless a caller sets it, because CouponRequestApi does
	 * not fill it.
	 */
	@Column(column = "UserId")
	public int UserId = -1;
}
