/*
 * Lists orders as collapsible rows and loads each order's detail when its row is opened. bindView
 * shows the order's type name and code, resets the row to collapsed, and wires two taps. The
 * delete text asks TravelActivity to execute code 3 on the order, and the code text toggles
 * between collapsed and expanded. Expanding calls TravelActivity.getOrderDetail with this adapter
 * and the row's holder; the activity later hands the detail and that holder back through callBack,
 * which fills the hidden info block and shows it. The expansion state lives as a "0"/"1" tag on
 * the code view.
 */
package com.oblaria.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblaria.R;
import com.oblaria.http.api.OrderEntity;
import com.oblaria.http.api.OrderInfoEntity;
import com.oblaria.ui.OrderCallBack;
import com.oblaria.ui.TravelActivity;

import java.util.ArrayList;

public class TravelBackListViewAdapter extends BaseAdapter implements
OrderCallBack {

	/**
	 * Typed as TravelActivity rather than Context because rows call its executeOrder and
	 * getOrderDetail.
	 */
	private TravelActivity mContext = null;

	private ArrayList<OrderEntity> mInfoList = new ArrayList<OrderEntity>();

	private int mType;

	public TravelBackListViewAdapter(TravelActivity context, int type) {
		this.mContext = context;
		this.mType=type;
	}

	/**
	 * 更新数据
	 */
	public void update(ArrayList<OrderEntity> values) {

		// ArrayList.clone makes a shallow copy, so later changes to the caller's list don't alter
		// the rows until the next update; a null argument throws here.
		mInfoList = (ArrayList<OrderEntity>) values.clone();
		
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// No null check is needed: mInfoList starts as an empty list and update only ever assigns
		// a clone.
		return mInfoList.size();
	}

	@SuppressWarnings("unchecked")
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
		View v = convertView;

		if (v == null) {

			v = this.createView();

		}

		this.bindView(v, position);

		return v;
	}

	private View createView() {

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View v = inflater.inflate(
				R.layout.travel_back_item,
				null);

		HolderView holder = new HolderView();
		holder.v = v;
		holder.title=(TextView)v.findViewById(R.id.title);
		
		holder.info = (LinearLayout) v.findViewById(R.id.info);
		holder.del = (TextView) v.findViewById(R.id.del);
		holder.no = (TextView) v.findViewById(R.id.no);
		holder.bustype = (TextView) v.findViewById(R.id.bustype);
		holder.line = (TextView) v.findViewById(R.id.line);
		holder.time = (TextView) v.findViewById(R.id.time);
		holder.start = (TextView) v.findViewById(R.id.start);
		holder.end = (TextView) v.findViewById(R.id.end);
		holder.message = (TextView) v.findViewById(R.id.message);
		holder.reason = (TextView) v.findViewById(R.id.reason);
		holder.arrow = (ImageView) v.findViewById(R.id.arrow);
		holder.submit = (Button) v.findViewById(R.id.submit);

		v.setTag(holder);

		return v;
	}
	
	
	private void bindView(View v, final int position) {

		final HolderView holder = (HolderView) v.getTag();
		TextView del = holder.del;
		TextView title=holder.title;
		final LinearLayout info = holder.info;
		TextView no = holder.no;
		TextView bustype = holder.bustype;
		TextView line = holder.line;
		TextView time = holder.time;
		TextView start = holder.start;
		TextView end = holder.end;
		TextView message = holder.message;
		TextView reason = holder.reason;
		Button submit = holder.submit;
		final ImageView arrow=holder.arrow;
		
		final OrderEntity entity=mInfoList.get(position);
		
		title.setText(entity.TypeName);
		no.setText(entity.OrderCode);
		
		// A recycled row may have been expanded for another order, so the tag, the arrow and the
		// info block are all reset on every bind.
		no.setTag("0");
		
		arrow.setBackgroundResource(R.drawable.arrow_right);
		info.setVisibility(View.GONE);
		
		del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				mContext.executeOrder(entity.OrderId, 3, TravelBackListViewAdapter.this);
			}
		});
		
		no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String tag=(String)v.getTag();
			
				if (tag.equals("0")) {	//0:未展开

					v.setTag("1");//1:已展开
					
					arrow.setBackgroundResource(R.drawable.arrow_down);
					
					// The detail arrives later through callBack; the info block stays hidden until
					// then.
					mContext.getOrderDetail(entity.OrderId, entity.Type, TravelBackListViewAdapter.this, holder);
				} else {

					v.setTag("0");
					arrow.setBackgroundResource(R.drawable.arrow_right);
					
					info.setVisibility(View.GONE);
					
				}
			
				
			}
		});
		
	}

	private class HolderView {

		View v = null;
		TextView del = null;
		TextView no = null;
		TextView bustype = null;
		TextView line = null;
		TextView time = null;
		TextView start = null;
		TextView end = null;
		TextView message = null;
		TextView reason = null;
		Button submit = null;
		ImageView arrow = null;
		LinearLayout info=null;
		TextView title=null;

	}

	/**
	 * Runs when getOrderDetail delivers. Both arguments are cast without checks, so the detail
	 * must be an OrderInfoEntity and the holder one made by this adapter's createView.
	 */
	@Override
	public void callBack(Object detail, Object holderView) {
		
		// detail is the order detail and holderView the holder given to getOrderDetail.
		OrderInfoEntity infoEntity=(OrderInfoEntity)detail;
		
		HolderView holder=(HolderView)holderView;
		
		// The row may have been collapsed, or recycled for another order, while the request ran.
		if (!"1".equals(holder.no.getTag()) || !holder.no.getText().toString().equals(infoEntity.OrderCode)) {
			return;
		}
		
		holder.info.setVisibility(View.VISIBLE);
		
		holder.bustype.setText(infoEntity.TypeName);
		holder.line.setText(infoEntity.LineName);
		holder.time.setText(infoEntity.GoOutTime);
		holder.start.setText(infoEntity.UpStation);
		holder.end.setText(infoEntity.DownStation);
		holder.message.setText(infoEntity.Remark);
		holder.reason.setText(infoEntity.ReturnStatus);
	}

	@Override
	public void executeCallBack(Object object) {
				
	}
}
