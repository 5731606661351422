/*
 * Builds a centered, short toast around a custom view that the constructor inflates once. setImage
 * and setText fill that view's image and label, and showToast attaches the view, applies duration
 * and gravity, then shows it.
 */
package com.oblaria.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.oblaria.R;

/**
 * 自定义Toast
 * 
 */
public class MyToast extends Toast {

	private Context mContext;

	private LayoutInflater mFactory;
	private View mView;

	public MyToast(Context context) {
		super(context);
		mContext = context;
		mFactory = LayoutInflater.from(mContext);
		mView = mFactory.inflate(R.layout.toast_view, null);
	}

	public void setImage(int resId) {
		ImageView image = (ImageView) mView.findViewById(R.id.img);
		image.setImageResource(resId);
	}

	/**
	 * The override sends the resource text to the custom view's label rather than the default
	 * toast text.
	 */
	@Override
	public void setText(int resId) {
		TextView textView = (TextView) mView.findViewById(R.id.text);
		textView.setText(resId);
	}

	public void setText(String text) {
		TextView textView = (TextView) mView.findViewById(R.id.text);
		textView.setText(text);
	}

	/**
	 * Settings are applied on every call, so any setter used before showToast takes effect.
	 */
	public void showToast() {
		this.setDuration(Toast.LENGTH_SHORT);
		this.setView(mView);
		this.setGravity(Gravity.CENTER, 0, 0);
		show();

	}

	public void close() {
		cancel();
	}

}
