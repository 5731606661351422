/*
 * Saves, deletes and fetches CityEntity rows keyed by a Type value through the application
 * database; database errors are printed and swallowed.
 */
package com.oblaria.database;

import com.oblaria.http.api.CityEntity;
import com.oblaria.ui.MyApplication;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

/**
 * 增，更新，删除，复杂查询
 *
 */
public class CityDatabase {
	
	public static void save(CityEntity entity){
		try {
			MyApplication.getDBInstance().save(entity);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public static void delete(int type){
		try {
			// Removes every row of this type.
			MyApplication.getDBInstance().delete(CityEntity.class,
					WhereBuilder.b("Type","=",type));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public static CityEntity getCity(final int type){
		CityEntity cityEntity = null;
		try {
			Selector selector = Selector.from(CityEntity.class).where("Type","=",type);
			// Returns the first row with this Type, or null when none exists or the query fails.
			cityEntity = MyApplication.getDBInstance().findFirst(selector);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return cityEntity;
	}

	
}
