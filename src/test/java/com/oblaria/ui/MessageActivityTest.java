/*
 * Drives MessageActivity by touch, recording clips of set lengths, deleting one, playing another,
 * then checking the text and clip path returned through OK. The record helper presses the record
 * button, advances the main looper's clock by the hold time and releases it, so a clip's length
 * comes from that idle and not from real time.
 */
package com.oblaria.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.oblaria.R;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {
	/** Holds the record button down for the given time. */
	private static void record(View button, long millis) {
		// Both events take the looper clock's uptime, and the idle between them moves that clock
		// forward, so down and up are about millis apart.
		button.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
		button.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
	}

	@Test
	public void recordPlayDeleteAndReturnTextAndClip() {
		MessageActivity a = Robolectric.buildActivity(MessageActivity.class).setup().get();
		View button = a.findViewById(R.id.recordSelect);
		ViewGroup clips = a.findViewById(R.id.record_list);

		// 500 ms is below the one-second minimum, so no row appears.
		record(button, 500);
		assertEquals("a clip under a second is dropped", 0, clips.getChildCount());

		record(button, 2500);
		assertEquals(1, clips.getChildCount());
		// A 2500 ms clip reads 0:00:02, so the shown time drops the half second rather than
		// rounding it up.
		assertEquals("0:00:02", ((TextView) clips.getChildAt(0).findViewById(R.id.audio_duration)).getText().toString());
		clips.getChildAt(0).findViewById(R.id.audio_delete_btn).performClick();
		assertEquals(0, clips.getChildCount());

		record(button, 3000);
		View clip = clips.getChildAt(0);
		// Set before the click so that the player created by the click reports 3000 ms, which
		// becomes the seek bar's max.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		clip.performClick();
		assertEquals(3000, ((SeekBar) clip.findViewById(R.id.audio_seekbar)).getMax());
		// played to the end: the seek bar stops following it
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		// Four seconds outlast the 3000 ms clip, and a zero next-task time means no seek bar
		// update is still scheduled on the main looper.
		assertEquals(Duration.ZERO, ShadowLooper.shadowMainLooper().getNextScheduledTaskTime());

		((EditText) a.findViewById(R.id.message)).setText("在东门等");
		// OK finishes with RESULT_OK, putting the typed text under resultData and the recorded
		// clip's file, ending in .amr, under audioPath.
		a.findViewById(R.id.ok).performClick();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		Intent data = shadowOf(a).getResultIntent();
		assertEquals("在东门等", data.getStringExtra("resultData"));
		assertTrue(data.getStringExtra("audioPath").endsWith(".amr"));
	}
}
