package com.oblaria.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * 倒计时：到期前每隔countDownInterval调用onTick，到期调用onFinish，均在主线程。
 * cancel()在start()之前、结束之后或onTick之中调用都可以。
 */
public abstract class CountDownTimer {

	private final long mMillisInFuture;
	private final long mCountdownInterval;
	private long mStopTimeInFuture;
	private boolean mCancelled = false;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			if (mCancelled) {
				return;
			}
			long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
			if (millisLeft <= 0) {
				onFinish();
				return;
			}
			if (millisLeft < mCountdownInterval) {
				mHandler.postDelayed(this, millisLeft);
				return;
			}
			long tickStart = SystemClock.elapsedRealtime();
			onTick(millisLeft);
			if (mCancelled) {
				return;
			}
			long delay = mCountdownInterval - (SystemClock.elapsedRealtime() - tickStart);
			mHandler.postDelayed(this, Math.max(0, delay));
		}
	};

	public CountDownTimer(long millisInFuture, long countDownInterval) {
		mMillisInFuture = millisInFuture;
		mCountdownInterval = countDownInterval;
	}

	public final void cancel() {
		mCancelled = true;
		mHandler.removeCallbacks(mTick);
	}

	public final CountDownTimer start() {
		mHandler.removeCallbacks(mTick);
		mCancelled = false;
		if (mMillisInFuture <= 0) {
			onFinish();
			return this;
		}
		mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
		mHandler.post(mTick);
		return this;
	}

	public abstract void onTick(long millisUntilFinished);

	public abstract void onFinish();
}
