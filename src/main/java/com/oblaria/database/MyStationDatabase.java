/*
 * Lists, saves and queries LineStationEntity rows, checking existence by Name and filtering by a
 * caller-named column; database errors are printed and swallowed, leaving null lists.
 */
package com.oblaria.database;

import com.oblaria.http.api.LineStationEntity;
import com.oblaria.ui.MyApplication;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * 增，更新，删除，复杂查询
 *
 */
public class MyStationDatabase {
	
	public static List<LineStationEntity> findAll(){
		List<LineStationEntity> tempList = null;
		try {
			tempList = MyApplication.getDBInstance().findAll(Selector.from(LineStationEntity.class));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return tempList;
	}
	
	public static void save(LineStationEntity entity){
		try {
			MyApplication.getDBInstance().save(entity);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public static boolean isExist(String Name){
		List<LineStationEntity> tempList = null;
		try {
			tempList = MyApplication.getDBInstance().findAll(Selector.from(LineStationEntity.class).where("Name","=",Name));
		} catch (DbException e) {
			e.printStackTrace();
		}
		// False both when no station has this Name and when the query fails.
		return tempList!=null&&tempList.size()>0;
	}
	
	public static List<LineStationEntity> getStationLists(String Type,String code){
		List<LineStationEntity> tempList = null;
		try {
			// Type is used as the column name and code as the value it must equal.
			Selector selector = Selector.from(LineStationEntity.class).where(Type,"=",code);
			tempList = MyApplication.getDBInstance().findAll(selector);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return tempList;
	}
}
