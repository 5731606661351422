/*
 * Shows a list of point records, each row giving a title, a creation time and a point count.
 * updateAdapter replaces the list and addData appends to it, and both redraw afterwards, so a
 * first page can be set and later pages added. Rows are inflated once, their three TextViews
 * cached in a HolderView tag, and refilled by bindView on every getView.
 */
package com.oblaria.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblaria.R;
import com.oblaria.http.api.CustomerPointEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分列表ListView适配器
 * 
 *
 */
public class PointsListViewAdapter extends BaseAdapter {
	private Context mContext;
	private List<CustomerPointEntity> mLists = new ArrayList<CustomerPointEntity>();
	public PointsListViewAdapter(Context context) {
		mContext = context;
	}
	
	public void updateAdapter(List<CustomerPointEntity> list){
		mLists = list;
		notifyDataSetChanged();
	}
	
	/**
	 * Appends into whatever list updateAdapter last stored, which is the caller's own list object,
	 * so the caller's list grows as well.
	 */
	public void addData(List<CustomerPointEntity> list){
		mLists.addAll(list);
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
		if(convertView == null){
			convertView = createView();
		}
		bindView(convertView, position);
		return convertView;
	}
	
	
	private View createView(){
		View v = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.points_list_item, null);
		HolderView holder = new HolderView();
		holder.v = v;
		holder.title = (TextView) v.findViewById(R.id.title);
		holder.time = (TextView) v.findViewById(R.id.time);
		holder.point = (TextView) v.findViewById(R.id.point);
		v.setTag(holder);
		return v;
	}
	
	private void bindView(View v , int position){
		HolderView holder = (HolderView) v.getTag();
		TextView title = holder.title;
		TextView time = holder.time;
		TextView point = holder.point;
		
		CustomerPointEntity entity = mLists.get(position);
		title.setText(entity.Title);
		time.setText(entity.CreateOn);
		// Point goes through String.valueOf so that setText receives text; an int passed to
		// TextView.setText would be read as a string resource id.
		point.setText(String.valueOf(entity.Point));
	}
	
	private class HolderView{
		View v = null;
		TextView title = null;
		TextView time = null;
		TextView point = null;
	}
}
