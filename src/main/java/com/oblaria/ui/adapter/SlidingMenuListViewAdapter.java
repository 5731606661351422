/*
 * Builds the side menu from five fixed entries held in parallel arrays of title, detail and icon
 * resources, indexed by row position. Tapping the settings entry opens it at once. Any other entry
 * first checks the stored mobile number and user id, opening LoginActivity if either is missing,
 * and otherwise opens the entry's screen through openEntry, which maps the title text to an
 * activity. updateMessage and updatePurse toggle the red dots on the message and wallet rows, and
 * updatePostion opens an entry by name from outside.
 */
package com.oblaria.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblaria.R;
import com.oblaria.ui.InformationActivity;
import com.oblaria.ui.LoginActivity;
import com.oblaria.ui.MyPurseActivity;
import com.oblaria.ui.PersonActivity;
import com.oblaria.ui.SettingActivity;
import com.oblaria.ui.TravelActivity;
import com.oblaria.util.MyDefaultSharePreferences;

import org.apache.commons.lang.StringUtils;

/**
 * 侧滑菜单ListView适配器
 * 
 *
 */
public class SlidingMenuListViewAdapter extends BaseAdapter {
	/**
	 * Set by openEntry to the title of the last entry opened.
	 */
	private String mCurrentTitle = "";
	private Context mContext;
	private int [] mTexts;
	private int [] mTextDetails;
	private int [] mImages;
	/**
	 * Red-dot flags for the message and wallet rows; bindView reads them on each redraw.
	 */
	private boolean mMessageVisible;
	private boolean mPurseVisible;
	public SlidingMenuListViewAdapter(Context context) {
		mContext = context;
		// mTexts, mTextDetails and mImages must keep the same length and order, because each row
		// reads index position from all three.
		mTexts = new int[]{
				R.string.slide_travel,
				R.string.slide_money,
				R.string.slide_message,
				R.string.slide_person,
				R.string.slide_setting};
		// -1 marks a row with no detail line; only the wallet row has one.
		mTextDetails = new int[]{
				-1,
				R.string.slide_money_1,
				-1,
				-1,
				-1};
		mImages = new int[]{R.drawable.travel,R.drawable.money,R.drawable.messages,R.drawable.person_n,R.drawable.setting};
	}
	
	@Override
	public int getCount() {
		// The row count comes from mTexts alone, so it is fixed at five.
		return mTexts.length;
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
		if(convertView==null){
			convertView = createView();
		}
		bindView(convertView,position);
		return convertView;
	}
	
    private View createView(){
		View v = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.sliding_menu_list_item, null);
		HolderView holder = new HolderView();
		holder.v = v;
		holder.icon = (ImageView) v.findViewById(R.id.icon);
		holder.text = (TextView) v.findViewById(R.id.text);
		holder.text_detail = (TextView) v.findViewById(R.id.text_detail);
		holder.message = (ImageView) v.findViewById(R.id.message);
		v.setTag(holder);
    	return v;
    }
    
    private void bindView(View v,final int position){
    	HolderView holder = (HolderView) v.getTag();
    	View view = holder.v;
    	ImageView icon = holder.icon;
    	icon.setBackgroundResource(mImages[position]);
    	TextView text = holder.text;
    	text.setText(mTexts[position]);
    	view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Settings skips the login check. Every other entry needs a non-empty mobile and a
				// user id other than -1; otherwise LoginActivity opens instead.
				if(mTexts[position]==R.string.slide_setting){
					// The resource id is turned into text here because openEntry matches entries
					// by string.
					openEntry(mContext.getResources().getString(mTexts[position]));
					notifyDataSetChanged();
				}else{
					String mobile = MyDefaultSharePreferences.getMobile();
					int userid = MyDefaultSharePreferences.getUserID();
					if(StringUtils.isEmpty(mobile) || userid==-1){
						Intent intent = new Intent(mContext,LoginActivity.class);
						mContext.startActivity(intent);
					}else{
						openEntry(mContext.getResources().getString(mTexts[position]));
						notifyDataSetChanged();
					}
				}
			}
		});
    	TextView text_detail = holder.text_detail;
    	// Visibility is set in both branches so a recycled row never keeps a detail line from
    	// another entry.
    	if(mTextDetails[position]!=-1){
    		text_detail.setText(mTextDetails[position]);
    		text_detail.setVisibility(View.VISIBLE);
    	}else{
    		text_detail.setVisibility(View.GONE);
    	}
    	
    	ImageView message = holder.message;
    	// The dot shows on the message row when mMessageVisible is set and on the wallet row when
    	// mPurseVisible is set; every other row hides it.
    	if(mTexts[position]==R.string.slide_message && mMessageVisible){
    		message.setVisibility(View.VISIBLE);
    	}else if(mTexts[position]==R.string.slide_money && mPurseVisible){
    		message.setVisibility(View.VISIBLE);
		}else{
    		message.setVisibility(View.GONE);
    	}
    }
	
	/**
	 * Opens the entry whose title text equals name and redraws the menu, with no login check.
	 */
	public void updatePostion(String name){
		openEntry(name);
		notifyDataSetChanged();
	}
	
	/**
	 * 改变未读消息红点标志
	 * @param flag
	 * */
	public void updateMessage(boolean flag){
		mMessageVisible = flag;
		notifyDataSetChanged();
	}
	
	/**
	 * 改变钱包红点标志
	 * @param flag
	 * */
	public void updatePurse(boolean flag){
		mPurseVisible = flag;
		notifyDataSetChanged();
	}
	
	
	/**
	 * Matches title against each entry's string resource in turn; a title matching none starts no
	 * activity but is still stored.
	 */
	private void openEntry(String title){
		mCurrentTitle = title;
		if(title.equals(mContext.getResources().getString(R.string.slide_travel))){//行程
			Intent intent = new Intent(mContext,TravelActivity.class);
			mContext.startActivity(intent);
		}else if(title.equals(mContext.getResources().getString(R.string.slide_message))){//消息
			Intent intent = new Intent(mContext,InformationActivity.class);
			mContext.startActivity(intent);
		}else if(title.equals(mContext.getResources().getString(R.string.slide_setting))){//设置
			Intent intent = new Intent(mContext,SettingActivity.class);
			mContext.startActivity(intent);
		}else if(title.equals(mContext.getResources().getString(R.string.slide_money))){//钱包
			Intent intent = new Intent(mContext,MyPurseActivity.class);
			mContext.startActivity(intent);
		}else if(title.equals(mContext.getResources().getString(R.string.slide_person))){
			Intent intent = new Intent(mContext,PersonActivity.class);
			mContext.startActivity(intent);
		}
	}
	
	private class HolderView{
		View v = null;
		ImageView icon = null;
		TextView text = null;
		TextView text_detail = null;
		ImageView message = null;
	}
}
