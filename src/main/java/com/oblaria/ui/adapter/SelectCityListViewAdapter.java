/*
 * Shows city names from the list given to the constructor, one name per row. No update method
 * exists, so the rows change only with that list.
 */
package com.oblaria.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblaria.R;
import com.oblaria.http.api.CityEntity;

import java.util.List;

/**
 * 城市选择列表适配器. The list may be null until the cities have loaded.
 */
public class SelectCityListViewAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The caller's list itself, not a copy, and it may be null.
	 */
	private List<CityEntity> mLists;

	public SelectCityListViewAdapter(Context context, List<CityEntity> list) {
		mContext = context;
		mLists = list;
	}

	@Override
	public int getCount() {
		// A null list means zero rows.
		return mLists != null ? mLists.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the CityEntity at that position, so a click handler can read the selected city.
		return mLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against the parent with attach false; an existing row is rebound.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.simple_spinner_dropdown_item_2, parent, false);
		}
		((TextView) convertView.findViewById(R.id.text1)).setText(mLists.get(position).Name);
		return convertView;
	}
}
