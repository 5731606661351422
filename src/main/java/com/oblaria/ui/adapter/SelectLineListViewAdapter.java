/*
 * Lists selectable lines by name from the list passed to the constructor. The list is fixed at
 * construction and may be null.
 */
package com.oblaria.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblaria.R;
import com.oblaria.http.api.LineEntity;

import java.util.List;

/**
 * 选择线路列表适配器：每行显示线路名称
 */
public class SelectLineListViewAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The caller's list as passed in; null gives zero rows.
	 */
	private List<LineEntity> mLists;

	public SelectLineListViewAdapter(Context context, List<LineEntity> list) {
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
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A layout is inflated only when no recycled row is offered.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.simple_spinner_dropdown_item_2, null);
		}
		TextView text = (TextView) convertView.findViewById(R.id.text1);
		// The name is set on every bind, replacing whatever a recycled row showed.
		text.setText(mLists.get(position).Name);
		return convertView;
	}
}
