/*
 * Describes one advertisement as received from the server: article id, title, summary, image and
 * link addresses and a validity window, plus two values set locally.
 */
package com.oblaria.http.api;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * xUtils maps this class to the AppAdvertiseEntity table and each annotated field to a column of
 * the same name.
 */
@Table(name="AppAdvertiseEntity")
public class AppAdvertiseEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	/**数据库主键**/
	private int id;
	/**文章ID**/
	@Column(column = "ArticleId")
	public int ArticleId;
	/**文章标题**/
	@Column(column = "Title")
	public String Title = "";
	/**文章简介**/
	@Column(column = "Content")
	public String Content = "";
	/**更新时间**/
	@Column(column = "UpdateOn")
	public String UpdateOn = "";
	/**图片地址**/
	@Column(column = "ImgUrl")
	public String ImgUrl = "";
	/**链接地址**/
	@Column(column = "LinkUrl")
	public String LinkUrl = "";
	/**开始时间**/
	@Column(column = "BeginDate")
	public String BeginDate = "";
	/**结束时间**/
	@Column(column = "EndDate")
	public String EndDate = "";
	/**本地添加属性，是否是新数据（未显示过的）**/
	@Column(column = "isNew")
	public boolean isNew = true;
	/**本地添加属性，显示位置**/
	@Column(column = "Code")
    public String Code = "";
}
