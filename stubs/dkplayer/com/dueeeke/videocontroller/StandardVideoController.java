// Stand-in for DKVideoPlayer's standard overlay (thumbnail, play/replay, full screen, lock, back): no registry serves it.
package com.dueeeke.videocontroller;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dueeeke.videoplayer.controller.GestureVideoController;
import com.dueeeke.videoplayer.controller.MediaPlayerControl;
import com.dueeeke.videoplayer.util.PlayerUtils;
import com.green.videosdk.R;

/**
 * Overlay from layout dkplayer_layout_standard_controller. In full screen the back and lock
 * buttons show; while locked, taps only show the lock. With orientation enabled, turning the device
 * to landscape enters full screen and back to portrait leaves it.
 */
public class StandardVideoController extends GestureVideoController<MediaPlayerControl> implements View.OnClickListener {
    protected ImageView mFullScreenButton;
    protected LinearLayout mBottomContainer;
    protected ImageView mLockButton;
    protected ImageView mPlayButton;
    protected ImageView mReplayButton;
    protected ImageView mBackButton;
    protected ImageView mThumb;
    /** Room kept for a status bar or cutout on the side of the bottom bar in landscape. */
    protected int mPadding;
    protected OrientationEventListener mOrientationHelper;
    private boolean mEnableOrientation;
    private int mLastOrientation;

    public StandardVideoController(Context context) {
        this(context, null);
    }

    public StandardVideoController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StandardVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dkplayer_layout_standard_controller;
    }

    @Override
    protected void initView() {
        super.initView();
        mFullScreenButton = findViewById(R.id.fullscreen);
        mBottomContainer = findViewById(R.id.bottom_container);
        mLockButton = findViewById(R.id.lock);
        mPlayButton = findViewById(R.id.iv_play);
        mReplayButton = findViewById(R.id.iv_replay);
        mBackButton = findViewById(R.id.back);
        mThumb = findViewById(R.id.thumb);
        for (View v : new View[]{mFullScreenButton, mLockButton, mPlayButton, mReplayButton, mBackButton, mThumb}) {
            v.setOnClickListener(this);
        }
        int statusBar = getResources().getIdentifier("status_bar_height", "dimen", "android");
        mPadding = statusBar > 0 ? getResources().getDimensionPixelSize(statusBar) : 0;
        mOrientationHelper = new OrientationEventListener(getContext()) {
            @Override
            public void onOrientationChanged(int orientation) {
                onDeviceTurned(orientation);
            }
        };
    }

    public ImageView getThumb() {
        return mThumb;
    }

    public void setEnableOrientation(boolean enable) {
        mEnableOrientation = enable;
        if (enable && isAttachedToWindow()) {
            mOrientationHelper.enable();
        } else {
            mOrientationHelper.disable();
        }
    }

    private void onDeviceTurned(int orientation) {
        Activity activity = PlayerUtils.scanForActivity(getContext());
        if (activity == null || mMediaPlayer == null || mIsLocked || orientation == OrientationEventListener.ORIENTATION_UNKNOWN) return;
        int target;
        if (orientation >= 340 || orientation <= 20) {
            target = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if (orientation >= 260 && orientation <= 280) {
            target = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else if (orientation >= 70 && orientation <= 90) {
            target = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else {
            return;
        }
        if (target == mLastOrientation) return;
        mLastOrientation = target;
        activity.setRequestedOrientation(target);
        if (target == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            if (mMediaPlayer.isFullScreen()) mMediaPlayer.stopFullScreen();
            adjustPortrait();
        } else {
            if (!mMediaPlayer.isFullScreen()) mMediaPlayer.startFullScreen();
            if (target == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) adjustLandscape(); else adjustReserveLandscape();
        }
    }

    protected void adjustPortrait() {
        mBottomContainer.setPadding(0, 0, 0, 0);
    }

    protected void adjustLandscape() {
        mBottomContainer.setPadding(mPadding, 0, 0, 0);
    }

    protected void adjustReserveLandscape() {
        mBottomContainer.setPadding(0, 0, mPadding, 0);
    }

    protected void doLockUnlock() {
        mIsLocked = !mIsLocked;
        mLockButton.setSelected(mIsLocked);
        show();
    }

    @Override
    public void setPlayerState(int playerState) {
        super.setPlayerState(playerState);
        boolean full = playerState == 11;
        mBackButton.setVisibility(full ? VISIBLE : GONE);
        mLockButton.setVisibility(full ? VISIBLE : GONE);
        mFullScreenButton.setSelected(full);
        if (!full) {
            mIsLocked = false;
            mLockButton.setSelected(false);
            adjustPortrait();
        } else {
            Activity activity = PlayerUtils.scanForActivity(getContext());
            if (activity != null && activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                adjustReserveLandscape();
            } else {
                adjustLandscape();
            }
        }
    }

    @Override
    public void setPlayState(int playState) {
        super.setPlayState(playState);
        switch (playState) {
            case 0:
                mThumb.setVisibility(VISIBLE);
                mReplayButton.setVisibility(GONE);
                mPlayButton.setSelected(false);
                removeCallbacks(mShowProgress);
                break;
            case 3:
                mThumb.setVisibility(GONE);
                mReplayButton.setVisibility(GONE);
                mPlayButton.setSelected(true);
                post(mShowProgress);
                break;
            case 4:
                mPlayButton.setSelected(false);
                removeCallbacks(mShowProgress);
                break;
            case 5:
                mReplayButton.setVisibility(VISIBLE);
                mPlayButton.setSelected(false);
                removeCallbacks(mShowProgress);
                break;
            case -1:
                mPlayButton.setSelected(false);
                removeCallbacks(mShowProgress);
                break;
            default:
                break;
        }
    }

    @Override
    public void show() {
        super.show();
        if (mCurrentPlayerState == 11) mLockButton.setVisibility(VISIBLE);
        mBottomContainer.setVisibility(mIsLocked ? GONE : VISIBLE);
        if (mCurrentPlayerState == 11) mBackButton.setVisibility(mIsLocked ? GONE : VISIBLE);
    }

    @Override
    public void hide() {
        super.hide();
        mBottomContainer.setVisibility(GONE);
        mLockButton.setVisibility(GONE);
        mBackButton.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fullscreen) {
            doStartStopFullScreen();
        } else if (id == R.id.lock) {
            doLockUnlock();
        } else if (id == R.id.iv_play) {
            doPauseResume();
        } else if (id == R.id.iv_replay) {
            if (mMediaPlayer != null) mMediaPlayer.replay(true);
        } else if (id == R.id.back) {
            stopFullScreenFromUser();
        } else if (id == R.id.thumb) {
            if (mMediaPlayer != null) mMediaPlayer.start();
        }
    }

    @Override
    public boolean onBackPressed() {
        if (mIsLocked) {
            show();
            Toast.makeText(getContext(), R.string.dkplayer_lock_tip, Toast.LENGTH_SHORT).show();
            return true;
        }
        if (mMediaPlayer != null && mMediaPlayer.isFullScreen()) {
            stopFullScreenFromUser();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mEnableOrientation) mOrientationHelper.enable();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mOrientationHelper.disable();
    }
}
