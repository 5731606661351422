/*
 * Lists rental bus models, one row per entry of the list last passed to updateAdapter. Each row
 * shows the model name, the seat count with 座 and the price per kilometre with 元/公里.
 */
package com.oblaria.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblaria.R;
import com.oblaria.http.api.BusModelEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 租车类型列表适配器：车型、座位数、每公里单价
 */
public class BusModeListViewAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Starts as an empty list; updateAdapter swaps in the caller's list itself rather than a copy,
	 * and null is allowed.
	 */
	private List<BusModelEntity> mLists = new ArrayList<BusModelEntity>();

	public BusModeListViewAdapter(Context context) {
		mContext = context;
	}

	public void updateAdapter(List<BusModelEntity> list) {
		mLists = list;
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
			// A recycled row is reused as it is; a layout is inflated only when none is offered.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item, null);
		}
		// All three fields are rewritten on every bind, so a recycled row never keeps old text. A
		// SiteNum of 45 shows as 45座.
		BusModelEntity entity = mLists.get(position);
		((TextView) convertView.findViewById(R.id.name)).setText(entity.ModelName);
		((TextView) convertView.findViewById(R.id.seate)).setText(entity.SiteNum + "座");
		((TextView) convertView.findViewById(R.id.price)).setText(entity.PricePerMile + "元/公里");
		return convertView;
	}
}
