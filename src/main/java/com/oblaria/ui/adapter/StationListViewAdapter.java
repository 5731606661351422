/*
 * Lists station search results from the list last passed to updateAdapter, showing each station's
 * name and address. Rows are inflated once and rebound when recycled.
 */
package com.oblaria.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblaria.R;
import com.oblaria.http.api.LineStationEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 地点搜索结果列表适配器：名称和地址
 */
public class StationListViewAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Starts as an empty list; updateAdapter swaps in the caller's list, and null is allowed.
	 */
	private List<LineStationEntity> mLists = new ArrayList<LineStationEntity>();

	public StationListViewAdapter(Context context) {
		mContext = context;
	}

	public void updateAdapter(List<LineStationEntity> list) {
		mLists = list;
		// Makes the list rebind every visible row against the new results.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.map_station_list_item, null);
		}
		// Name and address are both rewritten on each bind, so a recycled row never mixes two
		// stations.
		LineStationEntity entity = mLists.get(position);
		((TextView) convertView.findViewById(R.id.name)).setText(entity.Name);
		((TextView) convertView.findViewById(R.id.address)).setText(entity.Address);
		return convertView;
	}
}
