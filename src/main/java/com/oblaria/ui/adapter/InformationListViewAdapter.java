/*
 * Lists push messages, filled by updateAdapter, showing title, result text and send time. Rows are
 * inflated once and rebound on recycle, and the time is formatted to minute precision.
 */
package com.oblaria.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblaria.R;
import com.oblaria.push.MyPushEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 消息列表ListView适配器
 */
public class InformationListViewAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * getCount calls size() with no null check, so updateAdapter must be given a non-null list.
	 */
	private List<MyPushEntity> mLists = new ArrayList<MyPushEntity>();
	/**
	 * One formatter is shared by all rows: year-month-day and a 24-hour hour:minute, in the CHINA
	 * locale.
	 */
	private SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

	public InformationListViewAdapter(Context context) {
		mContext = context;
	}

	public void updateAdapter(List<MyPushEntity> list) {
		mLists = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mLists.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A layout is inflated only when no recycled row is offered; otherwise that row is
			// rebound.
			convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.information_list_item, null);
		}
		// A null date becomes an empty string instead of being passed to format.
		MyPushEntity entity = mLists.get(position);
		((TextView) convertView.findViewById(R.id.title)).setText(entity.title);
		((TextView) convertView.findViewById(R.id.content)).setText(entity.result);
		((TextView) convertView.findViewById(R.id.time)).setText(entity.date == null ? "" : mFormat.format(entity.date));
		return convertView;
	}
}
