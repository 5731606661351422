/*
 * Database row for one push message, keyed to a user by userName, with title, result text, date,
 * success flag and an unread flag.
 */
package com.oblaria.push;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import java.util.Date;

/**
 * 推送消息数据库实体类
 * 
 * 
 */
@Table(name = "MyPushEntity")
public class MyPushEntity {
	public int id;
	@Column(column = "userName")
	public String userName;
	@Column(column = "title")
	public String title;
	@Column(column = "result")
	public String result;
	@Column(column = "date")
	public Date date;
	@Column(column = "success")
	public boolean success;
	/**
	 * Defaults to true, so every newly saved message counts in getNewMsgCount until setAllAsRead
	 * clears it.
	 */
	@Column(column = "isNew")
	public boolean isNew = true;
}
