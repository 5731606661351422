/*
 * Shows a swipeable sequence of intro pages in a ViewPager. If the launching Intent carries a
 * non-empty "imgs" string list, each page is a FrameLayout whose ImageView loads one entry through
 * the BusBitmap cache. Otherwise each page is a RelativeLayout backed by one of three bundled
 * drawables. In both cases only the last page gets a button that starts MainActivity and closes
 * this screen. onCreate must read the extra and build the cache before initView, because initView
 * depends on both.
 */
package com.oblaria.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.oblaria.R;
import com.oblaria.bitmap.core.BusBitmap;
import com.oblaria.ui.adapter.GuidePageAdapter;

import java.util.ArrayList;

/**
 * 导航界面
 */
public class GuidActivity extends Activity implements OnClickListener,OnPageChangeListener {

	/**
	 * Page containers in display order, filled by initView before they are passed to
	 * GuidePageAdapter.
	 */
	private ArrayList<View> views = new ArrayList<View>();
	private GuidePageAdapter vpAdapter;
	private ViewPager vp;
	private BusBitmap mBusBitmap;
	private Context mContext;
	/**
	 * Fallback pages, used when the "imgs" extra is absent or empty; with three entries the button
	 * is placed on index 2.
	 */
	private static final int[] pics = { R.drawable.guid_0, R.drawable.guid_1,
			R.drawable.guid_2};
	/**
	 * Image locations from the "imgs" Intent extra; null when the extra is missing, which selects
	 * the drawable branch.
	 */
	private ArrayList<String> mImageList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_view);
		mImageList = getIntent().getStringArrayListExtra("imgs");
		mContext = this;
		// The cache has to exist before initView, which calls display on it once per image entry.
		initBitmapCache();
		initView();
	}
	
	/**
	 * 初始化缓存
	 */
	private void initBitmapCache(){
		// Configures the loader for the remote guide images; the disk cache is capped at 60 * 1024
		// * 1024 = 62,914,560 bytes.
		mBusBitmap = BusBitmap.create(this)
				.configDiskCachePath("/sdcard/.bus/.image")
				.configBitmapMaxWidth(-1)
				.configBitmapMaxHeight(-1)
				.configRecycleImmediately(true)
				.configDiskCacheSize(60 * 1024 * 1024);
	}
	
	/**
	 * 初始化界面
	 */
	private void initView(){
		// One params object is shared by every page container, so each page fills the ViewPager.
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		if(mImageList != null && mImageList.size()>0)
		{	
			for (int i = 0; i < mImageList.size(); i++) {
				FrameLayout view = new FrameLayout(this);
				view.setLayoutParams(mParams);
				ImageView imgeView = new ImageView(this);
				view.setLayoutParams(mParams);
				// Loading starts before the ImageView is attached; the view is added to its frame
				// a few lines below.
				mBusBitmap.display(imgeView, mImageList.get(i));	
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT); 
				imgeView.setLayoutParams(lp);
				view.addView(imgeView);
				// The enter button goes only on the final page; for example, with 4 URLs it lands
				// on index 3.
				if (i == mImageList.size() - 1) {
					FrameLayout.LayoutParams btParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
					btParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
					// The dimen resource is converted to pixels and truncated by the int cast to
					// give the bottom margin.
					btParams.setMargins(0, 0, 0, (int)this.mContext.getResources().getDimension(R.dimen.dimen30dp));
					Button bt = new Button(this);
					bt.setOnClickListener(new OnClickListener() {
						
						public void onClick(View v) {
							Intent intent = new Intent(mContext,
									MainActivity.class);
							mContext.startActivity(intent);
							// Finishing removes the guide from the back stack, so Back from
							// MainActivity does not return to it.
							finish();
						}
					});
					bt.setBackgroundResource(R.drawable.guid_btn_selector);
					bt.setLayoutParams(btParams); 
					bt.setGravity(Gravity.CENTER_HORIZONTAL);
					view.addView(bt);
				}
				views.add(view);
			}
		}	
		else
		{	
			// Fallback pages use the drawable as the container background instead of adding an
			// ImageView.
			for (int i = 0; i < pics.length; i++) {
				RelativeLayout view = new RelativeLayout(this);
				view.setLayoutParams(mParams);
				view.setBackgroundResource(pics[i]);
				if (i == pics.length - 1) {
					RelativeLayout.LayoutParams btParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);  
					// These RelativeLayout rules do the job of the gravity used in the FrameLayout
					// branch: they center the button horizontally and pin it to the bottom.
					btParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
					btParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					btParams.setMargins(0, 0, 0, (int)this.mContext.getResources().getDimension(R.dimen.dimen30dp));
					Button bt = new Button(this);
					bt.setOnClickListener(new OnClickListener() {
						
						public void onClick(View v) {
							Intent intent = new Intent(mContext,
									MainActivity.class);
							mContext.startActivity(intent);
							finish();
						}
					});
					bt.setBackgroundResource(R.drawable.guid_btn_selector);
					bt.setLayoutParams(btParams); 
					bt.setGravity(Gravity.CENTER_HORIZONTAL);
					view.addView(bt);
				}
				views.add(view);
			}
		}
		
		//设置适配器
		vp = (ViewPager) findViewById(R.id.viewpager);
		// The adapter is created only after every page has been added.
		vpAdapter = new GuidePageAdapter(views);
		vp.setAdapter(vpAdapter);
		//绑定回调
		vp.setOnPageChangeListener(this);
		
	}


	/**
	 * The page-change callbacks are registered in initView but have empty bodies.
	 */
	public void onPageScrollStateChanged(int arg0) {
	}

	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	public void onPageSelected(int arg0) {
		
	}

	/**
	 * This class-level click handler is never attached to a view here; the buttons use their own
	 * anonymous listeners.
	 */
	public void onClick(View arg0) {
		
	}

}
