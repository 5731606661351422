/*
 * Reads and writes LineUsedEntity rows: listing all, saving, checking a Name and Type pair, and
 * filtering or deleting by a caller-named column. Database errors are printed and swallowed.
 */
package com.oblaria.database;

import com.oblaria.http.api.LineUsedEntity;
import com.oblaria.ui.MyApplication;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 增，更新，删除，复杂查询
 *
 */
public class MyLineDatabase {
	
	public static List<LineUsedEntity> findAll(){
		List<LineUsedEntity> tempList = null;
		try {
			tempList = MyApplication.getDBInstance().findAll(Selector.from(LineUsedEntity.class));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return tempList;
	}
	
	public static void save(LineUsedEntity entity){
		try {
			MyApplication.getDBInstance().save(entity);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public static boolean isExist(String Name,String Type){
		List<LineUsedEntity> tempList = null;
		try {
			tempList = MyApplication.getDBInstance().findAll(Selector.from(LineUsedEntity.class).where("Name","=",Name)
					.and("Type","=",Type));
		} catch (DbException e) {
			e.printStackTrace();
		}
		// False both when no row matches and when the query fails.
		return tempList!=null&&tempList.size()>0;
	}
	
	public static List<LineUsedEntity> getLineLists(String Type,String code,String LineCode){
		List<LineUsedEntity> tempList = null;
		try {
			// Here Type names the column to filter on and code is the value it must equal, unlike
			// isExist where Type is a column value.
			Selector selector = Selector.from(LineUsedEntity.class).where(Type,"=",code);
			// The LineCode filter is added only when LineCode is non-empty; isEmpty treats null
			// and "" alike.
			if(!StringUtils.isEmpty(LineCode)){
				selector = selector.and("LineCode","=",LineCode);
			}
			selector = selector.orderBy("date", true);
			tempList = MyApplication.getDBInstance().findAll(selector);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return tempList;
	}
	
	public static boolean delete(String Type, String code){
		try {
			MyApplication.getDBInstance().delete(LineUsedEntity.class,
					WhereBuilder.b(Type,"=",code));
			// True means the delete call did not throw, not that any row was removed.
			return true;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return false;
	}
	
}
