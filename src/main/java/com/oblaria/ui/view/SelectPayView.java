/*
 * Payment-method picker used as the content view of a PopMenu. It fills the shared list layout
 * with a fixed heading, an adapter over the user's payment types and a cancel label. A tapped row
 * sends its position to SelectCallBack and then hides the menu. The cancel label and the back key
 * just hide it.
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
import com.oblaria.http.api.UserPaymentTypeEntity;
import com.oblaria.interfaces.SelectCallBack;
import com.oblaria.ui.adapter.SelectPayListViewAdapter;

import java.util.List;

public class SelectPayView extends LinearLayout {
	private Context context;
	private PopMenu popMenu;
	private SelectCallBack onSelect;
	private List<UserPaymentTypeEntity> list;

	/**
	 * listView单个点击选中事件
	 */
	public SelectPayView(Context context, PopMenu popMenu, SelectCallBack onSelect, List<UserPaymentTypeEntity> list) {
		super(context);
		this.context = context;
		this.popMenu = popMenu;
		this.onSelect = onSelect;
		this.list = list;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.select_listview, this);
		initView();
	}

	private void initView() {
		TextView text = (TextView) findViewById(R.id.text);
		// Fixed heading meaning "select payment method".
		text.setText("选择支付方式");
		
		ListView listview = (ListView) findViewById(R.id.listview);
		SelectPayListViewAdapter adapter = new SelectPayListViewAdapter(context, list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// The callback fires before hide so the position is delivered while the view is
				// still attached; a null callback or menu is skipped.
				if (onSelect != null) {
					onSelect.onSelect(position);
				}
				if (popMenu != null) {
					popMenu.hide();
				}
			}
		});
		
		// Cancel hides the menu and never calls onSelect.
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
		// Back is delivered as both a down and an up event, so hide is called twice; the second
		// call has no view and only clears the flag.
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			if (popMenu != null) {
				popMenu.hide();
			}
			break;

		}
		// The superclass result is returned, so back keeps its normal dispatch.
		return super.dispatchKeyEvent(event);
	}
}
