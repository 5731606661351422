/*
 * Fills a ListView with order rows for a TravelActivity. getView reuses a row or inflates one with
 * createView, which keeps a HolderView as the row's tag, and bindView writes the order's summary
 * and resets the row to collapsed. Tapping the order code, or a pending order id passed to update,
 * asks the activity for details, sending this adapter and the row's holder. The activity answers
 * through callBack, which fills the detail panel, wires the GPS and call buttons and draws a QR
 * code. The delete text opens a confirmation dialog that asks the activity to executeOrder on that
 * order.
 */
package com.oblaria.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblaria.R;
import com.oblaria.http.api.OrderEntity;
import com.oblaria.http.api.OrderInfoEntity;
import com.oblaria.ui.DriverGpsActivity;
import com.oblaria.ui.OrderCallBack;
import com.oblaria.ui.TravelActivity;
import com.oblaria.ui.view.MyDialog;
import com.oblaria.util.EncodingHandler;
import com.oblaria.util.MyDefaultSharePreferences;
import com.google.zxing.WriterException;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

public class TravelPayListViewAdapter extends BaseAdapter implements OrderCallBack {

	/**
	 * Starts empty, so getCount returns 0 until update is called.
	 */
	private ArrayList<OrderEntity> mInfoList = new ArrayList<OrderEntity>();
	private TravelActivity mContext;
	private MyDialog mDialog;
	private int mType;
	/**
	 * Order id to expand automatically on the next bind; bindView clears it once the matching row
	 * is bound, so each update expands at most one row.
	 */
	private String mOrderId = "";
	
	public TravelPayListViewAdapter(TravelActivity context, int type) {
		mContext = context;
		mType = type;
		// One dialog serves every row; each showDialog call replaces its text and listeners.
		mDialog = new MyDialog(mContext, R.style.MyDialog);
		// Loaded before any row is bound, because bindView and callBack read stored values through
		// MyDefaultSharePreferences.
		MyDefaultSharePreferences.load(context);
	}

	public void update(ArrayList<OrderEntity> values, String orderId) {
		// ArrayList.clone is shallow: later changes to the caller's list do not change the rows,
		// but the OrderEntity objects are shared.
		mInfoList = (ArrayList<OrderEntity>) values.clone();
		mOrderId = orderId;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mInfoList.size();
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
		// A recycled row already has its HolderView tag, so only a new row is inflated; bindView
		// resets either kind.
		if (convertView == null) {
			convertView = createView();
		}
		bindView(convertView, position);
		return convertView;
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
		TextView busno = null;
		TextView name = null;
		TextView money = null;
		TextView driveinfo = null;
		ImageView arrow = null;
		LinearLayout info = null;
		ImageView result = null;
		TextView drivegps = null;
		TextView title = null;
		TextView seateNum = null;
		ImageView driverTel = null;
		ImageView space = null;
		LinearLayout line_layout = null;
	}

