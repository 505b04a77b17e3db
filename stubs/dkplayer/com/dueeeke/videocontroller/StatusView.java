// Stand-in for DKVideoPlayer's error overlay (message and retry button): no registry serves it.
package com.dueeeke.videocontroller;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dueeeke.videoplayer.controller.MediaPlayerControl;
import com.green.videosdk.R;

/** Laid over a controller by {@link #showErrorView}; the retry button replays from where it stopped. */
public class StatusView extends LinearLayout {
    private MediaPlayerControl mMediaPlayer;

    public StatusView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.BLACK);
        setClickable(true);
        TextView message = new TextView(context);
        message.setTextColor(Color.WHITE);
        message.setText(R.string.dkplayer_error_message);
        addView(message);
        Button retry = new Button(context);
        retry.setText(R.string.dkplayer_retry);
        retry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mMediaPlayer != null) mMediaPlayer.replay(false);
            }
        });
        addView(retry);
    }

    public void attachMediaPlayer(MediaPlayerControl mediaPlayer) {
        mMediaPlayer = mediaPlayer;
    }

    public void showErrorView(View parent) {
        if (getParent() == null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        setVisibility(VISIBLE);
    }

    public void dismiss() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) parent.removeView(this);
    }
}
