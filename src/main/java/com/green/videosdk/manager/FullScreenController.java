/*
 * Video controller whose back button closes the hosting Activity, while taps on lock, play and
 * replay go to the base class actions. It hides the full-screen button in player state 11 and sets
 * the bottom bar padding for both landscape directions.
 */
package com.green.videosdk.manager;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dueeeke.videocontroller.StandardVideoController;
import com.dueeeke.videoplayer.util.PlayerUtils;
import com.green.videosdk.R;

public class FullScreenController extends StandardVideoController {



    public FullScreenController(Context context) {
        super(context);
    }

    public FullScreenController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.lock) {
            doLockUnlock();
        } else if (id == R.id.iv_play || id == R.id.iv_replay) {
            doPauseResume();
        } else if (id == R.id.back) {
            Activity activity = PlayerUtils.scanForActivity(getContext());
            activity.finish();
        }
    }

    @Override
    public void setPlayerState(int playerState) {
        super.setPlayerState(playerState);
        // Checked after super, so this hide wins over any visibility the base class set for the
        // state.
        if (playerState == 11) {
           mFullScreenButton.setVisibility(GONE);
        }
    }

    @Override
    protected void adjustReserveLandscape() {
        super.adjustReserveLandscape();
        // Reverse landscape puts mPadding plus the default spacing on the right and no padding on
        // the left.
        mBottomContainer.setPadding(0, 0, (int) (mPadding + getResources().getDimension(R.dimen.dkplayer_default_spacing)), 0);
    }

    @Override
    protected void adjustLandscape() {
        super.adjustLandscape();
        // Normal landscape puts mPadding on the left and only the default spacing on the right.
        mBottomContainer.setPadding(mPadding, 0, (int) (getResources().getDimension(R.dimen.dkplayer_default_spacing)), 0);
    }
}
