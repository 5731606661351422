package com.oblaria.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblaria.R;

/**
 * 等待提示: the prompt with a running ellipsis, shown in a {@link PopupDialog} while a request is under way.
 */
public class WaitingView extends LinearLayout {
	private static final String[] ELLIPSIS = { "", ".", "..", "..." };
	private final PopupDialog mPopupDialog;
	private final TextView mEllipsisText;
	private final boolean mAnimate;
	private final boolean mBackHides;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private int mStep;

	private final Runnable mTick = new Runnable() {
		public void run() {
			mEllipsisText.setText(ELLIPSIS[mStep++ % ELLIPSIS.length]);
			mHandler.postDelayed(this, 400);
		}
	};

	/**
	 * @param animate the ellipsis after the prompt runs while loading
	 * @param backHides the BACK key hides the popup; otherwise BACK is swallowed while it shows
	 */
	public WaitingView(Context context, PopupDialog popupDialog, String prompt, boolean animate, boolean backHides) {
		super(context);
		mPopupDialog = popupDialog;
		mAnimate = animate;
		mBackHides = backHides;
		LayoutInflater.from(context).inflate(R.layout.waiting_view, this);
		((TextView) findViewById(R.id.waiting_view_prompt_text)).setText(prompt);
		mEllipsisText = (TextView) findViewById(R.id.waiting_view_ellipsis_textview);
		setFocusableInTouchMode(true);
	}

	public void showLoadding() {
		mHandler.removeCallbacks(mTick);
		mStep = 0;
		if (mAnimate) {
			mTick.run();
		}
		requestFocus();
	}

	public void cancelLoadding() {
		mHandler.removeCallbacks(mTick);
		mEllipsisText.setText("");
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (mBackHides && event.getAction() == KeyEvent.ACTION_UP) {
				mPopupDialog.hide();
				cancelLoadding();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
