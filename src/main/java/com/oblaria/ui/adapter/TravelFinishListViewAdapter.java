/*
 * Lists orders as collapsible rows; an opened row shows the order's trip, driver, fare and seat
 * details along with actions. bindView resets each row to collapsed and wires a delete tap that
 * first asks for confirmation through a shared MyDialog. It also wires the code text to toggle
 * expansion, and expanding calls TravelActivity.getOrderDetail, which later returns the detail and
 * the row's holder through callBack. callBack fills the info block and attaches the rate, route
 * and call listeners for that detail. update can also name one order id to open automatically the
 * next time its row is bound.
 */
package com.oblaria.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblaria.R;
import com.oblaria.http.api.OrderEntity;
import com.oblaria.http.api.OrderInfoEntity;
import com.oblaria.ui.DriverGpsActivity;
import com.oblaria.ui.OrderCallBack;
import com.oblaria.ui.StarActivity;
import com.oblaria.ui.TravelActivity;
import com.oblaria.ui.view.MyDialog;
import com.oblaria.util.ConstantUtil;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

public class TravelFinishListViewAdapter extends BaseAdapter implements
OrderCallBack {

	private TravelActivity mContext = null;

	private ArrayList<OrderEntity> mInfoList = new ArrayList<OrderEntity>();

	/**
	 * Holds the order to expand on its next bind; an empty string means none.
	 */
	private String mOrderId = "";
	private int mType;

	/**
	 * One dialog is shared by all rows; each showDialog call replaces its listeners with ones for
	 * the chosen order.
	 */
	private MyDialog mDialog = null;
	
	public TravelFinishListViewAdapter(TravelActivity context, int type) {
		this.mContext = context;
		this.mType = type;

		mDialog = new MyDialog(mContext, R.style.MyDialog);
	}

	/**
	 * 更新数据
	 */
	public void update(ArrayList<OrderEntity> values, String orderId) {

		// ArrayList.clone is a shallow copy, so the rows keep showing these entries until update
		// runs again; a null values argument throws here.
		mInfoList = (ArrayList<OrderEntity>) values.clone();
		mOrderId = orderId;

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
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

		View v = inflater.inflate(R.layout.travel_finish_item, null);

		HolderView holder = new HolderView();
		holder.v = v;
		holder.title = (TextView) v.findViewById(R.id.title);

		holder.info = (LinearLayout) v.findViewById(R.id.info);
		holder.del = (TextView) v.findViewById(R.id.del);
		holder.no = (TextView) v.findViewById(R.id.no);
		holder.line = (TextView) v.findViewById(R.id.line);
		holder.bustype = (TextView) v.findViewById(R.id.bustype);
		holder.time = (TextView) v.findViewById(R.id.time);
		holder.start = (TextView) v.findViewById(R.id.start);
		holder.end = (TextView) v.findViewById(R.id.end);
		holder.message = (TextView) v.findViewById(R.id.message);
		holder.name = (TextView) v.findViewById(R.id.name);
		holder.busno = (TextView) v.findViewById(R.id.busno);
		holder.money = (TextView) v.findViewById(R.id.money);
		holder.driveinfo = (TextView) v.findViewById(R.id.driveinfo);
		holder.grid = (GridView) v.findViewById(R.id.star_gridview);
		holder.arrow = (ImageView) v.findViewById(R.id.arrow);
		holder.evaluate = (Button) v.findViewById(R.id.evaluate);
		holder.star= (TextView) v.findViewById(R.id.star);
		holder.seateNum = (TextView) v.findViewById(R.id.seateNum);
		holder.driverTel= (ImageView) v.findViewById(R.id.bustel);
		
		v.setTag(holder);

		return v;
	}

	private void bindView(View v, final int position) {

		// The holder is final because the expand listener passes it to getOrderDetail, and
		// callBack later fills these same views.
		final HolderView holder = (HolderView) v.getTag();
		TextView del = holder.del;
		final LinearLayout info = holder.info;
		TextView no = holder.no;
		TextView line = holder.line;
		GridView grid = holder.grid;
		TextView driveinfo = holder.driveinfo;
		TextView star = holder.star;
		final ImageView arrow = holder.arrow;
		Button evaluate = holder.evaluate;
		TextView title=holder.title;

		final OrderEntity entity = mInfoList.get(position);

		title.setText(entity.TypeName);
		no.setText(entity.OrderCode);

		// Reset on every bind because a recycled row may still be expanded for another order.
		no.setTag("0");

		arrow.setBackgroundResource(R.drawable.arrow_right);
		info.setVisibility(View.GONE);

		del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				showDialog(entity);
			}
		});

		no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String tag = (String) v.getTag();

				if (tag.equals("0")) { // 0:未展开

					v.setTag("1");// 1:已展开
					arrow.setBackgroundResource(R.drawable.arrow_down);

					mContext.getOrderDetail(entity.OrderId, entity.Type,
							TravelFinishListViewAdapter.this, holder);
				} else {

					v.setTag("0");
					arrow.setBackgroundResource(R.drawable.arrow_right);

					info.setVisibility(View.GONE);

				}
			}
		});

		// Clearing mOrderId before requesting the detail makes the auto-open happen once, so later
		// rebinds of the row, for example after scrolling, don't request it again.
		if (!StringUtils.isEmpty(mOrderId)&&mOrderId.equals(entity.OrderId)) {

			mOrderId = "";
			no.setTag("1");
			arrow.setBackgroundResource(R.drawable.arrow_down);

			mContext.getOrderDetail(entity.OrderId, entity.Type,
					TravelFinishListViewAdapter.this, holder);
		}
	}

	private void showDialog(final OrderEntity entity) {
		// Confirming cancels the dialog and then asks TravelActivity to run code 3 on the order;
		// cancelling only closes the dialog.
		mDialog.showDialog();
		mDialog.setText("您确定要删除订单吗?");
		mDialog.setSubmitListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mDialog.cancel();

				mContext.executeOrder(entity.OrderId, 3,
						TravelFinishListViewAdapter.this);
			}
		});

		mDialog.setCancelListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				mDialog.cancel();
			}
		});
	}

	private class HolderView {

		View v = null;
		TextView del = null;
		TextView no = null;
		TextView line = null;
		TextView bustype = null;
		TextView time = null;
		TextView start = null;
		TextView end = null;
		TextView message = null;
		TextView busno = null;
		TextView name = null;
		TextView money = null;
		TextView driveinfo = null;
		EditText content = null;
		GridView grid = null;
		ImageView arrow = null;
		LinearLayout info = null;
		Button evaluate = null;
		TextView star = null;
		TextView title=null;
		TextView seateNum=null;
		ImageView driverTel=null;
	}

	@Override
	public void callBack(Object detail, Object holderView) {

		// detail is the order detail and holderView the holder given to getOrderDetail. The listeners
		// below are set again on every call, so they use this detail and not an earlier one.
		final OrderInfoEntity infoEntity = (OrderInfoEntity) detail;

		HolderView holder = (HolderView) holderView;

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
		holder.name.setText(infoEntity.DriverName);
		holder.busno.setText(infoEntity.BusPlateNumber);
		holder.money.setText(String.valueOf(infoEntity.TotalFee));
		holder.seateNum.setText(String.valueOf(infoEntity.SeateNum));
		
		// StringUtils.isEmpty treats null as empty, so a missing or blank DriverTel selects the
		// phone_call_n drawable and any other value selects phone_call.
		if(StringUtils.isEmpty(infoEntity.DriverTel)){
			
			holder.driverTel.setBackgroundResource(R.drawable.phone_call_n);
		}else{
			
			holder.driverTel.setBackgroundResource(R.drawable.phone_call);
		}
		
		// IsUserEval of 1 disables the rate button; any other value enables it, so a row reused
		// from a rated order gets re-enabled here.
		if (infoEntity.IsUserEval == 1) {

			holder.evaluate.setEnabled(false);
			holder.evaluate.setText("已评价");
		} else {

			holder.evaluate.setEnabled(true);
			holder.evaluate.setText("评价");
		}

		holder.evaluate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// StarActivity receives only the order id, under the "OrderId" key.
				Intent i = new Intent(mContext, StarActivity.class);
				
				i.putExtra("OrderId", infoEntity.OrderId);
				
				// The result comes back to TravelActivity's onActivityResult.
				mContext.startActivityForResult(i, ConstantUtil.STAR);

			}
		});

		
		holder.line.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent=new Intent(mContext,DriverGpsActivity.class);
				// The whole detail entity goes to DriverGpsActivity as the "orderInfo" extra,
				// which putExtra accepts only because OrderInfoEntity is Serializable or
				// Parcelable.
				intent.putExtra("orderInfo", infoEntity);
				mContext.startActivity(intent);
			}
		});
		
		
		holder.driverTel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// ACTION_CALL dials at once without showing the dialer, which Android allows only
				// when the app holds the CALL_PHONE permission.
				Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+infoEntity.DriverTel));
				mContext.startActivity(intent);
			}
		});
	}


	@Override
	public void executeCallBack(Object object) {

	}
}
