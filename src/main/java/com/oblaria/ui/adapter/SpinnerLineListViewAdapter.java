/*
 * Shows the Name of each LineEntity as a spinner dropdown row using the
 * simple_spinner_dropdown_item_2 layout. updateAdapter replaces the list and redraws, and getCount
 * reports zero rows for a null list. Each row is inflated once, with its TextView cached in a
 * HolderView tag, then rebound by bindView on every getView.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 线路列表ListView适配器
 * 
 *
 */
public class SpinnerLineListViewAdapter extends BaseAdapter {
	private Context mContext;
	private List<LineEntity> mLists = new ArrayList<LineEntity>();
	public SpinnerLineListViewAdapter(Context context) {
		mContext = context;
	}
	
	public void updateAdapter(List<LineEntity> mList){
		// The caller's list is stored by reference rather than copied, so the adapter reflects
		// changes made to it once notifyDataSetChanged runs.
		mLists = mList;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mLists!=null?mLists.size():0;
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
		// A new row is inflated only when the widget has none to recycle; otherwise the recycled
		// row's cached TextView is reused.
		if(convertView == null){
			convertView = createView();
		}
		bindView(convertView, position);
		return convertView;
	}
	
	private View createView(){
		View v = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.simple_spinner_dropdown_item_2, null);
		HolderView holder = new HolderView();
		holder.v = v;
		holder.text = (TextView) v.findViewById(R.id.text1);
		v.setTag(holder);
		return v;
	}
	
	private void bindView(View v , int position){
		HolderView holder = (HolderView) v.getTag();
		TextView text = holder.text;
		
		LineEntity entity = mLists.get(position);
		text.setText(entity.Name);
	}
	
	private class HolderView{
		View v = null;
		TextView text = null;
	}
}
