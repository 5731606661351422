/*
 * Shows an upload progress dialog that back presses and outside touches cannot close.
 * showProgressDialog inflates its layout and builds a new Dialog each time, replacing any dialog
 * still held. dismissProgressDialog dismisses the dialog and forgets it. Both setTitle overloads
 * write to the label from the latest show, so they need a prior showProgressDialog.
 */
package com.oblaria.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblaria.R;

/**
 * 自定义dialog
 * 
 */
public class MyUploadProgressDialog{
	
	private Context mContext;
	private LayoutInflater mFactory;
	private Dialog mProgressDialog;
	private LinearLayout mView;
	private TextView mTitle;

	public MyUploadProgressDialog(Context context) {
		mContext = context;
		mFactory = LayoutInflater.from(mContext);
	}
	

	public void showProgressDialog() {
		if(mProgressDialog != null){
			dismissProgressDialog();
		}
		
		mView = (LinearLayout)mFactory.inflate(R.layout.upload_progress_dialog_view, null);
		mTitle = (TextView)mView.findViewById(R.id.text);
		
		mProgressDialog = new Dialog(mContext,R.style.loading_dialog);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setContentView(mView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		mProgressDialog.show();

	}
	
	public void dismissProgressDialog(){
		if(mProgressDialog != null){
			// dismiss, not cancel, so a cancel listener on the dialog is not called.
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
	
	/**
	 * Appends rate to the resolved string: a resource reading "Uploading " with rate "40%" shows
	 * "Uploading 40%".
	 */
	public void setTitle(int title,String rate){
		mTitle.setText(mContext.getResources().getString(title) + rate);
	}
	
	/**
	 * Takes any CharSequence, so styled text keeps its spans.
	 */
	public void setTitle(CharSequence text){
		mTitle.setText(text);
	}


}
