/*
 * Popup panel that fills a column with advertisement banners from a list and closes its PopMenu on
 * Back or when the static image is tapped. The constructor inflates the layout, builds the image
 * loader and binds the views. setData then adds one ImageView per entry. Tapping a banner that has
 * a link opens WebViewActivity with the link URL and title.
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

import com.oblaria.R;
import com.oblaria.bitmap.core.BusBitmap;
import com.oblaria.http.api.AppAdvertiseEntity;
import com.oblaria.ui.WebViewActivity;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class AdvView extends RelativeLayout {
	private Context mContext = null;
	private LayoutInflater mInflater;
	private LinearLayout mAdvLayout;
	private ImageView mAdvImg;
	private PopMenu mPopMenu;
	private List<AppAdvertiseEntity> mAdvList;
	private BusBitmap mBusBitmap;
	public AdvView(Context context,PopMenu popMenu) {
        super(context);
        mPopMenu = popMenu;
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	mInflater.inflate(R.layout.adv_view, this);
    	initBitmapCache();
    	initView();
	}
	
	/**
	 * Image sizes are limited to the 300dp by 360dp banner slot. The disk cache sits at a fixed
	 * path and is capped at 60 * 1024 * 1024 bytes (60 MB).
	 */
	private void initBitmapCache(){
		mBusBitmap = BusBitmap.create(mContext).configDiskCachePath("/sdcard/.bus/.image").configBitmapMaxWidth((int)mContext.getResources().getDimension(R.dimen.dimen300dp)).configBitmapMaxHeight((int)mContext.getResources().getDimension(R.dimen.dimen360dp)).configRecycleImmediately(true).configDiskCacheSize(60 * 1024 * 1024);
	}
	
	private void initView(){
		mAdvLayout = (LinearLayout) findViewById(R.id.adv_layout);
		mAdvImg = (ImageView) findViewById(R.id.adv);
		// Tapping the static image only hides the popup.
		mAdvImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mPopMenu != null){
					mPopMenu.hide();
				}
			}
		});
	}
	
	/**
	 * Removes any earlier banners first, so repeated calls do not stack them. A null list leaves
	 * the column empty.
	 */
	public void setData(List<AppAdvertiseEntity> list){
		mAdvLayout.removeAllViews();
		mAdvList = list;
		if(mAdvList != null){
			// One params instance is shared by every banner, so all of them are 300dp by 360dp and
			// centered.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)mContext.getResources().getDimension(R.dimen.dimen300dp), (int)mContext.getResources().getDimension(R.dimen.dimen360dp));
			for (int i = 0; i < mAdvList.size(); i++) {
				final AppAdvertiseEntity entity = mAdvList.get(i);
				ImageView advView = new ImageView(mContext);
				params.gravity = Gravity.CENTER;
				advView.setLayoutParams(params);
				mBusBitmap.display(advView, entity.ImgUrl);
				advView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only entries with a non-empty LinkUrl react to a tap.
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
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back hides the popup, then normal key dispatch goes on.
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
