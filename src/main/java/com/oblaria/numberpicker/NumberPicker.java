package com.oblaria.numberpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.oblaria.R;

/**
 * 数字选择器：增减按钮逐项切换，中间显示当前值（有显示值时显示对应文字），越界时回绕。
 */
public class NumberPicker extends LinearLayout {

	public interface OnValueChangeListener {
		void onValueChange(NumberPicker picker, int oldVal, int newVal);
	}

	private View mIncrementButton, mDecrementButton;
	private EditText mInputText;
	private String[] mDisplayedValues;
	private int mMinValue, mMaxValue, mValue;
	private OnValueChangeListener mOnValueChangeListener;

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.number_picker_with_selector_wheel, this);
		mIncrementButton = findViewById(R.id.np__increment);
		mDecrementButton = findViewById(R.id.np__decrement);
		mInputText = (EditText) findViewById(R.id.np__numberpicker_input);
		mIncrementButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				step(1);
			}
		});
		mDecrementButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				step(-1);
			}
		});
	}

	private void step(int delta) {
		int newVal = mValue + delta;
		if (newVal > mMaxValue)
			newVal = mMinValue;
		else if (newVal < mMinValue)
			newVal = mMaxValue;
		int oldVal = mValue;
		setValue(newVal);
		if (oldVal != mValue && mOnValueChangeListener != null)
			mOnValueChangeListener.onValueChange(this, oldVal, mValue);
	}

	public void setOnValueChangedListener(OnValueChangeListener listener) {
		mOnValueChangeListener = listener;
	}

	public void setDisplayedValues(String[] displayedValues) {
		mDisplayedValues = displayedValues;
		updateInputTextView();
	}

	public void setMinValue(int minValue) {
		mMinValue = minValue;
		if (mMaxValue < minValue)
			mMaxValue = minValue;
		setValue(mValue);
	}

	public void setMaxValue(int maxValue) {
		mMaxValue = maxValue;
		if (mMinValue > maxValue)
			mMinValue = maxValue;
		setValue(mValue);
	}

	public void setValue(int value) {
		mValue = Math.max(mMinValue, Math.min(mMaxValue, value));
		updateInputTextView();
	}

	public int getValue() {
		return mValue;
	}

	public EditText getInputText() {
		return mInputText;
	}

	public void setMinWidth(int minWidth) {
		mInputText.setMinimumWidth(minWidth);
	}

	private void updateInputTextView() {
		// SelectTimeView calls removeAllViews() on the hour picker; put the buttons and text back.
		if (mInputText.getParent() == null) {
			addView(mIncrementButton);
			addView(mInputText);
			addView(mDecrementButton);
		}
		int index = mValue - mMinValue;
		if (mDisplayedValues != null && index >= 0 && index < mDisplayedValues.length)
			mInputText.setText(mDisplayedValues[index]);
		else
			mInputText.setText(String.valueOf(mValue));
	}
}