	private View createView() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.travel_pay_item, null);
		HolderView holder = new HolderView();
		holder.v = v;
		holder.title = (TextView)v.findViewById(R.id.title);
		holder.del = (TextView) v.findViewById(R.id.del);
		holder.info = (LinearLayout) v.findViewById(R.id.info);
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
		holder.arrow = (ImageView) v.findViewById(R.id.arrow);
		holder.result = (ImageView) v.findViewById(R.id.result);
		holder.seateNum = (TextView) v.findViewById(R.id.seateNum);
		holder.driverTel = (ImageView) v.findViewById(R.id.bustel);
		holder.line_layout = (LinearLayout)v.findViewById(R.id.line_layout);
		holder.space = (ImageView)v.findViewById(R.id.space);
		v.setTag(holder);
		
		return v;
	}

	private void bindView(View v, int position) {
		// This holder is passed to getOrderDetail and returned as holderView in callBack, so the
		// details land in this row's views.
		HolderView holder = (HolderView) v.getTag();
		final LinearLayout info = holder.info;
		final TextView del = holder.del;
		final TextView no = holder.no;
		LinearLayout line_layout = holder.line_layout;
		final TextView line = holder.line;
		ImageView space = holder.space;
		TextView driveinfo = holder.driveinfo;
		final ImageView arrow = holder.arrow;
		TextView title = holder.title;

		final OrderEntity entity = mInfoList.get(position);

		title.setText(entity.TypeName);
		no.setText(entity.OrderCode);
		// tag "0" = details collapsed, "1" = details expanded
		no.setTag("0");
		// Each bind resets the arrow, tag and panel to collapsed, so a recycled row never shows
		// the previous order's open details.
		arrow.setBackgroundResource(R.drawable.arrow_right);
		info.setVisibility(View.GONE);
		// IsCheck 2 hides the delete action; any other value shows it.
		if(entity.IsCheck == 2){
			del.setVisibility(View.GONE);
		}else{
			del.setVisibility(View.VISIBLE);
		}
		del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showDialog(entity);
			}
		});

		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String flag = (String)v.getTag();
				// The tag is set to "1" before the request so that callBack's check passes when
				// the details arrive; the panel stays hidden until then.
				if(flag.equals("0")){
					v.setTag("1");
					arrow.setBackgroundResource(R.drawable.arrow_down);
					mContext.getOrderDetail(entity.OrderId, entity.Type,
							TravelPayListViewAdapter.this,holder);
				}else{
					v.setTag("0");
					arrow.setBackgroundResource(R.drawable.arrow_right);
					info.setVisibility(View.GONE);
				}
			}
		});

		// The GPS line row and its spacer show only when getUpLoadDriverPostion returns true.
		if(MyDefaultSharePreferences.getUpLoadDriverPostion()){
			line_layout.setVisibility(View.VISIBLE);
			space.setVisibility(View.VISIBLE);
		}else{
			line_layout.setVisibility(View.GONE);
			space.setVisibility(View.GONE);
		}

		// For example, update(list, "A1") makes the row whose OrderId is "A1" request its details
		// as soon as it is bound. mOrderId is cleared first, so rebinding that row later shows it
		// collapsed.
		if(!StringUtils.isEmpty(mOrderId) && mOrderId.equals(entity.OrderId)){
			mOrderId = "";
			no.setTag("1");
			arrow.setBackgroundResource(R.drawable.arrow_down);
			mContext.getOrderDetail(entity.OrderId, entity.Type,
					TravelPayListViewAdapter.this,holder);
		}
	}
	
	/**
	 * Only the submit button calls executeOrder, passing code 4 and this adapter as the callback;
	 * cancel just closes the dialog.
	 */
	private void showDialog(final OrderEntity entity) {
		mDialog.showDialog();
		mDialog.setText("您确定要退票吗?");
		mDialog.setInfo("（温馨提示：退票费用请参照《畅行退票标准》，具体数额以实际到账为准）");
		mDialog.setSubmitListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.cancel();
				mContext.executeOrder(entity.OrderId, 4,
						TravelPayListViewAdapter.this);
			}
		});
		mDialog.setCancelListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mDialog.cancel();
			}
		});
	}

	@Override
	public void callBack(Object detail, Object holderView) {
		// detail must be an OrderInfoEntity and holderView the HolderView sent with the request;
		// otherwise these casts throw.
		final OrderInfoEntity infoEntity = (OrderInfoEntity) detail;
		HolderView holder = (HolderView) holderView;
		// The row may have been collapsed, or recycled for another order, while the request ran.
		if (!"1".equals(holder.no.getTag()) || !holder.no.getText().toString().equals(infoEntity.OrderCode)) {
			return;
		}
		// The holder came back from the request, so the details go into the row that asked for
		// them.
		holder.info.setVisibility(View.VISIBLE);
		holder.bustype.setText(infoEntity.TypeName);
		holder.time.setText(infoEntity.GoOutTime);
		holder.start.setText(infoEntity.UpStation);
		holder.end.setText(infoEntity.DownStation);
		holder.message.setText(infoEntity.Remark);
		holder.name.setText(infoEntity.DriverName);
		holder.busno.setText(infoEntity.BusPlateNumber);
		holder.money.setText(String.valueOf(infoEntity.TotalFee));
		holder.seateNum.setText(String.valueOf(infoEntity.SeateNum));
		final ImageView result = holder.result;
		// A null or empty DriverTel selects the phone_call_n icon; the call listener below is
		// attached in both cases.
		if(StringUtils.isEmpty(infoEntity.DriverTel)){
			holder.driverTel.setBackgroundResource(R.drawable.phone_call_n);
		}else{
			holder.driverTel.setBackgroundResource(R.drawable.phone_call);
		}

		holder.line.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, DriverGpsActivity.class);
				// The whole detail entity goes to DriverGpsActivity as an extra, which requires
				// OrderInfoEntity to be Serializable or Parcelable.
				intent.putExtra("orderInfo",infoEntity);
				mContext.startActivity(intent);
			}
		});

		holder.driverTel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// ACTION_CALL places the call directly instead of opening the dialer, and Android
				// allows this only with the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + infoEntity.DriverTel));
				mContext.startActivity(intent);
			}
		});
		String code = "";
		try {
			// JSON text is built by concatenation: OrderId, Mobile and CName are quoted and UserId
			// and TaskId are written bare. For example, OrderId "A1", UserId 7, Mobile "139",
			// CName "X" and TaskId 5 give
			// {"OrderId":"A1","UserId":7,"Mobile":"139","CName":"X","TaskId":5}.
			code = "{\"OrderId\":\"" + infoEntity.OrderId + "\","
					+ "\"UserId\":" + MyDefaultSharePreferences.getUserID() + ","
					+ "\"Mobile\":\"" + MyDefaultSharePreferences.getMobile()+ "\","
					+ "\"CName\":\"" + MyDefaultSharePreferences.getCName()+ "\","
					+ "\"TaskId\":" + infoEntity.TaskId
					+ "}";
			// getDimension returns the dimen141dp size in pixels, and the cast truncates it to the
			// QR side length.
			Bitmap qrCodeBitmap = EncodingHandler.createQRCode(code, (int) mContext.getResources().getDimension(R.dimen.dimen141dp));
			result.setImageBitmap(qrCodeBitmap);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void executeCallBack(Object object) {

	}

}
