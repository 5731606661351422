package com.oblaria.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.oblaria.R;
import com.oblaria.http.AjaxCallBack;
import com.oblaria.http.BSHttpRequest;
import com.oblaria.http.api.FileUploadRequestApi;
import com.oblaria.http.api.LineStationEntity;
import com.oblaria.http.api.LineTimeEntity;
import com.oblaria.http.api.SubmitOrderRequestApi;
import com.oblaria.ui.view.TitleView;
import com.oblaria.util.ConstantUtil;
import com.oblaria.util.MyDefaultSharePreferences;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.lang.StringUtils;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * 确认订单: shows the chosen run, stations, day and price, submits the commuting order (type 1), uploads
 * the voice message if there is one and opens the new order on the unpaid tab of my trips. Backing out
 * returns result 3, which tells CommutingBusActivity to keep its form.
 */
public class CommutingBusConfirmActivity extends BaseActivity {
	private static final String URL = "http://api.bus.example/services/order.ashx";
	private static final int RESULT_KEEP = 3;

	private Context mContext;
	private LineTimeEntity mLineTimeEntity;
	private LineStationEntity mLineStationUp;
	private LineStationEntity mLineStationDown;
	private String mGoOutTime;
	private float mPrice;
	private String mAudioPath;
	private String mOrderId;

	private WindowManager mWindowManager;
	private PopupDialog mPopupDialog;
	private WaitingView mWaitingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commutingbus_confirm_layout);
		mContext = this;
		Intent intent = getIntent();
		mLineTimeEntity = (LineTimeEntity) intent.getSerializableExtra("LineTimeEntity");
		mLineStationUp = (LineStationEntity) intent.getSerializableExtra("LineStationUp");
		mLineStationDown = (LineStationEntity) intent.getSerializableExtra("LineStationDown");
		mGoOutTime = intent.getStringExtra("GoOutTime");
		mPrice = intent.getFloatExtra("price", 0);
		mAudioPath = intent.getStringExtra("AudioPath");
		setResult(RESULT_KEEP);

		mWindowManager = getWindowManager();
		mPopupDialog = new PopupDialog();
		mWaitingView = new WaitingView(this, mPopupDialog, getResources().getString(R.string.loading), true, false);
		TitleView title = (TitleView) findViewById(R.id.title);
		title.setTitle("确认订单");
		title.setBackButtonImage(R.drawable.back_selector);
		title.hideRightButton();
		title.setBackButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.line)).setText(mLineTimeEntity.Name + " " + mLineTimeEntity.BeginTime + "-"
				+ mLineTimeEntity.EndTime + " " + mLineTimeEntity.BusModel);
		((TextView) findViewById(R.id.start)).setText(mLineStationUp.Name);
		((TextView) findViewById(R.id.end)).setText(mLineStationDown.Name);
		((TextView) findViewById(R.id.time)).setText(mGoOutTime);
		((TextView) findViewById(R.id.price)).setText("¥" + String.format("%.2f", mPrice));
		findViewById(R.id.scheduled).setOnClickListener(submitListener);
	}

	private View.OnClickListener submitListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String mobile = MyDefaultSharePreferences.getMobile();
			if (StringUtils.isEmpty(mobile) || MyDefaultSharePreferences.getUserID() == -1) {
				startActivity(new Intent(mContext, LoginActivity.class));
				return;
			}
			showWaitingView();
			Intent intent = getIntent();
			String body = SubmitOrderRequestApi.getRequestBody(MyDefaultSharePreferences.getUserID(), mobile,
					MyDefaultSharePreferences.getCName(), mLineTimeEntity.LineCode, mLineTimeEntity.Name,
					mLineTimeEntity.TimeCode, mGoOutTime, mLineStationUp.Name, mLineStationUp.Longitude,
					mLineStationUp.Latitude, mLineStationDown.Name, mLineStationDown.Longitude,
					mLineStationDown.Latitude, 0, 1, "", StringUtils.defaultString(intent.getStringExtra("Message")),
					mPrice, mLineTimeEntity.BeginTime,
					mLineTimeEntity.EndTime, intent.getStringExtra("position"), intent.getDoubleExtra("lng", 0),
					intent.getDoubleExtra("lat", 0), 1);
			String postStr = SubmitOrderRequestApi.getPostStr(mobile, body);
			new BSHttpRequest().get(URL, SubmitOrderRequestApi.getRequestParams(postStr), new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					if (SubmitOrderRequestApi.isRequestSuccessful(t)) {
						orderSuccess(SubmitOrderRequestApi.headMessage());
					} else {
						orderFailed(SubmitOrderRequestApi.headMessage());
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					orderFailed(strMsg);
				}
			});
		}
	};

	private void orderSuccess(final String msg) {
		mOrderId = SubmitOrderRequestApi.getOrderId();
		if (StringUtils.isEmpty(mAudioPath)) {
			orderFinish(msg);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					FileUploadRequestApi.responseBody(upPost(new File(mAudioPath)));
				} catch (IOException e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						orderFinish(msg);
					}
				});
			}
		}).start();
	}

	/** Opens the new order on the unpaid tab of my trips. */
	private void orderFinish(String msg) {
		hideWaitingView();
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(mContext, TravelActivity.class);
		intent.putExtra("OrderId", mOrderId);
		intent.putExtra("CurrentTab", ConstantUtil.TRAVEL_PAYING);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		setResult(RESULT_OK);
		finish();
	}

	private void orderFailed(String strMsg) {
		Toast.makeText(this, strMsg, Toast.LENGTH_SHORT).show();
		hideWaitingView();
	}

	/** Sends the clip's bytes raw for the new order (type 5, ".amr"), as the other booking screens do. */
	private String upPost(File file) throws IOException {
		String mobile = MyDefaultSharePreferences.getMobile();
		String body = FileUploadRequestApi.getRequestBody(MyDefaultSharePreferences.getUserID(), mobile, 5, mOrderId, ".amr");
		String postStr = FileUploadRequestApi.getPostStr(mobile, 5, body);
		URL url = new URL(BSHttpRequest.address(URL) + "?"
				+ URLEncodedUtils.format(FileUploadRequestApi.getRequestParams(postStr), "UTF-8"));
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setReadTimeout(10000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/octet-stream");
		OutputStream out = conn.getOutputStream();
		InputStream is = new FileInputStream(file);
		byte[] bytes = new byte[1024];
		int len;
		while ((len = is.read(bytes)) != -1) {
			out.write(bytes, 0, len);
		}
		is.close();
		out.close();
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			InputStream in = conn.getInputStream();
			while ((len = in.read(bytes)) != -1) {
				result.write(bytes, 0, len);
			}
			in.close();
		}
		conn.disconnect();
		return result.toString("UTF-8");
	}

	private void showWaitingView() {
		hideWaitingView();
		int y = getResources().getDimensionPixelSize(R.dimen.waiting_view_y_offset);
		mPopupDialog.createPopupDialog(mWindowManager, mWaitingView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 0, -y);
		mPopupDialog.show();
		mWaitingView.showLoadding();
	}

	private void hideWaitingView() {
		mPopupDialog.hide();
		mWaitingView.cancelLoadding();
	}
}
