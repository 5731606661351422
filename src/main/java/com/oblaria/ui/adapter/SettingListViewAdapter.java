/*
 * Lists top-level settings entries by title and routes each tap to a screen. An entry whose title
 * matches the feedback string opens FeedBackActivity, and one matching the version string opens
 * VersionActivity. Any other entry opens SettingDetailsActivity with its Child data when LinkUrl
 * is empty, or WebViewActivity with the link otherwise. update stores the list and redraws;
 * getItemViewType returns TYPE_2 for every position, so createView and bindView each take their
 * TYPE_2 branch.
 */
package com.oblaria.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.oblaria.R;
import com.oblaria.http.api.ArticleClassEntity;
import com.oblaria.ui.FeedBackActivity;
import com.oblaria.ui.SettingActivity;
import com.oblaria.ui.SettingDetailsActivity;
import com.oblaria.ui.VersionActivity;
import com.oblaria.ui.WebViewActivity;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class SettingListViewAdapter extends BaseAdapter {
	private SettingActivity mContext;
	/**
	 * TYPE_1 and TYPE_2 label row kinds; getItemViewType only ever returns TYPE_2.
	 */
	final int TYPE_1 = 0;
	final int TYPE_2 = 1;
	private List<ArticleClassEntity> mLists;
	public SettingListViewAdapter(SettingActivity context) {
		mContext = context;
	}
	
	public void update(List<ArticleClassEntity> mLists){
		this.mLists = mLists;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mLists == null?0:mLists.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}
	
	@Override
    public int getViewTypeCount() {  
        return 1;  
    }
	
	@Override  
    public int getItemViewType(int position) {  
        return TYPE_2;  
    }

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView = createView(position);
		}
		bindView(convertView,position);
		return convertView;
	}
	
    private View createView(int position){
    	HolderView holder = new HolderView();
		View v = null;
		
		// The layout is picked by view type. Since every position is TYPE_2, every row gets
		// setting_list_item, with its button and text cached in a HolderView tag.
		int type = getItemViewType(position);  
		switch(type){
			case TYPE_2:
				v = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.setting_list_item, null);
				
				holder.v = v;
				holder.btn = (Button) v.findViewById(R.id.btn);
				holder.text = (TextView) v.findViewById(R.id.text);
				v.setTag(holder);
				break;
		}
    	return v;
    }
    
    private void bindView(View v,int position){
    	HolderView holder = (HolderView) v.getTag();
    	final ArticleClassEntity entity = mLists.get(position);
    	View view = null;
    	
    	int type = getItemViewType(position);  
		switch(type){
			case TYPE_2:
				view = holder.v;
		    	Button btn = holder.btn;
		    	TextView text = holder.text;
				
				text.setText(entity.Title);
				break;
		}
    	view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Titles are compared with the app's string resources, so routing follows the
				// localized text of the feedback and version entries.
				if(entity.Title.equals(mContext.getResources().getString(R.string.feedback))){//用户反馈
					Intent intent = new Intent(mContext,FeedBackActivity.class);
					mContext.startActivity(intent);
				}else if(entity.Title.equals(mContext.getResources().getString(R.string.version))){//版本更新
					Intent intent = new Intent(mContext,VersionActivity.class);
					mContext.startActivity(intent);
				}else{
					// StringUtils.isEmpty counts both null and "" as empty. Such an entry sends
					// its Child and title to SettingDetailsActivity, while a non-empty link opens
					// in WebViewActivity instead.
					if(StringUtils.isEmpty(entity.LinkUrl)){
						Intent intent = new Intent(mContext,SettingDetailsActivity.class);
						intent.putExtra("child", entity.Child);
						intent.putExtra("title", entity.Title);
						mContext.startActivity(intent);
					}else{
						Intent intent = new Intent(mContext,WebViewActivity.class);
						intent.putExtra("LinkUrl", entity.LinkUrl);
						intent.putExtra("title", entity.Title);
						mContext.startActivity(intent);
					}
				}
			}
		});
    }
    
    private class HolderView{
    	View v = null;
    	TextView text = null;
    	Button btn = null;
    }
}
