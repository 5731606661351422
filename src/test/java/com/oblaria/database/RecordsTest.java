/*
 * Checks the app's database helper classes under Robolectric. Each test builds entities field by
 * field, saves them through one class, then reads them back through the same class's queries. The
 * assertions cover newest-first ordering, filtering by type, code or user, clearing of the isNew
 * flag, and deletion. The City and push tests also query before anything is saved, to check that a
 * missing table gives null or zero. Exact totals, such as findAll returning one row, assume each
 * test starts with an empty database.
 */
package com.oblaria.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.oblaria.http.api.AppAdvertiseEntity;
import com.oblaria.http.api.CityEntity;
import com.oblaria.http.api.CouponEntity;
import com.oblaria.http.api.LineEntity;
import com.oblaria.http.api.LineStationEntity;
import com.oblaria.http.api.LineUsedEntity;
import com.oblaria.push.MyPushDatabase;
import com.oblaria.push.MyPushEntity;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's own database classes over the DbUtils that MyApplication makes. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

	/**
	 * The date is built from epoch milliseconds so that newest-first ordering can be checked with
	 * plain numbers.
	 */
	private static LineUsedEntity pair(String name, String type, String lineCode, long date) {
		LineUsedEntity e = new LineUsedEntity();
		e.Name = name;
		e.Type = type;
		e.LineCode = lineCode;
		e.date = new Date(date);
		return e;
	}

	@Test
	public void recentStationPairsNewestFirstPerTypeAndLineFoundByNameClearedPerType() {
		// Three pairs of type 1 (two on L1, one on L2) and one of type 2. The dates run out of
		// insertion order, so the expected order can only come from sorting by date.
		MyLineDatabase.save(pair("A-B", "1", "L1", 1000));
		MyLineDatabase.save(pair("C-D", "1", "L1", 3000));
		MyLineDatabase.save(pair("E-F", "1", "L2", 2000));
		MyLineDatabase.save(pair("G-H", "2", "L1", 4000));

		// Type 1 on L1 holds C-D (3000) and A-B (1000), so newest first puts C-D at index 0 and
		// A-B at index 1. An empty line code at the next query widens the result to all three
		// type-1 pairs.
		List<LineUsedEntity> l1 = MyLineDatabase.getLineLists("Type", "1", "L1");
		assertEquals(2, l1.size());
		assertEquals("C-D", l1.get(0).Name);
		assertEquals(1000, l1.get(1).date.getTime());
		assertEquals(3, MyLineDatabase.getLineLists("Type", "1", "").size());
		// The name matches only together with its type: A-B was saved with type 1 and never with
		// type 2.
		assertTrue(MyLineDatabase.isExist("A-B", "1"));
		assertFalse(MyLineDatabase.isExist("A-B", "2"));

		// Deleting by the Type column removes the three type-1 pairs and leaves only G-H. Once
		// they are gone, a null line code also gives no rows.
		assertTrue(MyLineDatabase.delete("Type", "1"));
		assertEquals(0, MyLineDatabase.getLineLists("Type", "1", null).size());
		assertEquals(1, MyLineDatabase.findAll().size());
	}

	@Test
	public void aNewCityOrLineReplacesTheOldOneOfThatType() {
		assertNull(CityDatabase.getCity(1)); // before the table exists
		CityEntity old = new CityEntity();
		old.Name = "旧城";
		old.Type = 1;
		CityDatabase.save(old);
		CityEntity other = new CityEntity();
		other.Name = "他城";
		other.Type = 2;
		CityDatabase.save(other);
		CityEntity chosen = new CityEntity();
		chosen.Name = "新城";
		chosen.Type = 1;
		// Deleting type 1 before saving keeps one city per type; the type-2 city is untouched.
		CityDatabase.delete(1);
		CityDatabase.save(chosen);
		assertEquals("新城", CityDatabase.getCity(1).Name);
		assertEquals("他城", CityDatabase.getCity(2).Name);

		LineEntity line = new LineEntity();
		line.Name = "1路";
		line.Type = 3;
		LineDatabase.save(line);
		LineEntity next = new LineEntity();
		next.Name = "2路";
		next.Type = 3;
		LineDatabase.delete(3);
		LineDatabase.save(next);
		assertEquals("2路", LineDatabase.getLine(3).Name);
		// Type 4 was never saved, so getLine gives null.
		assertNull(LineDatabase.getLine(4));
	}

	@Test
	public void advertsAndCouponsAreMatchedAndMarkedSeen() {
		AdvDatabase.update("home"); // nothing saved yet: updateAll gets an empty list quietly
		AppAdvertiseEntity adv = new AppAdvertiseEntity();
		adv.ArticleId = 7;
		adv.Title = "新线路";
		adv.Code = "home";
		AdvDatabase.save(adv);
		// Before update, findAll counts the unseen advert; after update it gives 0, while getAll
		// still returns the advert with isNew false.
		assertEquals(1, AdvDatabase.findAll("home").size());
		assertEquals("新线路", AdvDatabase.getAdv(adv, "home").Title);
		assertNull(AdvDatabase.getAdv(adv, "menu"));
		AdvDatabase.update("home");
		assertEquals(0, AdvDatabase.findAll("home").size());
		assertFalse(AdvDatabase.getAll("home").get(0).isNew);
		AdvDatabase.delete(adv, "home");
		assertEquals(0, AdvDatabase.getAll("home").size());

		CouponEntity coupon = new CouponEntity();
		coupon.No = "C1";
		coupon.Value = 5.5f;
		coupon.UserId = 9;
		CouponDatabase.save(coupon);
		CouponEntity others = new CouponEntity();
		others.No = "C2";
		others.UserId = 10;
		CouponDatabase.save(others);
		// The count is per user id: update(9) clears only user 9's coupon, and user 10 still has
		// one new coupon.
		assertEquals(1, CouponDatabase.getNewCoupon(9));
		// A delta of 0 means the stored float must come back exactly.
		assertEquals(5.5f, CouponDatabase.getCoupon(coupon).Value, 0);
		CouponDatabase.update(9);
		assertEquals(0, CouponDatabase.getNewCoupon(9));
		assertFalse(CouponDatabase.getCoupon(coupon).isNew);
		assertEquals(1, CouponDatabase.getNewCoupon(10));
	}

	private static MyPushEntity message(String user, String title, long date) {
		MyPushEntity e = new MyPushEntity();
		e.userName = user;
		e.title = title;
		e.date = new Date(date);
		return e;
	}

	@Test
	public void pushMessagesPerUserNewestFirstCountedUntilReadThenDeleted() {
		assertEquals(0, MyPushDatabase.getNewMsgCount("张三")); // before the table exists
		MyPushDatabase.save(message("张三", "早", 1000));
		MyPushDatabase.save(message("张三", "晚", 5000));
		MyPushDatabase.save(message("李四", "中", 3000));

		// Newest first for 张三 only: 晚 (5000) comes before 早 (1000), so index 1 further down is 早.
		List<MyPushEntity> list = MyPushDatabase.findAll("张三");
		assertEquals(2, list.size());
		assertEquals("晚", list.get(0).title);
		assertEquals(2, MyPushDatabase.getNewMsgCount("张三"));
		MyPushDatabase.setAllAsRead("张三");
		assertEquals(0, MyPushDatabase.getNewMsgCount("张三"));
		assertFalse(MyPushDatabase.findAll("张三").get(1).isNew);
		assertEquals(1, MyPushDatabase.getNewMsgCount("李四"));

		// deleteAll removes only 张三's messages; 李四's message remains.
		MyPushDatabase.deleteAll("张三");
		assertEquals(0, MyPushDatabase.findAll("张三").size());
		assertEquals(1, MyPushDatabase.findAll("李四").size());
	}

	@Test
	public void stationsSavedAndListed() {
		LineStationEntity s = new LineStationEntity();
		s.Name = "火车站";
		s.Latitude = 30.25;
		s.Type = "1";
		MyStationDatabase.save(s);
		// A delta of 0 means the stored latitude must come back exactly.
		assertEquals(30.25, MyStationDatabase.findAll().get(0).Latitude, 0);
		assertTrue(MyStationDatabase.isExist("火车站"));
		assertFalse(MyStationDatabase.isExist("汽车站"));
		assertEquals(1, MyStationDatabase.getStationLists("Type", "1").size());
	}
}
