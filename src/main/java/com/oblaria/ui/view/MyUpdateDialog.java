/*
 * Update prompt with content text, an OK button, a cancel button and a progress label. It moves
 * between a prompt state, a downloading state (startDownload) and a retry state (downloadFailed).
 * Only the two-argument constructor inflates the views; the one-argument constructor leaves every
 * view field null, so the setters and showDialog need the themed constructor. showDialog shows the
 * dialog first and then puts the inflated view into its window.
 */
package com.oblaria.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.oblaria.R;

/**
 * 自定义Dialog
 *
 */
public class MyUpdateDialog extends Dialog {

	private View mView;
	private TextView mContent;
	private Button mOk;
	private Button mCancel;
	private TextView mPrgressText;
	private LayoutInflater mFactory;

	private Context mContext;
	private boolean isCancelVisible = false;

	/**
	 * No view is inflated here, so mView and all widget fields stay null.
	 */
	public MyUpdateDialog(Context context) {
		super(context);
		mContext = context;
	}

	public MyUpdateDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		mFactory = LayoutInflater.from(mContext);
		mView = mFactory.inflate(R.layout.update_dialog_layout, null);

		mContent = (TextView) mView.findViewById(R.id.content);
		mOk = (Button) mView.findViewById(R.id.ok);
		mCancel = (Button) mView.findViewById(R.id.cancel);
		mPrgressText = (TextView) mView.findViewById(R.id.prgress_text);
	}

	public void setText(String text) {
		mContent.setText(text);
	}

	public void setOkListener(View.OnClickListener listener) {
		mOk.setOnClickListener(listener);
	}

	public void setCancelListener(View.OnClickListener listener) {
		mCancel.setOnClickListener(listener);
	}

	/**
	 * Swaps OK for cancel and shows the progress label reset to 0/0 until updateProgress replaces
	 * that text.
	 */
	public void startDownload() {
		mOk.setVisibility(View.GONE);
		mCancel.setVisibility(View.VISIBLE);
		mPrgressText.setText("0/0");
		mPrgressText.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Brings OK back next to cancel and hides the progress label, so the user can pick again.
	 */
	public void downloadFailed() {
		mPrgressText.setVisibility(View.GONE);
		mOk.setVisibility(View.VISIBLE);
		mCancel.setVisibility(View.VISIBLE);
	}

	public void updateProgress(String progress) {
		mPrgressText.setText(progress);
	}

	/**
	 * Passes straight to Dialog.setCancelable, which controls whether the back key can close the
	 * dialog.
	 */
	public void setIsCancelable(boolean isCancelable) {
		setCancelable(isCancelable);
	}

	/**
	 * true gives the cancel button the "later" label and false the "exit" label; the stored flag
	 * is read only here.
	 */
	public void setCancelOrExit(boolean visible) {
		isCancelVisible = visible;
		if (isCancelVisible) {
			mCancel.setText("稍后再说");
		} else {
			mCancel.setText("退出");
		}
	}
	
	public void setCancelText(String txt) {
		mCancel.setText(txt);
	}

	public void showDialog() {
		show();
		// The content view is set on the window after show(), not through the dialog before it.
		getWindow().setContentView(mView);
	}

	public void close() {
		cancel();
	}

}
