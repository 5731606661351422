/*
 * Lets a signed-in user book a rental vehicle by picking a departure time from a bottom pop-up, an
 * up and a down station from MapStationActivity, and a vehicle model from BusModelActivity. The
 * picker results arrive in onActivityResult. A station returned without a latitude is geocoded
 * from its city and address, and the shared flag field decides which station the geocoder's answer
 * fills. On search, the form is validated, and a user without a stored mobile or id is sent to
 * LoginActivity. Otherwise the fare is computed from the straight-line distance and the model's
 * price, and submitOrder posts the order. On success a dialog resets the form and can open
 * TravelActivity.
 */
package com.oblaria.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.oblaria.R;
import com.oblaria.http.AjaxCallBack;
import com.oblaria.http.BSHttpRequest;
import com.oblaria.http.api.BusModelEntity;
import com.oblaria.http.api.LineStationEntity;
import com.oblaria.http.api.SubmitOrderRequestApi;
import com.oblaria.interfaces.TimeInterface;
import com.oblaria.ui.view.MyDialog;
import com.oblaria.ui.view.MyToast;
import com.oblaria.ui.view.PopMenu;
import com.oblaria.ui.view.SelectTimeView;
import com.oblaria.ui.view.TitleView;
import com.oblaria.util.ConstantUtil;
import com.oblaria.util.MyDefaultSharePreferences;
import com.oblaria.util.ScreenUtils;

import java.text.DecimalFormat;

import org.apache.commons.lang.StringUtils;

public class RentalBusActivity extends BaseActivity{
    
    private TitleView mTitle;
    private RelativeLayout mTimeLayout;
    private RelativeLayout mStartLayout;
    private RelativeLayout mEndLayout;
    private RelativeLayout mBusLayout;
    
    private Context mContext;
    private EditText mTimeEditText;
    private EditText mStartEditText;
    private EditText mEndEditText;
    private EditText mBusEditText;
    private TextView mMoneyTextView;
    private Button msearchBtn;
    
    /**
     * mStart, mEnd, mBus and mTime are trimmed copies of the four text fields, refreshed by
     * checkInformation on each search click.
     */
    private String mStart = "";
    private String mEnd = "";
    private String mBus = "";
    private String mTime = "";
    /**
     * Set from the chosen model in onActivityResult and multiplied by the distance in metres
     * divided by 1000 to give the fare; reset sets it back to 0.
     */
    private double mPricePerMile = 0.0D;
    /**
     * Set to 0 when the start picker opens and to 1 when the end picker opens; it stays -1 before
     * either. The geocode callbacks fill the down station only when it is 1, so -1 and 0 both
     * target the up station.
     */
    private int flag = -1;
    private PopMenu mPopMenu;
    private MyToast mToast;
    /**
     * Holds "day hour:minute" as built by mOnSelect; it is sent in the order and cleared by reset.
     */
    private String mGoOutTime = "";
    
    private WindowManager mWindowManager = null;
    private WaitingView mWaitingView;
    private PopupDialog mPopupDialog = null;
    private GeoCoder mSearch = null;
    
    
    /**
     * mLineStationUp and mLineStationDown are the stations returned by the pickers, and their
     * Latitude and Longitude may be filled in later by the geocoder. Both must be non-null with
     * positive coordinates before checkInformation passes.
     */
    private LineStationEntity mLineStationUp;
    private LineStationEntity mLineStationDown;
    
    /**
     * mDownLatLng and mUpLatLng are built at search time from the station coordinates, only to
     * measure the distance between them.
     */
    private LatLng mDownLatLng;
    private LatLng mUpLatLng;
    
    private MyDialog mDialog;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Window features must be requested before setContentView adds content, which is why this
        // call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.rentalbus_layout);
        
        mContext = this;
        
