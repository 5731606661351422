/*
 * Shows a row of star icons, one per entry of a list of "1"/"0" strings, and lets the user set a
 * rating by tapping. bindView picks the filled or empty drawable from each entry. It also attaches
 * a click listener that rewrites the shared list so that every star up to the tapped one becomes
 * "1" and the rest "0", then redraws. getStar counts the "1" entries to read the current rating
 * back.
 */
package com.oblaria.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.oblaria.R;

import java.util.ArrayList;
import java.util.List;

public class StarGridViewAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mValueLists = new ArrayList<String>();
	private int layout = -1;

	// 0:空心,1:实心

	public StarGridViewAdapter(Context context, List<String> valueList, int layoutId) {
		this.mContext = context;
		// Keeps the caller's list, not a copy, so the tap handler's clear and refill change that
		// same list.
		this.mValueLists = valueList;
		layout = layoutId;
	}

	@Override
	public int getCount() {

		if (mValueLists == null) {
			return 0;
		}
		return mValueLists.size();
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
				layout,
				null);

		HolderView holder = new HolderView();
		holder.v = v;
		holder.img = (ImageView) v.findViewById(R.id.star);

		v.setTag(holder);

		return v;
	}

	private void bindView(View v, final int position) {

		final String item = mValueLists.get(position);
		
		HolderView holder = (HolderView) v.getTag();
		final ImageView img = holder.img;
		
		
		// The entry's value is stored on the icon so the click handler reads the state that was
		// shown when the user tapped.
		img.setTag(item);
		
		if(item.equals("1")){
			img.setImageResource(R.drawable.star_p);
		}else{
			img.setImageResource(R.drawable.star_n);
		}
		
		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				final String tag=(String)v.getTag();
				
				List<String> valueLists=new ArrayList<String>();
				
				for(int i=0;i<mValueLists.size();i++){	//保存原来数据
					
					valueLists.add(mValueLists.get(i));
				}
				
				// Both branches below give the same result: for a list of five and a tap on
				// position 2, the list becomes 1,1,1,0,0 whatever the tapped star showed.
				mValueLists.clear();
				
				if(tag.equals("0")){	//0->1
					
					for(int i=0;i<valueLists.size();i++){
						
						mValueLists.add(i,i<=position?"1":"0");
					}
				}else{
					
					for(int i=0;i<valueLists.size();i++){
						
						if(i<=position){
							
							mValueLists.add(i,"1");
						}else{
						
							mValueLists.add(i,"0");
						}
						
					}
				
				}
				
				
				StarGridViewAdapter.this.notifyDataSetChanged();
			}
		});
		
	}
	
	
	/**
	 * Counts the filled entries; for 1,1,1,0,0 it returns 3.
	 */
	public int getStar(){
		
		int j=0;
		
		for(int i=0;i<mValueLists.size();i++){
			if(mValueLists.get(i).equals("1")){
				
				j++;
			}
		}
		
		return j;
	}

	private class HolderView {
		View v = null;
		ImageView img = null;
	}
}
