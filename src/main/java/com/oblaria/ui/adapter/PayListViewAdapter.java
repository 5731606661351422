/*
 * Lists the payment types offered for an order and, when a row is tapped, asks for confirmation in
 * a dialog before handing the chosen type back to the owning PayingActivity. update supplies the
 * rows together with the order and coupon whose amounts the dialog shows, so it must run before
 * any row is tapped. Rows are inflated once by createView, cached in a HolderView tag and refilled
 * by bindView on every getView. One MyDialog, built in the constructor, is reused for every
 * confirmation.
 */
package com.oblaria.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblaria.R;
import com.oblaria.http.api.CouponEntity;
import com.oblaria.http.api.OrderInfoEntity;
import com.oblaria.http.api.UserPaymentTypeEntity;
import com.oblaria.ui.PayingActivity;
import com.oblaria.ui.view.MyDialog;

import java.util.ArrayList;

/**
 * 支付方式ListView适配器
 *
 */
public class PayListViewAdapter extends BaseAdapter {
	private PayingActivity mContext;
	private OrderInfoEntity mOrderInfo;
	private CouponEntity mCouponEntity;
	private MyDialog mDialog;
	private ArrayList<UserPaymentTypeEntity> mList = new ArrayList<UserPaymentTypeEntity>();
	public PayListViewAdapter(PayingActivity context) {
		mContext = context;
		mDialog = new MyDialog(mContext, R.style.MyDialog);
	}
	
	/**
	 * A null order or coupon is replaced with a fresh entity so that showDialog can read TotalFee
	 * and Value without a null check.
	 */
	public void update(ArrayList<UserPaymentTypeEntity> mLists,OrderInfoEntity orderInfo,CouponEntity couponEntity){
		mList = mLists;
		mOrderInfo = orderInfo;
		mCouponEntity = couponEntity;
		if(mCouponEntity==null){
			mCouponEntity = new CouponEntity();
		}
		
		if(mOrderInfo==null){
			mOrderInfo = new OrderInfoEntity();
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mList.size();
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
		// bindView resets the icon, text and click listener each time, so a recycled row never
		// keeps the previous payment type.
		bindView(convertView, position);
		return convertView;
	}
	
	
	private View createView(){
		View v = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pay_list_item, null);
		HolderView holder = new HolderView();
		holder.v = v;
		holder.icon = (ImageView) v.findViewById(R.id.icon);
		holder.text = (TextView) v.findViewById(R.id.text);
		v.setTag(holder);
		return v;
	}
	
	private void bindView(View v , final int position){
		HolderView holder = (HolderView) v.getTag();
		View view = holder.v;
		ImageView icon = holder.icon;
		TextView text = holder.text;
		final UserPaymentTypeEntity entity = mList.get(position);
		// Names containing 微信 get the weixin drawable; every other name falls through to the ali
		// drawable.
		if(entity.PaymentName.contains("微信")){
			icon.setBackgroundResource(R.drawable.weixin);
		}else{
			icon.setBackgroundResource(R.drawable.ali);
		}
		text.setText(entity.PaymentName);
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showDialog(entity);
			}
		});
	}
	
	/**
	 * 显示支付dialog
	 * 
	 * */
	private void showDialog(final UserPaymentTypeEntity entity){
		mDialog.showDialog();
		mDialog.setText("支付信息?");
		mDialog.setInfo("总金额:"+mOrderInfo.TotalFee + ", 优惠券:"+mCouponEntity.Value + ", 实际支付:" + getPayFee(mOrderInfo.TotalFee - mCouponEntity.Value));
		
		// Listeners are set again on each show because the dialog object is shared; submit closes
		// the dialog first, then passes the tapped entity and the pressed view to checkPayInfo.
		mDialog.setSubmitListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDialog.cancel();
				mContext.checkPayInfo(entity,v);
			}
		});
		
		mDialog.setCancelListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mDialog.cancel();
			}
		});
	}
	
	/**
	 * 返回实际支付金额
	 * 
	 * */
	private float getPayFee(float fee) {
		// The charge never drops below 0.01: a total of 5 with a coupon worth 8 gives -3, which
		// becomes 0.01, while a total of 10 with a coupon worth 3 stays 7.
		if(fee<0.01){
			return 0.01f;
		}
		return fee;
	}
	
	private class HolderView{
		View v = null;
		TextView text = null;
		ImageView icon = null;
	}
}
