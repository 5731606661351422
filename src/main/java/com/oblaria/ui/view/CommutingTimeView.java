/*
 * Popup list of selectable times, shown inside a PopMenu. At construction it fills its adapter
 * from TimeUtil.getTimes. Picking a row closes the popup and passes the chosen string to the
 * TimeInterface callback. Cancel and the Back key only close the popup.
 */
package com.oblaria.ui.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oblaria.R;
import com.oblaria.interfaces.TimeInterface;
import com.oblaria.ui.adapter.TimeListViewAdapter;
import com.oblaria.util.TimeUtil;

import java.util.ArrayList;

public class CommutingTimeView extends LinearLayout {
	private Context mContext = null;
	private LayoutInflater mInflater;
	private ListView mListView;
	private TimeListViewAdapter mAdapter;
	private PopMenu mPopMenu;
	private TimeInterface mOnSelect = null;
	private ArrayList<String> mTimeList = new  ArrayList<String>();

	public CommutingTimeView(Context context,PopMenu popMenu,TimeInterface onSelect) {
        super(context);
        mPopMenu = popMenu;
        mContext = context;
        mOnSelect = onSelect;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	mInflater.inflate(R.layout.select_listview, this);
    	initView();
	}
	
	private void initView(){
		TextView text = (TextView) findViewById(R.id.text);
		text.setText("选择日期");
		mListView = (ListView) findViewById(R.id.listview);
		mAdapter = new TimeListViewAdapter(mContext);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(itemListener);
		TextView cancel = (TextView) findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(mPopMenu != null){
					mPopMenu.hide();
				}
			}
		});
		// Loaded once here, so the list reflects the times at construction.
		getData();
	}
	
	/**
	 * A null result from TimeUtil.getTimes leaves an empty list, and the adapter is still updated.
	 */
	private void getData(){
		mTimeList.clear();
		String[] times = TimeUtil.getTimes();
		if(times != null){
			for(int i=0;i<times.length;i++){
				mTimeList.add(times[i]);
			}
		}
		mAdapter.updateAdapter(mTimeList);
	}
	
	/**
	 * The position indexes mTimeList, which is the same list given to the adapter, so rows and
	 * values stay aligned.
	 */
	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			if(mPopMenu != null){
				mPopMenu.hide();
			}
			if(mOnSelect != null){
				// The two trailing arguments are always empty strings here.
				mOnSelect.onSelect(mTimeList.get(position), "", "");
			}
		}
	};
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back hides the popup without consuming the event.
		switch (event.getKeyCode()) {
        case KeyEvent.KEYCODE_BACK:
        	if(mPopMenu != null){
        		mPopMenu.hide();
        	}
        	break;
        }
		return super.dispatchKeyEvent(event);
	}
}
