package com.oblaria.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblaria.R;

import java.util.List;

/**
 * 日期列表适配器 ("yyyy-MM-dd").
 */
public class TimeListViewAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> mLists;

	public TimeListViewAdapter(Context context) {
		mContext = context;
	}

	public void updateAdapter(List<String> list) {
		mLists = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mLists != null ? mLists.size() : 0;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.time_listview, parent, false);
		}
		((TextView) convertView.findViewById(R.id.text)).setText(mLists.get(position));
		return convertView;
	}
}
