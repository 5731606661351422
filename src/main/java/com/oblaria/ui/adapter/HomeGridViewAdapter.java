/*
 * Fills the nine-cell home grid from two parallel static arrays, icon and label sharing an index.
 * Rows are recycled through a ViewHolder kept in each view's tag.
 */
package com.oblaria.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblaria.R;

/**
 * 主页九宫格
 */
public class HomeGridViewAdapter extends BaseAdapter {
	/**
	 * ICONS and TEXTS must keep the same length and order: getCount uses ICONS.length, so a
	 * shorter TEXTS would throw on its last cells.
	 */
	private static final int[] ICONS = { R.drawable.home_1, R.drawable.home_2, R.drawable.home_3, R.drawable.home_4,
			R.drawable.home_5, R.drawable.home_6, R.drawable.home_7, R.drawable.home_8, R.drawable.home_9 };
	private static final int[] TEXTS = { R.string.home_1, R.string.home_2, R.string.home_3, R.string.home_4,
			R.string.home_5, R.string.home_6, R.string.home_7, R.string.home_8, R.string.home_9 };
	private LayoutInflater mInflater;

	public HomeGridViewAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return ICONS.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the string resource id as an Integer, not the label text.
		return TEXTS[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating against the parent with attach false keeps the grid's layout params
			// without adding the view twice.
			convertView = mInflater.inflate(R.layout.home_gridview_item, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.text = (TextView) convertView.findViewById(R.id.text);
			// The holder stored in the tag spares findViewById calls when the view is recycled.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.icon.setImageResource(ICONS[position]);
		holder.text.setText(TEXTS[position]);
		return convertView;
	}

	private static class ViewHolder {
		ImageView icon;
		TextView text;
	}
}
