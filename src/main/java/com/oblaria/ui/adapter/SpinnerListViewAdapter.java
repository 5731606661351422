/*
 * Feeds a dropdown list of CouponEntity rows, each shown as one line of text holding the entity's
 * Name. getView reuses a recycled row when it is given one, and otherwise inflates a new row along
 * with its holder. bindView then fills the row from the list that updateAdapter last supplied.
 */
package com.oblaria.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblaria.R;
import com.oblaria.http.api.CouponEntity;

import java.util.ArrayList;
import java.util.List;

public class SpinnerListViewAdapter extends BaseAdapter {

	private Context mContext = null;
	/**
	 * Holds the caller's list itself, not a copy; updateAdapter may set it to null, which getCount
	 * treats as empty.
	 */
	private List<CouponEntity> mLists = new ArrayList<CouponEntity>();

	public SpinnerListViewAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * 更新数据
	 */
	public void updateAdapter(List<CouponEntity> mList) {

		mLists = mList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return mLists != null ? mLists.size() : 0;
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

		View v = convertView;

		if (v == null) {

			v = this.createView();
		}

		this.bindView(v, position);

		return v;
	}

	private View createView() {

		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.simple_spinner_dropdown_item, null);

		HolderView holder = new HolderView();
		holder.v = v;
		holder.text = (TextView) v.findViewById(R.id.text1);
		v.setTag(holder);

		return v;
	}

	private void bindView(View v, int position) {

		// The tag was set by createView, so every row that reaches here carries a HolderView and
		// no findViewById is needed.
		HolderView holder = (HolderView) v.getTag();

		TextView text = holder.text;

		CouponEntity entity = mLists.get(position);

		text.setText(entity.Name);
	}

	private class HolderView {

		View v = null;

		TextView text = null;

	}
}
