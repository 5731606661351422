/*
 * Two-button confirm dialog built from dialog_view, with a title, an optional info line, and
 * cancel and OK buttons. The layout is inflated when the dialog is built but attached only in
 * showDialog, after show(). So callers must use showDialog for the custom layout to appear. Cancel
 * dismisses the dialog unless setCancelListener replaces that handler.
 */
package com.oblaria.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.oblaria.R;

public class MyDialog extends Dialog {
	
	private Context mContext;
	/**
	 * A reference to this dialog, used by the cancel handler to dismiss it.
	 */
	private MyDialog mSelf;
	private TextView mTitle;
	private TextView mInfo;
	private TextView mCancle;
	private TextView mOk;
	private View mView;

	public MyDialog(Context context) {
		super(context);
		this.mContext = context;
		mSelf = this;
		initView();
	}

	public MyDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
		mSelf = this;
		initView();
	}

	private void initView() {
		
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        // Inflated with no parent, because the view is given to the window later in showDialog.
        mView = mInflater.inflate(R.layout.dialog_view, null);
        mTitle = (TextView) mView.findViewById(R.id.text);
        mInfo = (TextView) mView.findViewById(R.id.info);
        // The info line stays hidden until setInfo is called.
        mInfo.setVisibility(View.GONE);
        mCancle = (TextView) mView.findViewById(R.id.text_cancle);
        mOk = (TextView) mView.findViewById(R.id.text_ok);
        mCancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mSelf.dismiss();
			}
		});
	}
	
	public void setText(String text){
		mTitle.setText(text);
	}
	
	public void setText(int textId){
		mTitle.setText(textId);
	}
	
	/**
	 * Makes the info line visible on its first call; later calls only change the text.
	 */
	public void setInfo(String text){
		mInfo.setVisibility(View.VISIBLE);
		mInfo.setText(text);
	}
	
	/**
	 * Replaces the default dismiss handler, so the new listener must dismiss the dialog itself if
	 * that is wanted.
	 */
	public void setCancelListener(View.OnClickListener cancel){
		mCancle.setOnClickListener(cancel);
	}
	
	public void setSubmitListener(View.OnClickListener submit){
		mOk.setOnClickListener(submit);
	}
	
	public void showDialog() {
		show();
		// The content view is set after show(), so this call order is needed for the dialog to
		// display mView.
		getWindow().setContentView(mView);
	}
}
