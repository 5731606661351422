/*
 * Popup panel that shows a column of advertisement banners plus an optional "more" link, inside a
 * PopMenu that it closes when asked. The constructor inflates the layout, sets up the image loader
 * and binds child views, in that order. setData then fills the column and wires the links. Tapping
 * a banner, or the "more" link, opens WebViewActivity with the link and title as extras.
 */
package com.oblaria.ui.view;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblaria.R;
import com.oblaria.bitmap.core.BusBitmap;
import com.oblaria.http.api.AppAdvertiseEntity;
import com.oblaria.ui.WebViewActivity;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class AdvMarketView extends RelativeLayout {
	private Context mContext = null;
	private LayoutInflater mInflater;
	private LinearLayout mAdvLayout;
	private ImageView mAdvImg;
	private PopMenu mPopMenu;
	private List<AppAdvertiseEntity> mAdvList;
	private BusBitmap mBusBitmap;
	private TextView mMoreLink;
	public AdvMarketView(Context context,PopMenu popMenu) {
        super(context);
        mPopMenu = popMenu;
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	mInflater.inflate(R.layout.adv_market_view, this);
    	initBitmapCache();
    	initView();
	}
	
	/**
	 * Banner images are limited to the 300dp by 80dp banner slot and cached on disk at a fixed
	 * path, with a 60 * 1024 * 1024 byte (60 MB) cap.
	 */
	private void initBitmapCache(){
		mBusBitmap = BusBitmap.create(mContext).configDiskCachePath("/sdcard/.bus/.image").configBitmapMaxWidth((int)mContext.getResources().getDimension(R.dimen.dimen300dp)).configBitmapMaxHeight((int)mContext.getResources().getDimension(R.dimen.dimen80dp)).configRecycleImmediately(true).configDiskCacheSize(60 * 1024 * 1024);
	}
	
	private void initView(){
		mAdvLayout = (LinearLayout) findViewById(R.id.adv_layout);
		mAdvImg = (ImageView) findViewById(R.id.adv);
		// Tapping the static image only closes the popup.
		mAdvImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mPopMenu != null){
					mPopMenu.hide();
				}
			}
		});
		mMoreLink = (TextView) findViewById(R.id.morelink);
	}
	
	/**
	 * Each call rebuilds the banner column from scratch. A null list leaves it empty, but the
	 * "more" link is still handled.
	 */
	public void setData(List<AppAdvertiseEntity> list,final String moreLink,final String moreTitle){
		mAdvLayout.removeAllViews();
		mAdvList = list;
		if(mAdvList != null){
			// All banners share this one params object, so every banner gets the same 300dp by
			// 80dp size, centered with no vertical margins.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)mContext.getResources().getDimension(R.dimen.dimen300dp), (int)mContext.getResources().getDimension(R.dimen.dimen80dp));
			for (int i = 0; i < mAdvList.size(); i++) {
				final AppAdvertiseEntity entity = mAdvList.get(i);
				ImageView advView = new ImageView(mContext);
				params.gravity = Gravity.CENTER;
				params.topMargin = 0;
				params.bottomMargin = 0;
				advView.setLayoutParams(params);
				// Loading is handed to BusBitmap, which fills advView from entity.ImgUrl.
				mBusBitmap.display(advView, entity.ImgUrl);
				advView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// A banner with an empty or null LinkUrl does nothing when tapped.
						if(!StringUtils.isEmpty(entity.LinkUrl)){
							Intent intent = new Intent(mContext, WebViewActivity.class);
							intent.putExtra("LinkUrl", entity.LinkUrl);
							intent.putExtra("title", entity.Title);
							mContext.startActivity(intent);
						}
					}
				});
				mAdvLayout.addView(advView);
			}
		}
		// The "more" link is shown and given a listener only when moreLink is non-empty; otherwise
		// it is left as it was.
		if(!StringUtils.isEmpty(moreLink)){
			mMoreLink.setVisibility(View.VISIBLE);
			mMoreLink.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext, WebViewActivity.class);
					intent.putExtra("LinkUrl", moreLink);
					intent.putExtra("title", moreTitle);
					mContext.startActivity(intent);
				}
			});
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back closes the popup, and the event is still passed to the superclass.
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
