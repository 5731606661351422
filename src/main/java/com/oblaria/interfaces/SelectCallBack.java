/*
 * Callback that reports which list position the user selected.
 */
package com.oblaria.interfaces;

public interface SelectCallBack {
	/**
	 * 选择
	 */
	public void onSelect(int position);
}
