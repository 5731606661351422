/*
 * Composes a short message made of typed text and at most one recorded audio clip, then returns
 * both to the caller. Each finished recording replaces the previous one with a row that plays on
 * tap, tracks progress on a seek bar and can be deleted. The current player is kept in
 * mMediaPlayer, and mAudioHandler runs the progress updates; releasePlayer clears both and is
 * called on replace, delete and destroy. The OK button sets a result only when there is text or an
 * audio path.
 */
package com.oblaria.ui;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.oblaria.R;
import com.oblaria.ui.view.AudioRecordButton;
import com.oblaria.ui.view.TitleView;
import com.oblaria.util.SoftInputUtils;

import java.io.IOException;

import org.apache.commons.lang.StringUtils;

public class MessageActivity extends BaseActivity {

    private Context mContext;
    private String mMessage;
    private TitleView mTitle;
    private EditText mMessageEditText;
    private LinearLayout mRecordList;
    private AudioRecordButton mRecordButton;
    private Button mOkButton;
    /**
     * A single handler drives progress updates for the current row; releasePlayer clears every
     * pending callback on it.
     */
    private Handler mAudioHandler = new Handler();
    /**
     * Path of the current recording; it is empty when there is none, which is what the OK check
     * tests.
     */
    private String mAudioPath = "";
    private MediaPlayer mMediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.message_layout);
        mContext = this;

        initView();
    }

    private void initView() {
        mTitle = (TitleView) findViewById(R.id.title);
        mTitle.setTitle("捎话");
        mTitle.setBackButtonImage(R.drawable.back_selector);
        mTitle.hideRightButton();
        mTitle.setBackButtonListener(backListener);

        mMessageEditText = (EditText) findViewById(R.id.message);
        mRecordList = (LinearLayout) findViewById(R.id.record_list);
        mRecordButton = (AudioRecordButton) findViewById(R.id.recordSelect);

        mRecordButton.setOnFinishedRecordListener(new AudioRecordButton.OnFinishedRecordListener() {

            @Override
            public void onFinishedRecord(final String audioPath, long secondTime) {
                // The newest recording becomes the one sent on OK, replacing any earlier path.
                mAudioPath = audioPath;
                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View audioContent = inflater.inflate(R.layout.send_message_audio_layout,
                        null);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                int margin = mContext.getResources().getDimensionPixelOffset(R.dimen.dimen10dp);
                // A 10 dp margin on the left, top and right and none at the bottom.
                lp.setMargins(margin, margin, margin, 0);

                final TextView durationTime = (TextView) audioContent
                        .findViewById(R.id.audio_duration);
                final TextView playTime = (TextView) audioContent
                        .findViewById(R.id.audio_playtime);

                final SeekBar seekBar = (SeekBar) audioContent.findViewById(R.id.audio_seekbar);
                final MediaPlayer oMediaPlayer = new MediaPlayer();
                // Copies the playback position to the seek bar every 100 ms while playing and
                // stops rescheduling itself once playback ends.
                final Runnable updateThread = new Runnable() {
                    public void run() {
                        seekBar.setProgress(oMediaPlayer.getCurrentPosition());
                        if (oMediaPlayer.isPlaying()) {
                            mAudioHandler.postDelayed(this, 100);
                        }
                    }
                };

                final TextView endTime = (TextView) audioContent.findViewById(R.id.audio_endtime);
                final Button delete = (Button) audioContent.findViewById(R.id.audio_delete_btn);
                delete.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Deleting removes the row, forgets the path and releases the player, so
                        // OK then sends text only.
                        mRecordList.removeView(audioContent);
                        mAudioPath = "";
                        releasePlayer();
                    }
                });

                String durationStr = formatLongToTimeStr(secondTime);
                durationTime.setText(durationStr);
                endTime.setText(durationStr);
                // Only one recording row is kept; the old row is removed and its player released
                // before the new one is stored, because calling releasePlayer after the assignment
                // would release the new player.
                mRecordList.removeAllViews();
                releasePlayer();
                mMediaPlayer = oMediaPlayer;
                mRecordList.addView(audioContent, lp);
                audioContent.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Tapping while playing resets the player to stop it and cancels the
                        // updater; tapping again restarts from the beginning through playMusic.
                        if (oMediaPlayer.isPlaying()) {
                            oMediaPlayer.reset();
                            mAudioHandler.removeCallbacks(updateThread);

                        } else {
                            playMusic(oMediaPlayer, audioPath);
                            // The maximum is the duration in milliseconds, matching the positions
                            // the updater writes.
                            seekBar.setMax(oMediaPlayer.getDuration());
                            // Removing before posting keeps at most one update loop running.
                            mAudioHandler.removeCallbacks(updateThread);
                            mAudioHandler.post(updateThread);
                        }
                    }
                });

                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Each progress change, including the ones the updater sets, refreshes the
                        // elapsed-time label from the player position in milliseconds.
                        playTime.setText(formatLongToTimeStr(Long.valueOf(oMediaPlayer
                                .getCurrentPosition())));
                    }
                });

            }
        });

        mOkButton = (Button) findViewById(R.id.ok);
        mOkButton.setOnClickListener(okListener);

    }

    private void playMusic(MediaPlayer mediaPlayer, String audioPath) {
        try {
            // Reset returns the player to its idle state, so the same instance can be loaded again
            // after a stop or after playback ends; prepare runs synchronously before start. An
            // IOException is only printed, and playback does not begin.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(audioPath);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void releasePlayer() {
        // A null token removes every pending runnable and message, so no updater touches a
        // released player.
        mAudioHandler.removeCallbacksAndMessages(null);
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    protected void onDestroy() {
        releasePlayer();
        super.onDestroy();
    }

    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private View.OnClickListener okListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SoftInputUtils.setHideSoftInput(mContext, mMessageEditText);
            mMessage = mMessageEditText.getText().toString().trim();
            // The result is set only if the trimmed text or the audio path is non-empty; otherwise
            // the activity finishes with the default canceled result.
            if (!mMessage.equals("") || !StringUtils.isEmpty(mAudioPath)) {
                Intent data = new Intent();
                data.putExtra("resultData", mMessage);
                data.putExtra("audioPath", mAudioPath);
                setResult(RESULT_OK, data);
            }
            finish();

        }
    };

    /**
     * 将毫秒数格式化为 "h:mm:ss"
     * @param durationMillis 毫秒数
     */
    private static String formatLongToTimeStr(Long durationMillis) {
        int hour = 0;
        int minute = 0;
        // Milliseconds are truncated to whole seconds, then carried into minutes and hours. For
        // example, 3725000 ms gives 3725 s, which is 62 min 5 s, then 1 h 2 min, so the output is
        // "1:02:05". An input of 45000 gives "0:00:45". Minutes and seconds are zero-padded to two
        // digits, and hours are not padded.
        int second = (durationMillis.intValue() / 1000);
        if (second >= 60) {
            minute = second / 60; // 取整
            second = second % 60; // 取余
        }
        if (minute >= 60) {
            hour = minute / 60; // 取整
            minute = minute % 60; // 取余

        }
        String strtime = hour + ":" + (String.valueOf(minute).length() < 2 ? "0" + minute : minute)
                + ":" + (String.valueOf(second).length() < 2 ? "0" + second : second);
        return strtime;
    }

}
