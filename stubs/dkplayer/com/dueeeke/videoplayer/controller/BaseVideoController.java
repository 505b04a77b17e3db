// Stand-in for DKVideoPlayer (base of the overlays laid over a VideoView): no registry serves it.
package com.dueeeke.videoplayer.controller;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.util.PlayerUtils;

import java.util.Locale;

/**
 * Inflates {@link #getLayoutId()} into itself and receives the player's play state (-1 error,
 * 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused, 5 completed) and screen state (10 normal,
 * 11 full screen). {@link #mShowProgress} refreshes {@link #setProgress()} once a second while
 * playing; {@link #mFadeOut} hides the overlay after a few seconds.
 */
public abstract class BaseVideoController<T extends MediaPlayerControl> extends FrameLayout {
    protected View mControllerView;
    protected T mMediaPlayer;
    protected boolean mShowing;
    protected boolean mIsLocked;
    protected int mDefaultTimeout = 4000;
    protected int mCurrentPlayState;
    protected int mCurrentPlayerState = 10;

    protected final Runnable mFadeOut = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    protected final Runnable mShowProgress = new Runnable() {
        @Override
        public void run() {
            int pos = setProgress();
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                postDelayed(this, 1000 - pos % 1000);
            }
        }
    };

    public BaseVideoController(Context context) {
        this(context, null);
    }

    public BaseVideoController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    protected void initView() {
        int layout = getLayoutId();
        if (layout != 0) mControllerView = LayoutInflater.from(getContext()).inflate(layout, this, true);
    }

    protected abstract int getLayoutId();

    public void setMediaPlayer(T mediaPlayer) {
        mMediaPlayer = mediaPlayer;
    }

    public void setPlayState(int playState) {
        mCurrentPlayState = playState;
        if (playState == 0) mIsLocked = false;
    }

    public void setPlayerState(int playerState) {
        mCurrentPlayerState = playerState;
    }

    /** Updates the progress views; returns the position in ms. */
    protected int setProgress() {
        return 0;
    }

    public void show() {
        mShowing = true;
        removeCallbacks(mFadeOut);
        if (mDefaultTimeout > 0) postDelayed(mFadeOut, mDefaultTimeout);
    }

    public void hide() {
        mShowing = false;
        removeCallbacks(mFadeOut);
    }

    protected void doPauseResume() {
        if (mMediaPlayer == null) return;
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        } else {
            mMediaPlayer.start();
        }
    }

    protected void doStartStopFullScreen() {
        if (mMediaPlayer == null) return;
        if (mMediaPlayer.isFullScreen()) {
            stopFullScreenFromUser();
        } else {
            Activity activity = PlayerUtils.scanForActivity(getContext());
            if (activity != null) activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mMediaPlayer.startFullScreen();
        }
    }

    protected void stopFullScreenFromUser() {
        Activity activity = PlayerUtils.scanForActivity(getContext());
        if (activity != null) activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (mMediaPlayer != null) mMediaPlayer.stopFullScreen();
    }

    /** True when the controller consumed the back press. */
    public boolean onBackPressed() {
        return false;
    }

    protected String stringForTime(int timeMs) {
        int totalSeconds = Math.max(0, timeMs) / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return hours > 0
                ? String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mShowProgress);
        removeCallbacks(mFadeOut);
    }
}
