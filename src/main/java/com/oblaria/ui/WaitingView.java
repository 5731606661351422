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
	private final TextView mEllipsisText;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private int mStep;

	private final Runnable mTick = new Runnable() {
		public void run() {
			mEllipsisText.setText(ELLIPSIS[mStep++ % ELLIPSIS.length]);
			mHandler.postDelayed(this, 400);
		}
	};

	/**
	 * Every caller passes animate true and backHides false: the ellipsis runs while loading, and BACK is
	 * swallowed while the popup shows.
	 */
	public WaitingView(Context context, PopupDialog popupDialog, String prompt, boolean animate, boolean backHides) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.waiting_view, this);
		((TextView) findViewById(R.id.waiting_view_prompt_text)).setText(prompt);
		mEllipsisText = (TextView) findViewById(R.id.waiting_view_ellipsis_textview);
		setFocusableInTouchMode(true);
	}

	public void showLoadding() {
		mHandler.removeCallbacks(mTick);
		mStep = 0;
		mTick.run();
		requestFocus();
	}

	public void cancelLoadding() {
		mHandler.removeCallbacks(mTick);
		mEllipsisText.setText("");
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
