package com.oblaria.ui.view;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

/**
 * 按住录音按钮: records an AMR clip with MediaRecorder while pressed; releasing it reports the file and
 * its length in milliseconds. Sliding off the top cancels; clips under a second are discarded.
 */
public class AudioRecordButton extends Button {
	private static final long MIN_TIME = 1000;
	private OnFinishedRecordListener mListener;
	private MediaRecorder mRecorder;
	private File mFile;
	private long mStartTime;

	public AudioRecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("按住 说话");
	}

	public void setOnFinishedRecordListener(OnFinishedRecordListener listener) {
		mListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startRecord();
			break;
		case MotionEvent.ACTION_MOVE:
			setText(event.getY() < 0 ? "松开手指 取消发送" : "松开 结束");
			break;
		case MotionEvent.ACTION_UP:
			stopRecord(event.getY() >= 0);
			break;
		case MotionEvent.ACTION_CANCEL:
			stopRecord(false);
			break;
		}
		return true;
	}

	private void startRecord() {
		mFile = new File(getContext().getCacheDir(), "voice_" + System.currentTimeMillis() + ".amr");
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mRecorder.setOutputFile(mFile.getAbsolutePath());
		try {
			mRecorder.prepare();
			mRecorder.start();
			mStartTime = SystemClock.uptimeMillis();
			setPressed(true);
			setText("松开 结束");
		} catch (IOException | RuntimeException e) {
			mRecorder.release();
			mRecorder = null;
			Toast.makeText(getContext(), "无法录音", Toast.LENGTH_SHORT).show();
		}
	}

	private void stopRecord(boolean send) {
		setPressed(false);
		setText("按住 说话");
		if (mRecorder == null) {
			return;
		}
		long time = SystemClock.uptimeMillis() - mStartTime;
		try {
			mRecorder.stop();
		} catch (RuntimeException e) {
			send = false;
		}
		mRecorder.release();
		mRecorder = null;
		if (send && time < MIN_TIME) {
			Toast.makeText(getContext(), "录音时间太短", Toast.LENGTH_SHORT).show();
			send = false;
		}
		if (send && mListener != null) {
			mListener.onFinishedRecord(mFile.getAbsolutePath(), time);
		} else {
			mFile.delete();
		}
	}

	public interface OnFinishedRecordListener {
		void onFinishedRecord(String audioPath, long time);
	}
}
