/*
 * Two small conversions between two-digit strings and ints, using DecimalFormat for padding and
 * substring parsing for the reverse.
 */
package com.oblaria.util;

import java.text.DecimalFormat;

import org.apache.commons.lang.StringUtils;

public class NumberHelper {
	/**
	 * 左补0
	 * @param i
	 * @return
	 */
	public static String LeftPad_Tow_Zero(int i) {
		// Pads to at least two digits: 7 gives "07", and 123 stays "123".
		DecimalFormat df = new DecimalFormat("00");
		return df.format(i);
	}
	
	 /**
	  * 左边是0的字符串转为数字
	  * @param hour
	  * @return
	  */
	 public static int LeftZero(String hour) {
			int retHour=0;
			// Only strings that start with "0" are parsed: "05" gives 5, while "12", an empty
			// string or "0x" give 0.
			if(!StringUtils.isEmpty(hour)){
				if(hour.substring(0, 1).equals("0")){
					try {
						retHour=Integer.parseInt(hour.substring(1));
						
					} catch (Exception e) {
					}
				}
			}
			return retHour;
		}

}
