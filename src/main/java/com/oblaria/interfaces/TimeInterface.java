package com.oblaria.interfaces;

public interface TimeInterface {
	/**
	 * Delivers the chosen day, start hour and start minute, all as strings.
	 */
	public void onSelect(String dayStr,String startHour,String startMinute);
}
