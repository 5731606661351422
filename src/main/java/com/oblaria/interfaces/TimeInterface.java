package com.oblaria.interfaces;

public interface TimeInterface {
	/**
	 * Delivers the chosen start minute, hour and day, all as strings.
	 */
	public void onSelect(String startMinute,String startHour,String dayStr);
}
