package com.oblaria.ui.stickylist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblaria.R;
import com.oblaria.http.api.LineStationEntity;
import com.oblaria.ui.stickylist.stickylistheaders.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stations of a city, in sections by the first letter of JP ("#" when JP is empty).
 */
public class SelectStickyListAdapter extends BaseAdapter implements StickyListHeadersAdapter {
	private Context mContext;
	private List<String> mSections = new ArrayList<String>();
	private List<LineStationEntity> mLists = new ArrayList<LineStationEntity>();

	public SelectStickyListAdapter(Context context) {
		mContext = context;
	}

	public void update(ArrayList<String> sections, List<LineStationEntity> list) {
		mSections = sections != null ? sections : new ArrayList<String>();
		mLists = list != null ? list : new ArrayList<LineStationEntity>();
	}

	static String section(String jp) {
		return jp == null || jp.equals("") ? "#" : "" + jp.charAt(0);
	}

	/** The first position of the section, or -1. */
	public int getPositionForSections(String section) {
		for (int i = 0; i < mLists.size(); i++) {
			if (section(mLists.get(i).JP).equals(section)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getCount() {
		return mLists.size();
	}

	@Override
	public Object getItem(int position) {
		return mLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.select_station_item_layout, parent, false);
		}
		((TextView) convertView.findViewById(R.id.name)).setText(mLists.get(position).Name);
		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.select_station_header, parent, false);
		}
		((TextView) convertView.findViewById(R.id.text)).setText(section(mLists.get(position).JP).toUpperCase());
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		return mSections.indexOf(section(mLists.get(position).JP));
	}
}
