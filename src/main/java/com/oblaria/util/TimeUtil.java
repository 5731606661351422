/*
 * Builds the option lists for a date and time picker: date strings for a configured number of days
 * starting today, zero-padded hours and minutes, and the hours still open after a configured
 * delay. getTimes calls getValidHour and getCurHour to decide whether today stays in the list, and
 * getValue maps a chosen string back to its index.
 */
package com.oblaria.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimeUtil {

	/**
	 * 可选日期列表；当前时间之后已没有可选小时时，去掉第一天
	 * @return
	 */
	public static String[] getTimes(){
		String [] time=null;
		int showDays=MyDefaultSharePreferences.getShowDays();
		SimpleDateFormat sf=new SimpleDateFormat("yyyy-MM-dd");
		// When showDays is zero or negative, time stays null.
		if(showDays>0){
			time=new String[showDays];
			for(int i=0;i<showDays;i++){
				// A fresh Calendar is taken on each pass, so index i is today plus i days; for
				// example, i = 2 gives the date two days ahead as yyyy-MM-dd.
				Calendar c = Calendar.getInstance(); 
				c.add(Calendar.DATE, i);
				time[i]=sf.format(c.getTime());
			}
		}
		
		String [] hours=getValidHour();
		// A first valid hour below the current hour means getValidHour wrapped past midnight. For
		// example, 22 plus 3 gives 25, so the list starts at "01", today has no slot left, and the
		// first date is dropped.
		if(hours!=null && hours.length>0 && Integer.parseInt(hours[0])<Integer.parseInt(getCurHour())){	
			String[] tmp = new String[time.length-1];
			for(int i=0;i<time.length-1;i++)
				tmp[i]=time[i+1];	
			time=tmp;
		}
		return time;
	}
	public static String[] getHours(){
		String [] time=new String[24];		
		for(int i=0;i<time.length;i++){
			time[i]=NumberHelper.LeftPad_Tow_Zero(i);
		}
		return time;
	}
	public static String[] getMinutes(){
		String [] time=new String[60];
		for(int i=0;i<time.length;i++){
			time[i]=NumberHelper.LeftPad_Tow_Zero(i);
		}
		return time;
	}
	
	/**
	 * Returns the index of the first equal element, or 0 when times is null or nothing matches,
	 * which looks the same as a match at index 0.
	 */
	public static int getValue(String [] times,String time){
		int value=0;
		if(times!=null){
			for(int i=0;i<times.length;i++){
				if(times[i].equals(time)){
					value=i;
					break;
				}
			}
		}
		return value;
	}
	public static String getCurHour(){
		int hour=Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		return NumberHelper.LeftPad_Tow_Zero(hour);
	}
	public static String getCurMinute(){
		int minute=Calendar.getInstance().get(Calendar.MINUTE);
		return NumberHelper.LeftPad_Tow_Zero(minute);
	}
	public static String [] getValidHour(){
		int hour=Integer.parseInt(getCurHour())+MyDefaultSharePreferences.getCallDelayHours();
		String [] time;
		// In the wrapped case, size is the number of hours past midnight and the list holds size
		// through 23; for example, 25 gives size 1 and the 23 entries "01" to "23".
		if(hour>=24){
			int size=hour-24;
			time=new String[24-size];
			
			for(int i=0;i<24-size;i++){
				time[i]=NumberHelper.LeftPad_Tow_Zero(i+size);
				
			}
		}
		else{
			// Otherwise the list holds hour through 23; for example, 20 gives "20" to "23".
			time=new String[24-hour];
			for(int i=hour;i<24;i++){
				time[i-hour]=NumberHelper.LeftPad_Tow_Zero(i);
			}
		}
		return time;
	}
}
