/*
 * Shows a loading dialog with a spinning image and a text label that back presses and outside
 * touches cannot close. showProgressDialog builds a new Dialog and view each time, first tearing
 * down any dialog still held. dismissProgressDialog cancels the dialog and forgets it. setTitle
 * writes to the label from the latest show, so it must come after showProgressDialog.
 */
package com.oblaria.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblaria.R;

/**
 * 自定义dialog
 * 
 */
public class MyProgressDialog {

	private Context mContext;
	private LayoutInflater mFactory;
	private Dialog mProgressDialog;
	private LinearLayout mView;
	private TextView mTitle;
	private ImageView spaceshipImage;

	public MyProgressDialog(Context context) {
		mContext = context;
		mFactory = LayoutInflater.from(mContext);
	}

	/**
	 * Calling this twice in a row replaces the earlier dialog instead of stacking a second one.
	 */
	public void showProgressDialog() {
		if (mProgressDialog != null) {
			dismissProgressDialog();
		}

		mView = (LinearLayout) mFactory.inflate(R.layout.progress_dialog_view,
				null);
		spaceshipImage = (ImageView) mView.findViewById(R.id.img);
		mTitle = (TextView) mView.findViewById(R.id.text);
		
		// Spin the loading image
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(mContext, R.anim.loading_animation);
        // The animation starts on the image before the dialog exists, so it is already running
        // when show() is reached.
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);

		mProgressDialog = new Dialog(mContext, R.style.loading_dialog);
		mProgressDialog.setCanceledOnTouchOutside(false);
		// With both cancel flags off, only dismissProgressDialog closes the dialog.
		mProgressDialog.setCancelable(false);
		mProgressDialog.setContentView(mView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		mProgressDialog.show();

	}

	public void dismissProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.cancel();
			// Nulling the field makes a repeated dismiss a no-op.
			mProgressDialog = null;
		}
	}

	/**
	 * mTitle stays null until the first showProgressDialog, so calling this earlier throws a
	 * NullPointerException.
	 */
	public void setTitle(int title) {
		mTitle.setText(title);
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}

}