        initData();
        initView();
    }

    private void initData() {
        mPopMenu = new PopMenu();
        mToast = new MyToast(mContext);
    }

    private void initView() {
        
        mWindowManager = getWindowManager();
        mPopupDialog = new PopupDialog();
        mWaitingView = new WaitingView(RentalBusActivity.this, mPopupDialog,
                getResources().getString(R.string.loading), true, false);
        mDialog = new MyDialog(mContext, R.style.MyDialog);
        
        mTitle = (TitleView)findViewById(R.id.title);
        mTitle.setTitle("预约租赁");
        mTitle.setBackButtonImage(R.drawable.back_selector);
        mTitle.hideRightButton();
        mTitle.setBackButtonListener(backListener);
        
        mTimeLayout = (RelativeLayout)findViewById(R.id.time_layout);
        mTimeLayout.setOnClickListener(timeListener);
        mTimeEditText = (EditText)findViewById(R.id.time);
        // TYPE_NULL keeps the soft keyboard from opening, so these fields are filled only by the
        // pickers. Each row layout and its field share one listener, so a tap anywhere on the row
        // opens the picker.
        mTimeEditText.setInputType(InputType.TYPE_NULL);
        mTimeEditText.setOnClickListener(timeListener);
        mStartLayout = (RelativeLayout)findViewById(R.id.start_layout);
        mStartLayout.setOnClickListener(startListener);
        mStartEditText = (EditText)findViewById(R.id.start);
        mStartEditText.setInputType(InputType.TYPE_NULL);
        mStartEditText.setOnClickListener(startListener);
        mEndLayout = (RelativeLayout)findViewById(R.id.end_layout);
        mEndLayout.setOnClickListener(endListener);
        mEndEditText = (EditText)findViewById(R.id.end);
        mEndEditText.setInputType(InputType.TYPE_NULL);
        mEndEditText.setOnClickListener(endListener);
        mBusLayout = (RelativeLayout)findViewById(R.id.bus_layout);
        mBusLayout.setOnClickListener(modelListener);
        mBusEditText = (EditText)findViewById(R.id.bus_model);
        mBusEditText.setInputType(InputType.TYPE_NULL);
        mBusEditText.setOnClickListener(modelListener);
        
        mMoneyTextView = (TextView)findViewById(R.id.money);
        
        msearchBtn = (Button)findViewById(R.id.search);
        msearchBtn.setOnClickListener(searchListener);
        
        //初始化搜索模块，注册事件监听
        mSearch = GeoCoder.newInstance();
        // Geocode answers arrive asynchronously in listener, after onActivityResult has already
        // stored the station object whose coordinates they fill.
        mSearch.setOnGetGeoCodeResultListener(listener);
        
    }
    
    /**
     * The form stays filled while the dialog asks the user, and is cleared only when one of its
     * buttons is pressed.
     */
    private void orderSuccess(String strMsg) {
        
        hideWaitingView();
        
        Toast.makeText(RentalBusActivity.this, strMsg, Toast.LENGTH_SHORT).show();
        
        showDialog();
        
    }
    
    /**
     * Keeps all entered values so the user can correct them and search again.
     */
    private void orderFailed(String strMsg) {
        
        Toast.makeText(RentalBusActivity.this, strMsg, Toast.LENGTH_SHORT).show();
        
        hideWaitingView();
    }
    
    /**
     * Both buttons close the dialog and call reset; only the submit button then starts
     * TravelActivity.
     */
    private void showDialog() {
        mDialog.showDialog();
        mDialog.setText("是否进入查看我的行程?");
        mDialog.setSubmitListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mDialog.cancel();
                
                reset();
               
                Intent intent = new Intent(mContext, TravelActivity.class);
                mContext.startActivity(intent);
            }
        });
        
        mDialog.setCancelListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                mDialog.cancel();
                
                reset();
            }
        });
    }
    
    /**
     * Clears the four fields, both stations, the price, the fare and the departure time, so the
     * next search needs every picker again. mMoneyTextView and flag are left unchanged.
     */
    private void reset() {
        mStartEditText.setText("");
        mEndEditText.setText("");
        mTimeEditText.setText("");
        mBusEditText.setText("");
        
        mLineStationUp = null;
        mLineStationDown = null;
        mMoney = 0.0F;
        mPricePerMile = 0.0D;
        mGoOutTime = "";
        
    }
    
    /**
     * Both callbacks do the same thing. On a non-null, error-free result they copy the location
     * into the station chosen by flag, which means the down station for 1 and the up station
     * otherwise. On a null or error result nothing changes, the station's Latitude stays 0, and
     * checkInformation later reports a coordinate error. For example, an end station returned with
     * Latitude 0 and an address triggers geocode; flag is 1, so the result fills mLineStationDown.
     */
    OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
        // 反地理编码查询结果回调函数
           @Override
           public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
               if (result == null
                       || result.error != SearchResult.ERRORNO.NO_ERROR) {
                   
               } else {
                   if(flag == 1) {
                       if(mLineStationDown != null) {
                           mLineStationDown.Latitude = result.getLocation().latitude;
                           mLineStationDown.Longitude = result.getLocation().longitude;

                       }
                   } else {
                       if(mLineStationUp != null) {
                           mLineStationUp.Latitude = result.getLocation().latitude;
                           mLineStationUp.Longitude = result.getLocation().longitude;

                       }
                   }
                   
                   
               }
           }
           // 地理编码查询结果回调函数
           @Override
           public void onGetGeoCodeResult(GeoCodeResult result) {
               if (result == null
                       || result.error != SearchResult.ERRORNO.NO_ERROR) {
                   
               } else {
                   if(flag == 1) {
                       if(mLineStationDown != null) {
                           mLineStationDown.Latitude = result.getLocation().latitude;
                           mLineStationDown.Longitude = result.getLocation().longitude;

                       }
                   } else {
                       if(mLineStationUp != null) {
                           mLineStationUp.Latitude = result.getLocation().latitude;
                           mLineStationUp.Longitude = result.getLocation().longitude;

                       }
                   }
                   
               }
           }
};
    
    private OnClickListener backListener = new OnClickListener() {
        @Override
        public void onClick(View arg0) {
            finish();
        }
    };
    
    /**
     * Builds a fresh SelectTimeView on each tap, shown at screen width along the bottom; the
     * chosen time comes back through mOnSelect. The cast holds because mContext is this activity.
     */
    private OnClickListener timeListener = new OnClickListener() {
        
        @Override
        public void onClick(View arg0) {
            SelectTimeView selectView = new SelectTimeView(mContext, mPopMenu, mOnSelect);
            mPopMenu.createPopMenu((Activity) mContext, selectView,
                    ScreenUtils.getWidth(), Gravity.BOTTOM);
            mPopMenu.show();
        }
    };
    
    private OnClickListener startListener = new OnClickListener() {
        
        @Override
        public void onClick(View arg0) {
            // flag is set before the picker launches so the geocode callback knows which station
            // to fill. The result returns under ConstantUtil.START.
            flag = 0;
            Intent intent = new Intent(mContext, MapStationActivity.class);
            intent.putExtra("type", 3);
            intent.putExtra(
                    "title",
                    mContext.getResources().getString(
                            R.string.station_up));
            startActivityForResult(intent, ConstantUtil.START);
        }
    };
    
    private OnClickListener endListener = new OnClickListener() {

        @Override
        public void onClick(View arg0) {
            // Same as the start picker, except that flag becomes 1 and the result returns under
            // ConstantUtil.END.
            flag = 1;
            Intent intent = new Intent(mContext, MapStationActivity.class);
            intent.putExtra("type", 3);
            intent.putExtra(
                    "title",
                   mContext.getResources().getString(
                            R.string.station_down));
            startActivityForResult(intent, ConstantUtil.END);
        }
    };
    
    private OnClickListener modelListener = new OnClickListener() {

        @Override
        public void onClick(View arg0) {
            Intent intent = new Intent(mContext, BusModelActivity.class);
            // The chosen model returns under ConstantUtil.BUSMODEL and supplies both the displayed
            // name and mPricePerMile.
            intent.putExtra("flag", 3);
            startActivityForResult(intent, ConstantUtil.BUSMODEL);
        }
    };
    
    private OnClickListener searchListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            
            String mobile = MyDefaultSharePreferences.getMobile();
            int userid = MyDefaultSharePreferences.getUserID();
            // Validation runs before the login check, so an incomplete form shows a toast rather
            // than redirecting. An empty stored mobile or a user id of -1 counts as not signed in.
            if(checkInformation()) {
                
                if(StringUtils.isEmpty(mobile) ||  userid == -1) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                    
                } else {
                    mDownLatLng = new LatLng(mLineStationDown.Latitude,mLineStationDown.Longitude);
                    mUpLatLng = new LatLng(mLineStationUp.Latitude,mLineStationUp.Longitude);
                    DecimalFormat df = new DecimalFormat("#.##");  
                    // Worked example: if the stations are 12500 m apart and mPricePerMile is 3.0,
                    // then 12500/1000*3.0 gives a fare of 37.5, shown as "37.5". Math.abs keeps
                    // the value non-negative.
                    double distance = Math.abs(DistanceUtil.getDistance(mDownLatLng, mUpLatLng));
                    mMoney = (float)(distance/1000*mPricePerMile);
                    mMoneyTextView.setText(String.valueOf(mMoney));
                
                    // submitOrder is called directly with the same view, after mMoney has been
                    // set, because the request body reads the fare.
                    submitOrder.onClick(v);
                }
                
            }
        }
    };
    
    /**
     * Fare last computed by searchListener, sent in the order and zeroed by reset.
     */
    private float mMoney = 0F;
    private OnClickListener submitOrder = new OnClickListener() {

        @Override
        public void onClick(View arg0) {

            showWaitingView();
            
            // The body combines the stored user identity, the departure time, both station names
            // and coordinates, the fare, and the "position", "lng" and "lat" extras of the Intent
            // that started this activity; the two numbers default to 0.0 when absent.
            String mRequestBody = SubmitOrderRequestApi.getRequestBody( 
                  MyDefaultSharePreferences.getUserID(),
                  MyDefaultSharePreferences.getMobile(),
                  MyDefaultSharePreferences.getCName(),
                  "","","",mGoOutTime,mLineStationUp.Name, mLineStationUp.Longitude, mLineStationUp.Latitude,
                  mLineStationDown.Name, mLineStationDown.Longitude, mLineStationDown.Latitude, 0, 3,"", "",mMoney,"", "", getIntent().getStringExtra("position"),
                  getIntent().getDoubleExtra("lng", 0.0D),getIntent().getDoubleExtra("lat", 0.0D),1 );
            
            // The body is combined with the stored mobile into the string that becomes the request
            // parameters.
            String orderstr = SubmitOrderRequestApi.getPostStr(MyDefaultSharePreferences.getMobile(), mRequestBody);
            
            BSHttpRequest request = new BSHttpRequest();
            request.get("http://api.carrier.example/services/pc.ashx", 
                SubmitOrderRequestApi.getRequestParams(orderstr), 
                new AjaxCallBack<Object>() {

                    @Override
                    public void onSuccess(Object t) {
                        super.onSuccess(t);
                        
                        // A response that arrives can still carry a rejected order:
                        // isRequestSuccessful decides which path runs, and headMessage gives the
                        // text shown in either case.
                        if(SubmitOrderRequestApi.isRequestSuccessful(t)) {
                            orderSuccess(SubmitOrderRequestApi.headMessage());
                        } else {
                            orderFailed(SubmitOrderRequestApi.headMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                            String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        
                        // Transport or HTTP errors show the library's message and keep the form
                        // filled.
                        orderFailed(strMsg);
                        
                    }
           
            });
            
 
        }
    };
    private TimeInterface mOnSelect = new TimeInterface() {

        @Override
        public void onSelect(String day, String hour, String minute) {
            // For example, hour "08" and minute "30" give "<day> 08:30"; the same text is also
            // kept in mGoOutTime for the order.
            mTimeEditText.setText(day+" "+hour+":"+minute);
            mGoOutTime = day+" "+hour+":"+minute;
        }
    };
    
    
    /**
     * Checks run in order: model, time, start, end, then the coordinates of the up and the down
     * station. The first failure shows its toast and returns false. Coordinates must be strictly
     * positive, so a station still at 0, because geocoding has not returned or has failed, is
     * rejected here.
     */
    private boolean checkInformation() {
        boolean isRes = false;
        
        mStart = mStartEditText.getText().toString().trim();
        mEnd = mEndEditText.getText().toString().trim();
        mBus = mBusEditText.getText().toString().trim();
        mTime = mTimeEditText.getText().toString().trim();
        
        if(mBus.equals("")) {
            mToast.showToast();
            mToast.setText("租赁车型数据不完整");
        } else if(mTime.equals("")) {
            mToast.showToast();
            mToast.setText("时间数据不完整");
        } else if(mStart.equals("")) {
            mToast.showToast();
            mToast.setText("起点数据不完整");
        } else if(mEnd.equals("")) {
            mToast.showToast();
            mToast.setText("终点数据不完整");
        } else if(mLineStationUp == null || mLineStationUp.Latitude <= 0 || mLineStationUp.Longitude <= 0) {
            mToast.showToast();
            mToast.setText("起点坐标错误");
        }  else if(mLineStationDown == null || mLineStationDown.Latitude <= 0 || mLineStationDown.Longitude <= 0) {
            mToast.showToast();
            mToast.setText("终点坐标错误");
        } else {
            isRes = true;
        }
        
        return isRes;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each case acts only on RESULT_OK with non-null data, so a cancelled picker leaves the
        // earlier selection in place.
        switch (requestCode) {
        case ConstantUtil.START:
            if(resultCode == RESULT_OK && data != null) {
                mLineStationUp = (LineStationEntity)data.getSerializableExtra("resultData");
                if(mLineStationUp != null) {
                    // The geocoder is used only when the picker returned no latitude but gave a
                    // non-empty city and address. The name is shown at once, and the coordinates
                    // arrive later through listener, which picks its target by flag rather than by
                    // this request code.
                    if(mLineStationUp.Latitude == 0 && mLineStationUp.City != null && !mLineStationUp.City.equals("") && mLineStationUp.Address != null && !mLineStationUp.Address.equals("")) {
                        
                        mSearch.geocode(new GeoCodeOption().address(mLineStationUp.Address).city(mLineStationUp.City));
                        
                    }
                    
                    mStartEditText.setText(mLineStationUp.Name);
                }
                
            }
            
            break;
        case ConstantUtil.END:
            if(resultCode == RESULT_OK && data != null) {
                mLineStationDown = (LineStationEntity)data.getSerializableExtra("resultData");
                if(mLineStationDown != null) {
                    
                    
                    if(mLineStationDown.Latitude == 0 && mLineStationDown.City != null && !mLineStationDown.City.equals("") && mLineStationDown.Address != null && !mLineStationDown.Address.equals("")) {
                        
                        mSearch.geocode(new GeoCodeOption().address(mLineStationDown.Address).city(mLineStationDown.City));
                        
                    }
                    
                    mEndEditText.setText(mLineStationDown.Name);
                }
            }
            
            break;
        case ConstantUtil.BUSMODEL:
            if(resultCode == RESULT_OK && data != null) {
                BusModelEntity busModel = (BusModelEntity)data.getSerializableExtra("resultData");
                if(busModel != null) {
                    mBusEditText.setText(busModel.ModelName);
                    // The model's price is kept for the fare calculation in searchListener.
                    mPricePerMile = busModel.PricePerMile;
                }
            }
            
            break;

        default:
            break;
        }
           super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the waiting popup so it does not stay attached to the window once the activity
        // is gone.
        hideWaitingView();
        if(mToast != null) {
            mToast.close();
            mToast = null;
        }
    }
    
    /**
     * Hiding first means repeated calls do not stack a second popup. The popup wraps its content,
     * with an x offset of 0 and a y offset of the negated waiting_view_y_offset dimension.
     */
    private void showWaitingView() {
        hideWaitingView();
        
        int yOffset = getResources().getDimensionPixelSize(R.dimen.waiting_view_y_offset);
        mPopupDialog.createPopupDialog(mWindowManager, mWaitingView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, 0, -yOffset);
        mPopupDialog.show();
        mWaitingView.showLoadding();
    }
    
    private void hideWaitingView() {
        mPopupDialog.hide();
        mWaitingView.cancelLoadding();
    }
    
    
}
