/*
 * Presents a full-screen side menu with the stored user name and mobile, a menu list and an
 * advertisement strip, and closes it when the user slides or swipes it away. On creation it
 * configures an image loader and requests ads, adding one clickable image per ad in groups whose
 * code is "10". Each resume re-reads the stored user values and sets the list's message flag from
 * the count of new push messages. It then requests coupons, stores them locally and sets the purse
 * flag if any coupon is saved for the user. Failed ad or coupon requests change nothing on screen.
 */
package com.oblaria.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oblaria.R;
import com.oblaria.bitmap.core.BusBitmap;
import com.oblaria.database.CouponDatabase;
import com.oblaria.http.AjaxCallBack;
import com.oblaria.http.BSHttpRequest;
import com.oblaria.http.api.AppAdvertiseEntity;
import com.oblaria.http.api.AppAdvertiseListEntity;
import com.oblaria.http.api.AppAdvertiseRequestApi;
import com.oblaria.http.api.CouponEntity;
import com.oblaria.http.api.CouponRequestApi;
import com.oblaria.push.MyPushDatabase;
import com.oblaria.ui.adapter.SlidingMenuListViewAdapter;
import com.oblaria.ui.view.SildingFinishLayout;
import com.oblaria.util.MyDefaultSharePreferences;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class SlidingMenuActivity extends BaseActivity {

    private Context mContext;
    private SlidingMenuListViewAdapter mListViewAdapter;
    private ListView mListView;
    private ImageView mSlideIcon;
    private TextView mSlideUserName;
    private TextView mSlidePhone;
    
    private LinearLayout mAdLayout;
    private ImageView mAdImageView;
    
    private boolean mSlideToOut = false;
	private float prevX;
    
    private BusBitmap mBusBitmap;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);   
    	// requestWindowFeature must come before setContentView, because Android rejects window
    	// features once content has been set.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sliding_menu_layout);
        mContext=this;
        // The loader is configured before initView because initView starts the ad request, whose
        // success handler displays images through mBusBitmap.
        initBitmapCache();
        initView();
    }
    
    private void initBitmapCache() {
        // Images are limited to the dimen350dp by dimen50dp resource sizes, and the disk cache is
        // capped at 60 * 1024 * 1024 = 62,914,560 bytes.
        mBusBitmap = BusBitmap.create(this)
                .configDiskCachePath("/sdcard/.bus/.image")
                .configBitmapMaxWidth(
                		(int) mContext.getResources().getDimension(R.dimen.dimen350dp))
                .configBitmapMaxHeight((int) mContext.getResources().getDimension(R.dimen.dimen50dp))
                .configRecycleImmediately(true).configDiskCacheSize(60 * 1024 * 1024);
    }

    private void initView() {
    	SildingFinishLayout mSildingFinishLayout = (SildingFinishLayout) findViewById(R.id.sildingFinishLayout);
        mSildingFinishLayout
                .setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {

                    @Override
                    public void onSildingFinish() {
                    	SlidingMenuActivity.this.finish();
                    }
                });
        mSildingFinishLayout.setTouchView(mSildingFinishLayout);
        
        mSlideIcon=(ImageView) mSildingFinishLayout.findViewById(R.id.sliding_icon);
        mSlideUserName=(TextView) mSildingFinishLayout.findViewById(R.id.sliding_user);
        mSlideUserName.setText(MyDefaultSharePreferences.getCName());
        mSlidePhone=(TextView) mSildingFinishLayout.findViewById(R.id.sliding_phone);
        mSlidePhone.setText(MyDefaultSharePreferences.getMobile());
        
    	
    	mListView=(ListView) findViewById(R.id.sliding_listview);
    	mListViewAdapter=new SlidingMenuListViewAdapter(mContext);
    	mListView.setAdapter(mListViewAdapter);
    	mListViewAdapter.updatePostion(mContext.getResources().getString(R.string.app_name));
    	
    	mAdLayout=(LinearLayout) mSildingFinishLayout.findViewById(R.id.ad);
    	getAdv();
    }
    
    private void getAdv() {
    	
    	int userid=MyDefaultSharePreferences.getUserID();
        // A stored ID of -1 is sent as 0 in the ad request, while the coupon request in getData
        // passes the stored ID unchanged.
        if(userid==-1)
        	userid=0;

        String str = AppAdvertiseRequestApi.getRequestBody(10,userid);
        str = AppAdvertiseRequestApi.getPostStr(str);
        BSHttpRequest request = new BSHttpRequest();
        request.get("http://api.busline.example/services/api.ashx",
        		AppAdvertiseRequestApi.getRequestParams(str),
                new AjaxCallBack<Object>() {
                    @Override
                    public void onSuccess(Object t) {
                        super.onSuccess(t);
                        if (AppAdvertiseRequestApi.isRequestSuccessful(t)) {
                            getAdSuccess(AppAdvertiseRequestApi.headMessage());
                        } else {
                            getAdFailed(AppAdvertiseRequestApi.headMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        getAdFailed(strMsg);
                    }
                });
    }
    
    private void getAdSuccess(String msg) {
       List<AppAdvertiseListEntity> list=AppAdvertiseRequestApi.getAppAdvertiseList();
       // The strip is cleared only when a list arrives, so a null list leaves images from an
       // earlier response in place. Entries that are null, that carry another code or that have a
       // null AdvList add nothing.
       if (list!=null) {
    	   mAdLayout.removeAllViews();
    	   for (int i = 0; i < list.size(); i++) {
			final AppAdvertiseListEntity appAdvertiseListEntity=list.get(i);
			if (appAdvertiseListEntity!=null) {
				String code=appAdvertiseListEntity.Code;
				if ("10".equals(code)) {
					List<AppAdvertiseEntity> advlist=appAdvertiseListEntity.AdvList;
					if (advlist!=null) {
						for (int j = 0; j < advlist.size(); j++) {
							final AppAdvertiseEntity entity=advlist.get(j);
							
							ImageView adImageView = new ImageView(mContext);
							mBusBitmap.display(adImageView, entity.ImgUrl);
							// entity is final, so each listener captures its own ad's link and
							// title. A null or empty LinkUrl makes the click do nothing.
							adImageView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (!StringUtils.isEmpty(entity.LinkUrl)) {
					                    Intent intent = new Intent(mContext, WebViewActivity.class);
					                    intent.putExtra("LinkUrl", entity.LinkUrl);
					                    intent.putExtra("title", entity.Title);
					                    mContext.startActivity(intent);
				                    }
								}
							});
							mAdLayout.addView(adImageView);
						}
					}
				}
			}
		}
		}
    }
    
    private void getAdFailed(String strMsg) {
    	
    }
    
    @Override
    protected void onResume() {
		super.onResume();
		// Name and mobile are re-read on every resume, not only in initView, so values changed
		// while this screen was in the background are shown on return.
		mSlideUserName.setText(MyDefaultSharePreferences.getCName());
        mSlidePhone.setText(MyDefaultSharePreferences.getMobile());
        
        // New messages are counted per stored CName. Any count above 0 turns the message flag on,
        // and 0 turns it off.
        int count=MyPushDatabase.getNewMsgCount(MyDefaultSharePreferences.getCName());
        if (count > 0) {
        	mListViewAdapter.updateMessage(true);
        }else {
        	mListViewAdapter.updateMessage(false);
		}
        
        // The coupon request runs on each resume, so the purse flag is refreshed every time the
        // menu comes back to the front.
        getData();
	}
    

    private void getData() {
        
        // The stored ID goes in unchanged here, including -1 when no user is stored, and the
        // mobile is used both in the body and in the post string.
        String str = CouponRequestApi.getRequestBody(
                MyDefaultSharePreferences.getUserID(),
                MyDefaultSharePreferences.getMobile(),0,"");
        str = CouponRequestApi.getPostStr(MyDefaultSharePreferences.getMobile(),0,str);
        BSHttpRequest request = new BSHttpRequest();
        request.get("http://api.busline.example/services/api.ashx",
        		CouponRequestApi.getRequestParams(str),
                new AjaxCallBack<Object>() {
                    @Override
                    public void onSuccess(Object t) {
                        super.onSuccess(t);
                        if (CouponRequestApi.isRequestSuccessful(t)) {
                            getCouponSuccess(CouponRequestApi.headMessage());
                        } else {
                            getCouponFailed(CouponRequestApi.headMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        getCouponFailed(strMsg);
                    }
                });
    }
    
    private void getCouponSuccess(String msg){
    	// findList stores the fetched coupons first, so the flag reflects every coupon saved for
    	// the user and not just this response. An empty fetched list with two coupons already
    	// stored still turns the purse flag on, while a null list turns it off.
    	List<CouponEntity> list=findList(CouponRequestApi.getCouponList());
    	if (list!=null && list.size()>0) {
			mListViewAdapter.updatePurse(true);
		}else {
			mListViewAdapter.updatePurse(false);
		}
    }
    
    private void getCouponFailed(String msg){
    
    }
    
    /**
     * Each fetched coupon is stamped with the current user ID before the lookup and is saved only
     * when getCoupon returns null for it. A non-null list, even an empty one, returns all stored
     * coupons for the user, and null returns null.
     */
    private List<CouponEntity> findList(List<CouponEntity> list){
    	if (list!=null) {
    		for (int i = 0; i < list.size(); i++) {
    			CouponEntity entity=list.get(i);
    			entity.UserId=MyDefaultSharePreferences.getUserID();
				CouponEntity couponentity=CouponDatabase.getCoupon(entity);
				if (couponentity==null){
					CouponDatabase.save(entity);
				}
			}
    		return CouponDatabase.findAll(MyDefaultSharePreferences.getUserID());
		}
    	return null;
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The exit animation is replaced right after the back press, so closing this way uses the
        // same animation as the swipe close.
        overridePendingTransition(0, R.anim.base_slide_left_out);
    }
    
    @Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Swipe tracking happens here before any child sees the event. Every event except the
		// ACTION_UP that ends an armed swipe is still passed on to the children.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mSlideToOut = false;
			prevX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
			// a long enough leftward swipe closes the menu
			if (mSlideToOut) {
				mSlideToOut = false;
				// Returning true consumes this ACTION_UP, so the child under the finger does not
				// receive it.
				finish();
				overridePendingTransition(0, R.anim.base_slide_left_out);
				mSlideToOut = false;
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// delX is positive for leftward movement from the down point. For example, a down at x
			// 400 and a move to x 220 give 180, which lies between 150 and 5000 and arms the
			// close. Once armed, the flag stays set even if the finger moves back, until the
			// gesture ends.
			float delX = prevX - ev.getX();
			if (delX > 150 && delX < 5000) {
				mSlideToOut = true;
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

}
