/*
 * Saves, deletes and fetches LineEntity rows grouped by a Type value through the application
 * database, printing and ignoring any database error.
 */
package com.oblaria.database;

import com.oblaria.http.api.LineEntity;
import com.oblaria.ui.MyApplication;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

/**
 * 增，更新，删除，复杂查询
 *
 */
public class LineDatabase {
	
	public static void save(LineEntity entity){
		try {
			MyApplication.getDBInstance().save(entity);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public static void delete(int type){
		try {
			// Deletes every row of this type.
			MyApplication.getDBInstance().delete(LineEntity.class,
					WhereBuilder.b("Type","=",type));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public static LineEntity getLine(final int type){
		LineEntity entity = null;
		try {
			// Gives the first row with this Type, or null if there is none or the query fails.
			Selector selector = Selector.from(LineEntity.class)
					.where("Type","=",type);
			entity = MyApplication.getDBInstance().findFirst(selector);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return entity;
	}

	
}
