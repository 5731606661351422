/*
 * Shows the departure times of a line, one row per entry passed to updateAdapter. Each row shows
 * departure and arrival time, bus model, seats left and the fare, and its opacity depends on seats
 * left.
 */
package com.oblaria.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblaria.R;
import com.oblaria.http.api.LineTimeEntity;

import java.util.List;

/**
 * 班次时刻表适配器: 发车/到达时间, 车型, 余座和票价. Rows without seats left are shown faded.
 */
public class LineTimeListViewAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Null until the first updateAdapter call, and getCount treats that as zero rows.
	 */
	private List<LineTimeEntity> mLists;

	public LineTimeListViewAdapter(Context context) {
		mContext = context;
	}

	public void updateAdapter(List<LineTimeEntity> list) {
		mLists = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mLists != null ? mLists.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the LineTimeEntity itself, so a click handler can read the chosen departure from
		// it.
		return mLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against the parent with attach false, so the list's layout params apply.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.line_time_list_item, parent, false);
		}
		// Example: LeaveSeate 5 and TicketPrice 12.5 end the seat text with "5  ¥12.50", because
		// the price is always printed with two decimals.
		LineTimeEntity entity = mLists.get(position);
		((TextView) convertView.findViewById(R.id.begintime)).setText(entity.BeginTime);
		((TextView) convertView.findViewById(R.id.endtime)).setText(entity.EndTime);
		((TextView) convertView.findViewById(R.id.busmodle)).setText(entity.BusModel);
		((TextView) convertView.findViewById(R.id.seate)).setText(mContext.getString(R.string.seate) + entity.LeaveSeate
				+ "  ¥" + String.format("%.2f", entity.TicketPrice));
		// The alpha is set on every bind because rows are recycled: a faded row reused for a
		// departure with seats must go back to 1.
		convertView.findViewById(R.id.layout).setAlpha(entity.LeaveSeate > 0 ? 1f : 0.4f);
		return convertView;
	}
}
