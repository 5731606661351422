/*
 * Stores push messages for each user in the application's xUtils database and reads them back.
 * Every method is static and goes through MyApplication.getDBInstance(). Each query filters on the
 * userName column, so different users' messages stay separate. A DbException is printed and then
 * swallowed, so callers see null, zero or no change instead of an error.
 */
package com.oblaria.push;

import com.oblaria.ui.MyApplication;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class MyPushDatabase {
	/**
	 * 获取所有消息
	 * 
	 * @return list
	 */
	public static List<MyPushEntity> findAll(String userName) {
		List<MyPushEntity> tempList = null;
		try {
			// Returns only this user's messages, sorted on the date column; stays null if the
			// query throws.
			tempList = MyApplication.getDBInstance().findAll(
					Selector.from(MyPushEntity.class)
							.where("userName", "=", userName)
							.orderBy("date", true));
		} catch (DbException e) {
			e.printStackTrace();
		}

		return tempList;
	}

	/**
	 * 保存一条消息记录
	 * 
	 * @param info
	 */
	public static void save(MyPushEntity info) {
		try {
			MyApplication.getDBInstance().save(info);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除一个用户的所有信息
	 * 
	 * @param userName
	 */
	public static void deleteAll(String userName) {
		try {
			List<MyPushEntity> listTemp = findAll(userName);
			// findAll catches its own DbException and returns null, so this check keeps null out
			// of deleteAll.
			if (listTemp != null) {
				MyApplication.getDBInstance().deleteAll(listTemp);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获去新消息数量
	 * 
	 * @param userName
	 * @return
	 */
	public static int getNewMsgCount(String userName) {
		List<MyPushEntity> tempList = null;
		try {
			tempList = MyApplication
					.getDBInstance()
					.findAll(
							Selector.from(MyPushEntity.class)
									.where("isNew", "=", true)
									.and("userName", "=", userName));
		} catch (DbException e) {
			e.printStackTrace();
		}

		// A failed query counts as zero new messages rather than propagating the error.
		return tempList == null ? 0 : tempList.size();
	}

	/**
	 * 设置所有未读信息为已读状态
	 */
	public static void setAllAsRead(String userName) {
		try {
			List<MyPushEntity> tempList = MyApplication
					.getDBInstance()
					.findAll(
							Selector.from(MyPushEntity.class)
									.where("isNew", "=", true)
									.and("userName", "=", userName));
			if (tempList != null) {
				int i;
				for (i = 0; i < tempList.size(); i++) {
					// The flags are flipped only in memory; the updateAll call below writes them
					// back to the database.
					tempList.get(i).isNew = false;
				}
			}
			MyApplication.getDBInstance().updateAll(tempList);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

}
