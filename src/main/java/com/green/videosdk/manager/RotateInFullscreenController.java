/*
 * Video controller that treats full screen as an orientation change of the hosting Activity. A tap
 * outside full screen enters it, and the full-screen button toggles between portrait and
 * landscape. Back, from the key or the button, leaves full screen and releases the MyVideoView
 * given through setVideoView. The Activity is looked up once, at construction, and showFullIcon
 * offers the toggle only for wide videos.
 */
package com.green.videosdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.dueeeke.videocontroller.StandardVideoController;
import com.dueeeke.videoplayer.util.PlayerUtils;
import com.green.videosdk.R;
import com.green.videosdk.ui.widget.MyVideoView;

public class RotateInFullscreenController extends StandardVideoController {

    /**
     * May be null, in which case doStartStopFullScreen does nothing.
     */
    private Activity mActivity;
    private MyVideoView myVideoView;
    public RotateInFullscreenController(Context context) {
        this(context, null);
    }

    public RotateInFullscreenController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotateInFullscreenController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mActivity = PlayerUtils.scanForActivity(context);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // 非全屏时单击直接进入全屏
        if (!mMediaPlayer.isFullScreen()) {
            mMediaPlayer.startFullScreen();
            return true;
        }
        // In full screen a tap only toggles the controls, and the event is consumed either way.
        if (mShowing) {
            hide();
        } else {
            show();
        }
        return true;
    }

    @Override
    protected void doStartStopFullScreen() {
        if (mActivity == null) return;
        // Tests the requested orientation, so any value other than landscape, including
        // unspecified, switches to landscape.
        int currentOrientation = mActivity.getRequestedOrientation();
        if (currentOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            mActivity.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            mActivity.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // Selection follows the orientation just requested.
        mFullScreenButton.setSelected(currentOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void setPlayerState(int playerState) {
        super.setPlayerState(playerState);
        // Runs after super. States 10 and 11 both disable mOrientationHelper, and 11 also clears
        // the toggle selection and hides the thumbnail.
        switch (playerState) {
            case 10:
                mOrientationHelper.disable();
                break;
            case 11:
                mFullScreenButton.setSelected(false);
                getThumb().setVisibility(GONE);
                mOrientationHelper.disable();
                break;
        }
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
        } else if (id == R.id.back) {
            stopFullScreenFromUser();
            // Release is skipped until setVideoView has been called.
            if(myVideoView!=null){
                myVideoView.release();
            }
        } else if (id == R.id.thumb) {
            mMediaPlayer.start();
            mMediaPlayer.startFullScreen();
        } else if (id == R.id.iv_replay) {
            mMediaPlayer.replay(true);
            mMediaPlayer.startFullScreen();
        }
    }

    @Override
    public boolean onBackPressed() {
        // While locked, back is consumed: the controls and a lock hint are shown instead of
        // leaving.
        if (mIsLocked) {
            show();
            Toast.makeText(getContext(), R.string.dkplayer_lock_tip, Toast.LENGTH_SHORT).show();
            return true;
        }
        if (mMediaPlayer.isFullScreen()) {
            stopFullScreenFromUser();
            if(myVideoView!=null){
                myVideoView.release();
            }
            return true;
        }
        return super.onBackPressed();
    }

    public void setVideoView(MyVideoView videoView){
        myVideoView = videoView;
    }

    /**
     * The toggle shows only at an aspect ratio of 1.5 or more. For example, 1920x1080 gives about
     * 1.78 and shows it, while 1080x1080 gives 1.0 and makes it invisible but keeps it in the
     * layout. A zero or negative size leaves the toggle unchanged.
     */
    public void showFullIcon(int width, int hight) {
        if (width > 0 && hight > 0) {
            float scale = (float) width / hight;
            mFullScreenButton.setVisibility(scale >= 1.5 ? VISIBLE : INVISIBLE);
        }
    }
}
