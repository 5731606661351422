/*
 * Static helpers that read and write AppAdvertiseEntity rows through
 * MyApplication.getDBInstance(), filtered by a Code value. Database errors are printed and
 * swallowed, so queries return null and writes do nothing on failure. update marks the rows
 * findAll returns as no longer new.
 */
package com.oblaria.database;

import com.oblaria.http.api.AppAdvertiseEntity;
import com.oblaria.ui.MyApplication;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * 增，更新，删除，复杂查询
 *
 */
public class AdvDatabase {
	
	public static List<AppAdvertiseEntity> findAll(String code){ 
		List<AppAdvertiseEntity> tempList = null;
		try {
			// Matches only rows whose isNew is still true for this code.
			tempList = MyApplication.getDBInstance().findAll(Selector.from(AppAdvertiseEntity.class)
					.where("isNew","=",true)
					.and("Code","=",code));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return tempList;  
	}
	
	public static void update(String code){
		try {
			List<AppAdvertiseEntity> list = findAll(code);
			if(list!=null){
				for(int i=0;i<list.size();i++){
					list.get(i).isNew = false;
				}
			}
			// Saving the cleared flags means a later findAll for the same code no longer returns
			// these rows.
			MyApplication.getDBInstance().updateAll(list);
		} catch (DbException e) {
			e.printStackTrace();  
		}
	}
	public static void save(AppAdvertiseEntity entity){
		try {
			MyApplication.getDBInstance().save(entity);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public static void delete(AppAdvertiseEntity entity,String code){
		try {
			// Removes every row with the entity's ArticleId under this code; the entity's other
			// fields are not used.
			MyApplication.getDBInstance().delete(AppAdvertiseEntity.class,
					WhereBuilder.b("ArticleId","=",entity.ArticleId).and("Code","=",code));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public static AppAdvertiseEntity getAdv(AppAdvertiseEntity entity, String code){
		AppAdvertiseEntity advEntity = null;
		try {
			// Matches ArticleId, Title and code together and takes at most one row; null when none
			// matches or the query fails.
			Selector selector = Selector.from(AppAdvertiseEntity.class).where("ArticleId","=",entity.ArticleId);
			    selector = selector.and("Title","=",entity.Title).and("Code","=",code).limit(1);
					advEntity = MyApplication.getDBInstance().findFirst(selector);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return advEntity;
	}
	
	public static List<AppAdvertiseEntity> getAll(String code){
		List<AppAdvertiseEntity> tempList = null;
		try {
			tempList = MyApplication.getDBInstance().findAll(Selector.from(AppAdvertiseEntity.class)
					.where("Code","=",code));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return tempList;
	}
}
