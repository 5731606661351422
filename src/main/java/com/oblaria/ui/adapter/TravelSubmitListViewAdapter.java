/*
 * Shows a list of orders, one row per OrderEntity, where each row can expand to load and show that
 * order's details. update swaps in a copy of the list and redraws, while getView inflates or
 * reuses a row and bindView fills it and wires its buttons. Tapping the order code marks the row
 * "1" and asks the TravelActivity for the detail, passing this adapter and the row's holder. The
 * reply arrives in callBack, which fills the detail panel only if that row is still expanded and
 * still shows the same order.
 */
package com.oblaria.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblaria.R;
import com.oblaria.http.api.OrderEntity;
import com.oblaria.http.api.OrderInfoEntity;
import com.oblaria.ui.OrderCallBack;
import com.oblaria.ui.TravelActivity;
import com.oblaria.ui.view.MyDialog;

import java.util.ArrayList;

public class TravelSubmitListViewAdapter extends BaseAdapter implements OrderCallBack{
	
	private TravelActivity mContext = null;
	private ArrayList<OrderEntity> mInfoList = new ArrayList<OrderEntity>();
	private OrderInfoEntity mInfoEntity = null;
	private int mType;
	private MyDialog mDialog = null;
	
	/**
	 * One dialog is built here and reused for every row's delete confirmation, so showDialog
	 * replaces its listeners on each call.
	 */
	public TravelSubmitListViewAdapter(TravelActivity context,int type){
		mContext = context;
		mType = type;
		mDialog = new MyDialog(mContext,R.style.MyDialog);
	}
	
	/**
	 * Keeps a shallow clone, so later changes to the caller's list do not reach the rows until
	 * update is called again.
	 */
	public void update(ArrayList<OrderEntity> values){
		mInfoList = (ArrayList<OrderEntity>)values.clone();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mInfoList.size();
	}

	@Override
	public Object getItem(int index) {
		return null;
	}

	@Override
	public long getItemId(int index) {
		return 0;
	}
	
	/**
	 * Caches a row's child views; createView stores it as the row's tag, and bindView and callBack
	 * read it back.
	 */
	public class HolderView {
		View v = null;
		TextView del = null;
		TextView bustype = null;
		TextView no = null;
		TextView line = null;
		TextView time = null;
		TextView start = null;
		TextView end = null;
		TextView message = null;
		ImageView arrow = null;
		LinearLayout info = null;
		TextView title = null;
	}
	
	@Override
	public View getView(int index, View convertView, ViewGroup arg2) {
		if(convertView == null){
			convertView = createView();
		}
		bindView(convertView,index);
		return convertView;
	}
	
	private View createView(){
		LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = layoutInflater.inflate(R.layout.travel_submit_item, null);
		HolderView holder = new HolderView();
		holder.v = v;
		holder.title = (TextView)v.findViewById(R.id.title);
		holder.info = (LinearLayout)v.findViewById(R.id.info);
		holder.del = (TextView)v.findViewById(R.id.del);
		holder.no = (TextView)v.findViewById(R.id.no);
		holder.bustype = (TextView)v.findViewById(R.id.bustype);
		holder.line = (TextView)v.findViewById(R.id.line);
		holder.time = (TextView)v.findViewById(R.id.time);
		holder.start = (TextView)v.findViewById(R.id.start);
		holder.end = (TextView)v.findViewById(R.id.end);
		holder.message = (TextView)v.findViewById(R.id.message);
		holder.arrow = (ImageView)v.findViewById(R.id.arrow);
		v.setTag(holder);
		return v;
	}
	
	private void bindView(View v,int index){
		final HolderView holder = (HolderView)v.getTag();
		TextView del = holder.del;
		TextView title = holder.title;
		
		final LinearLayout info = holder.info;
		final TextView no = holder.no;
		final ImageView arrow = holder.arrow;
		
		// Each bind resets the row to collapsed, since a recycled row may still show another
		// order's expanded state.
		final OrderEntity entity = mInfoList.get(index);
		title.setText(entity.TypeName);
		no.setText(entity.OrderCode);
		no.setTag("0");
		arrow.setBackgroundResource(R.drawable.arrow_right);
		info.setVisibility(View.GONE);
		
		del.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				showDialog(entity);
			}
		});
		
		// tag "0" = collapsed, "1" = expanded; expanding loads the order detail
		no.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(no.getTag().equals("0")){
					no.setTag("1");
					arrow.setBackgroundResource(R.drawable.arrow_down);
					mContext.getOrderDetail(entity.OrderId, entity.Type, TravelSubmitListViewAdapter.this,holder);
				}else {
					no.setTag("0");
					arrow.setBackgroundResource(R.drawable.arrow_right);
					info.setVisibility(View.GONE);
				}
			}
		});
		
	}
	
	private void showDialog(final OrderEntity entity){
		mDialog.showDialog();
		mDialog.setText("您确定要取消订单吗?");
		mDialog.setSubmitListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				mDialog.cancel();
				// Passes this adapter as the callback target, with the order id and the fixed code
				// 3.
				mContext.executeOrder(entity.OrderId, 3, TravelSubmitListViewAdapter.this);
			}
		});
		mDialog.setCancelListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				mDialog.cancel();
			}
		});
	}

	@Override
	public void callBack(Object obj,Object holderView) {
		
		mInfoEntity = (OrderInfoEntity)obj;
		
		final HolderView holder = (HolderView)holderView;
		
		// The row may have been collapsed, or recycled for another order, while the request ran.
		if (!"1".equals(holder.no.getTag()) || !holder.no.getText().toString().equals(mInfoEntity.OrderCode)) {
			return;
		}
		
		holder.info.setVisibility(View.VISIBLE);
		
		holder.bustype.setText(mInfoEntity.TypeName);
		holder.line.setText(mInfoEntity.LineName);
		holder.time.setText(mInfoEntity.GoOutTime);
		holder.start.setText(mInfoEntity.UpStation);
		holder.end.setText(mInfoEntity.DownStation);
		holder.message.setText(mInfoEntity.Remark);
		
	}

	@Override
	public void executeCallBack(Object obj) {
		
	} 

}
