/*
 * Holds app-wide integer codes, grouped by prefix or purpose, plus three mutable static fields for
 * the current position. Values repeat across groups: TYPE_BUS, BUSMODEL and PERSON are all 5. A
 * code therefore only has meaning together with the group it was taken from.
 */
package com.oblaria.util;

public class ConstantUtil {

	public static final int START = 0;

	public static final int END = 1;

	public static final int TIME = 3;

	public static final int LINE = 2;

	public static final int ALI = 1;

	public static final int WEIXIN = 0;

	public static final int TAB_USED = 0;

	public static final int TAB_STATION = 1;

	/**
	 * The TYPE_ codes run from 1 to 6 and are separate from the 0-based COMMUTINGBUS, NEARLYWAYBUS
	 * and SPECIALBUS codes further down.
	 */
	public static final int TYPE_COMMUTINGBUS = 1;

	public static final int TYPE_SPECIALBUS = 2;

	public static final int TYPE_RENTBUSALBUS = 3;
	
	public static final int TYPE_NEARLYWAYBUS = 4;
	
	public static final int TYPE_HUYUE = 6;
	
	public static final int TYPE_BUS = 5;
	
	public static final int RENTBUSALBUS = 3;

	public static final int SCHEDULED = 4;

	public static final int MESSAGE = 4;

	public static final int BUSMODEL = 5;

	public static final int PERSON = 5;

	/**
	 * The TRAVEL_ codes number the steps 0 to 4 in order.
	 */
	public static final int TRAVEL_SUBMIT = 0;

	public static final int TRAVEL_PAYING = 1;

	public static final int TRAVEL_PAY = 2;

	public static final int TRAVEL_FINISH = 3;

	public static final int TRAVEL_BACK = 4;

	public static final int NEARLYWAYBUS = 1;
	
	public static final int SPECIALBUS = 2;
	
	public static final int COMMUTINGBUS = 0;
	
	public static final int STAR = 0;
	
	public static final int ACCOUNT = 2;
	
	public static final int REGISTER = 0;

	/**
	 * Lat, Lng and PositionName are plain static fields that any code can overwrite; the
	 * coordinates start at 0 and PositionName starts empty.
	 */
	public static float Lat;
	
	public static float Lng;
	
	public static String PositionName = "";
	
	public static final int PAY = 1;
}
