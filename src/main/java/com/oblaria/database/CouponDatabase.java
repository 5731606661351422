/*
 * Manages CouponEntity rows per user: findAll picks coupons still flagged new, update clears that
 * flag, getNewCoupon counts them, and getCoupon finds one by number and user. Database errors are
 * printed and swallowed.
 */
package com.oblaria.database;

import com.oblaria.http.api.CouponEntity;
import com.oblaria.ui.MyApplication;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * 增，更新，删除，复杂查询
 *
 */
public class CouponDatabase {

	public static List<CouponEntity> findAll(final int userId){
		List<CouponEntity> tempList = null;
		try {
			tempList = MyApplication.getDBInstance().findAll(Selector.from(CouponEntity.class)
					.where("isNew","=",true)
					.and("UserId","=",userId));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return tempList;
	}
	
	public static void update(final int userId){
		try {
			List<CouponEntity> list = findAll(userId);
			if(list!=null){
				for(int i=0;i<list.size();i++){
					list.get(i).isNew = false;
				}
			}
			// Saving the cleared flags makes getNewCoupon for this user return 0 afterwards.
			MyApplication.getDBInstance().updateAll(list);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public static void save(CouponEntity entity){
		try {
			MyApplication.getDBInstance().save(entity);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public static CouponEntity getCoupon(CouponEntity entity){
		CouponEntity couponEntity = null;
		try {
			// Matches on the entity's No and UserId; its other fields are ignored.
			Selector selector = Selector.from(CouponEntity.class)
					.where("No","=",entity.No)
					.and("UserId","=",entity.UserId);
			couponEntity = MyApplication.getDBInstance().findFirst(selector);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return couponEntity;
	}
	
	public static int getNewCoupon(final int userId){
		List<CouponEntity> list = findAll(userId);
		// A failed query gives null, which counts as 0 new coupons.
		return list != null?list.size():0;
	}
	
}
