/*
 * Coupon picker for an order, used as the content view of a PopMenu. Besides the coupon list, it
 * holds the order entity and a TextView given by the caller and hands both back with the tapped
 * position. A row tap reports through SelectCouponallBack and then hides the menu. The cancel
 * label and the back key only hide it.
 */
package com.oblaria.ui.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oblaria.R;
import com.oblaria.http.api.CouponEntity;
import com.oblaria.http.api.OrderInfoEntity;
import com.oblaria.interfaces.SelectCouponallBack;
import com.oblaria.ui.adapter.SelectCouponListViewAdapter;

import java.util.List;

public class SelectOrderCouponView extends LinearLayout {
	private Context context;
	private PopMenu popMenu;
	private SelectCouponallBack onSelect;
	private List<CouponEntity> list;
	/**
	 * Caller's TextView, stored only so it can be passed back on selection; this view never writes
	 * to it.
	 */
	private TextView coupon;
	private OrderInfoEntity infoEntity;

	/**
	 * listView单个点击选中事件
	 */
	public SelectOrderCouponView(Context context, PopMenu popMenu, SelectCouponallBack onSelect, List<CouponEntity> list,TextView coupon,OrderInfoEntity infoEntity) {
		super(context);
		this.context = context;
		this.popMenu = popMenu;
		this.onSelect = onSelect;
		this.list = list;
		this.coupon = coupon;
		this.infoEntity = infoEntity;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.select_listview, this);
		initView();
	}

	private void initView() {
		TextView text = (TextView) findViewById(R.id.text);
		// Fixed heading meaning "select coupon".
		text.setText("选择优惠券");
		
		ListView listview = (ListView) findViewById(R.id.listview);
		SelectCouponListViewAdapter adapter = new SelectCouponListViewAdapter(context, list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				if (onSelect != null) {
					// The order and the text view go back unchanged with the position, so the
					// callback can act on that order's display; this runs before hide.
					onSelect.onSelect(position,infoEntity,coupon);
				}
				if (popMenu != null) {
					popMenu.hide();
				}
			}
		});
		
		// Cancel hides the menu and reports no choice.
		TextView cancel = (TextView)findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (popMenu != null) {
					popMenu.hide();
				}
				
			}
		});
	}


	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back comes as a down and an up event; the first hide removes the view and the second
		// only clears the flag.
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			if (popMenu != null) {
				popMenu.hide();
			}
			break;

		}
		// The superclass result is returned, so the key is not consumed here.
		return super.dispatchKeyEvent(event);
	}
}
