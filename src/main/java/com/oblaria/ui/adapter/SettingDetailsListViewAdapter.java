/*
 * Lists help articles by title, and a tap on a row opens WebViewActivity with that article's link
 * and title. update stores the list and redraws, and getCount treats a missing list as empty, so
 * nothing shows until update is called. Rows are inflated once by createView, tagged with a
 * HolderView, and rebound by bindView each time getView runs.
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
import com.oblaria.ui.WebViewActivity;

import java.util.List;

/**
 * 帮助与反馈二级界面
 * 
 *
 */
public class SettingDetailsListViewAdapter extends BaseAdapter {
	private Context mContext;
	private List<ArticleClassEntity> mLists;
	public SettingDetailsListViewAdapter(Context context) {
		mContext = context;
	}
	
	public void update(List<ArticleClassEntity> mLists){
		this.mLists = mLists;
		notifyDataSetChanged();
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
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			// createView takes the position, but the layout does not depend on it: every row uses
			// the same layout.
			convertView = createView(position);
		}
		bindView(convertView,position);
		return convertView;
	}
	
    private View createView(int position){
    	HolderView holder = new HolderView();
		View v = null;
		v = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.setting_list_item, null);
		
		holder.v = v;
		holder.btn = (Button) v.findViewById(R.id.btn);
		holder.text = (TextView) v.findViewById(R.id.text);
		v.setTag(holder);
    	return v;
    }
    
    private void bindView(View v,int position){
    	HolderView holder = (HolderView) v.getTag();
    	final ArticleClassEntity entity = mLists.get(position);
    	View view = holder.v;
    	Button btn = holder.btn;
    	TextView text = holder.text;
    	text.setText(entity.Title);
    	// The listener is replaced on each bind and captures this row's entity, so a recycled row
    	// opens the article it now shows.
    	view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext,WebViewActivity.class);
				// The extras go under the keys LinkUrl and title, and the receiving activity must
				// read them by these same names.
				intent.putExtra("LinkUrl", entity.LinkUrl);
				intent.putExtra("title", entity.Title);
				mContext.startActivity(intent);
			}
		});
    }
    
    private class HolderView{
    	View v = null;
    	TextView text = null;
    	Button btn = null;
    }
}
