/*
 * Builds a three-column picker for a day, an hour and a minute inside a popup, and reports the
 * choice as three strings. The constructor inflates the layout and fills each picker from TimeUtil
 * arrays. Changing the day column swaps the hour column between two hour lists, and mTmpHours
 * remembers which list is shown so the OK button can turn the hour index back into text. OK,
 * Cancel and the Back key each hide the popup, but only OK calls the callback.
 */
package com.oblaria.ui.view;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.oblaria.R;
import com.oblaria.interfaces.TimeInterface;
import com.oblaria.numberpicker.NumberPicker;
import com.oblaria.util.TimeUtil;

public class SelectTimeView extends RelativeLayout {

	private Context mContext = null;

	private NumberPicker picker_time;
	private NumberPicker picker_hour;
	private NumberPicker picker_minute;

	private LayoutInflater mInflater;
	private PopMenu mPopMenu;
	private TimeInterface mOnSelect = null;

	/**
	 * Hour list the hour picker currently shows; its indexes must line up with picker_hour's
	 * values, so every swap of the displayed hours also updates this field.
	 */
	private String[] mTmpHours = null;

	/**
	 * Both popMenu and onSelect may be null; every use is guarded, so a null popup just stays open
	 * and a null callback drops the selection.
	 */
	public SelectTimeView(Context context, PopMenu popMenu,
			TimeInterface onSelect) {
		super(context);
		mPopMenu = popMenu;
		mContext = context;
		mOnSelect = onSelect;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.select_time_picker_view, this);

		this.initView();
	}

	private void initView() {
		picker_time = (NumberPicker) this.findViewById(R.id.numberpicker_date);
		picker_hour = (NumberPicker) this.findViewById(R.id.numberpicker_hour);
		picker_minute = (NumberPicker) this
				.findViewById(R.id.numberpicker_minute);
		final String[] times = TimeUtil.getTimes();
		String[] hours = TimeUtil.getHours();
		String[] minutes = TimeUtil.getMinutes();
		// validHours is shown while the first day entry is selected, and the full hours list for
		// any other day; the initial setup below starts in the first-day state to match.
		final String[] validHours = TimeUtil.getValidHour();
		mTmpHours = validHours;
		picker_time.setMinWidth(90);
		picker_time.setDisplayedValues(times);
		picker_time.setMaxValue(times.length - 1);
		picker_time.setMinValue(0);
		// Selects the index TimeUtil reports for the first entry, which pairs with the validHours
		// list set on the hour picker below.
		picker_time.setValue(TimeUtil.getValue(times, times[0]));
		picker_time.setFocusable(true);
		picker_time.setFocusableInTouchMode(true);
		// Clearing the key listener on the picker's text field stops values being typed, so they
		// can only be scrolled.
		picker_time.getInputText().setKeyListener(null);

		picker_time
				.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
					@Override
					public void onValueChange(NumberPicker picker,
							int oldVal, int newVal) {
						Log.e("ss", "newVal:" + newVal);
						// Index 0 of the day column gets validHours, any other index gets the full
						// list. In both cases the hour resets to index 0, so an old hour index
						// never points past the end of a shorter list.
						if (newVal == 0) {
							picker_hour.removeAllViews();
							picker_hour.setFocusable(false);
							picker_hour.setFocusableInTouchMode(false);
							Log.e("ss", "1newVal:" + validHours.length);
							picker_hour.setMaxValue(validHours.length - 1);
							Log.e("ss", "1");
							picker_hour.setDisplayedValues(validHours);
							Log.e("ss", "2");
							picker_hour.setMinValue(0);
							Log.e("ss", "3");
							picker_hour.setValue(0);
							Log.e("ss", "4");
							picker_hour.setFocusable(true);
							picker_hour.setFocusableInTouchMode(true);
							picker_hour.refreshDrawableState();
							Log.e("ss", "41");
							mTmpHours = validHours;
						} else {
							picker_hour.setFocusable(false);
							picker_hour.setFocusableInTouchMode(false);
							Log.e("ss=", "2newVal:" + hours.length);
							picker_hour.setDisplayedValues(hours);
							Log.e("ss", "5");
							picker_hour.setMaxValue(hours.length - 1);
							Log.e("ss", "6");
							picker_hour.setMinValue(0);
							Log.e("ss", "7");
							picker_hour.setValue(0);
							Log.e("ss", "8");
							picker_hour.setFocusable(true);
							picker_hour.setFocusableInTouchMode(true);
							picker_hour.refreshDrawableState();
							Log.e("ss", "9");
							mTmpHours = hours;
						}
					}
				});

		picker_hour.setMinWidth(90);
		picker_hour.setDisplayedValues(validHours);
		picker_hour.setMaxValue(validHours.length - 1);
		picker_hour.setMinValue(0);
		picker_hour.setValue(0);
		picker_hour.setFocusable(true);
		picker_hour.setFocusableInTouchMode(true);
		picker_hour.getInputText().setKeyListener(null);

		picker_minute.setMinWidth(90);
		picker_minute.setDisplayedValues(minutes);
		picker_minute.setMaxValue(minutes.length - 1);
		picker_minute.setMinValue(0);
		// Starts the minute column on the entry that matches the current minute as TimeUtil
		// formats it.
		picker_minute.setValue(TimeUtil.getValue(minutes,
				TimeUtil.getCurMinute()));
		picker_minute.setFocusable(true);
		picker_minute.setFocusableInTouchMode(true);
		picker_minute.getInputText().setKeyListener(null);

		Button cancel = (Button) this.findViewById(R.id.cancel);
		cancel.setOnClickListener(cancelListener);

		Button ok = (Button) this.findViewById(R.id.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The popup is hidden before the callback runs, so the callback sees it already
				// closed.
				if (mPopMenu != null) {
					mPopMenu.hide();
				}
				if (mOnSelect != null) {
					// Each picker value is an index into the array it displays; the hour uses
					// mTmpHours because that array depends on which day is chosen.
					mOnSelect.onSelect(times[picker_time.getValue()],
							mTmpHours[picker_hour.getValue()],
							minutes[picker_minute.getValue()]);
				}
			}
		});
	}

	private View.OnClickListener cancelListener = new View.OnClickListener() {
		public void onClick(View arg0) {
			if (mPopMenu != null) {
				mPopMenu.hide();
			}
		}
	};

	/**
	 * Back hides the popup, but the event is still passed on to the parent handling, so it is not
	 * consumed here.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (mPopMenu != null) {
				mPopMenu.hide();
			}
			break;
		default:
			break;
		}

		return super.dispatchKeyEvent(event);
	}
}
