/*
 * Lists orders, showing each order's driver phone and comment with a small row of stars beneath.
 * For every bound row it builds a fresh StarGridViewAdapter from the order's star value and sets
 * it on the row's grid. getStar converts that value into "1"/"0" entries before it is handed over.
 */
package com.oblaria.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.oblaria.R;
import com.oblaria.http.api.OrderInfoEntity;

import java.util.ArrayList;

public class StarListViewAdapter extends BaseAdapter {
	
	private Context mContext;

	/**
	 * Replaced wholesale by update, which keeps the given list itself and may leave null here;
	 * getCount then reports zero.
	 */
	private ArrayList<OrderInfoEntity> mList = new ArrayList<OrderInfoEntity>();

	public StarListViewAdapter(Context context) {
		mContext = context;
		
	}

	public void update(ArrayList<OrderInfoEntity> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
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

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View v = inflater.inflate(
				R.layout.star_listview_item,
				null);

		HolderView holder = new HolderView();

		holder.v = v;
		holder.phone = (TextView) v.findViewById(R.id.phone);
		holder.time = (TextView) v.findViewById(R.id.time);
		holder.content = (TextView) v.findViewById(R.id.content);
		holder.grid = (GridView) v.findViewById(R.id.star_gridview);

		v.setTag(holder);

		return v;
	}

	private void bindView(View v, int position) {

		HolderView holder = (HolderView) v.getTag();
		TextView phone = holder.phone;
		TextView time = holder.time;
		TextView content = holder.content;
		GridView grid=holder.grid;

		OrderInfoEntity entity=mList.get(position);

		phone.setText(entity.DriverTel);
		content.setText(entity.DriverContent);
		
		// A new grid adapter is made on each bind, so a recycled row never shows the stars of the
		// order it held before.
		StarGridViewAdapter adapter=new StarGridViewAdapter(mContext,getStar(entity.DirverOrderStarValue),R.layout.star_gridview_item_small);
		
		grid.setAdapter(adapter);
	}
	
	/**
	 * 取得星星
	 * @param value
	 * @return
	 */
	private ArrayList<String> getStar(double value){
		
		ArrayList<String> list=new ArrayList<String>();
		
		for(int i=0;i<(int)value;i++){	//实心
			
			list.add("1");
		}
		
		for(int j=0;j<5-(int)value;j++){ //空心
			
			list.add("0");
		}
		
		return list;
	}

	private class HolderView {

		View v = null;
		TextView phone = null;
		TextView time = null;
		TextView content = null;
		GridView grid=null;
	}

}
