package com.oblaria.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 身份证号码校验：长度、地区码、出生日期、校验码（18位）
 */
public class IDCard {

	private static final Pattern NUMBER_15 = Pattern.compile("\\d{15}");
	private static final Pattern NUMBER_18 = Pattern.compile("\\d{17}[0-9Xx]");
	/** 省级地区码 */
	private static final String AREAS = ",11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,50,51,52,53,54,61,62,63,64,65,71,81,82,91,";
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String CHECK_CODES = "10X98765432";

	/**
	 * @return 号码有效时为true
	 */
	public static boolean IDCardValidate(String id) {
		if (id == null) {
			return false;
		}
		String birth;
		if (NUMBER_15.matcher(id).matches()) {
			birth = "19" + id.substring(6, 12);
		} else if (NUMBER_18.matcher(id).matches()) {
			birth = id.substring(6, 14);
		} else {
			return false;
		}
		if (!AREAS.contains("," + id.substring(0, 2) + ",") || !isPastDate(birth)) {
			return false;
		}
		if (id.length() == 15) {
			return true;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * WEIGHTS[i];
		}
		return Character.toUpperCase(id.charAt(17)) == CHECK_CODES.charAt(sum % 11);
	}

	private static boolean isPastDate(String yyyyMMdd) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		format.setLenient(false);
		ParsePosition position = new ParsePosition(0);
		Date date = format.parse(yyyyMMdd, position);
		return date != null && position.getIndex() == yyyyMMdd.length() && yyyyMMdd.compareTo("1900") > 0 && date.before(new Date());
	}
}
