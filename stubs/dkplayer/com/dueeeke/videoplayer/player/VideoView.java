// Stand-in for DKVideoPlayer (video view keeping its URL and play state; playback runs by the clock, nothing is decoded): no registry serves it.
package com.dueeeke.videoplayer.player;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.controller.MediaPlayerControl;
import com.dueeeke.videoplayer.util.PlayerUtils;

/**
 * Holds the URL, the play state and a position that advances with the clock while playing. The
 * duration is unknown (0) because no decoder runs. States go IDLE → PREPARING → PREPARED → PLAYING
 * ⇄ PAUSED; an empty URL gives ERROR. Full screen moves the inner container (with the controller)
 * onto the activity's content view and back.
 */
public class VideoView<P extends AbstractPlayer> extends FrameLayout implements MediaPlayerControl {
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;

    public static final int PLAYER_NORMAL = 10;
    public static final int PLAYER_FULL_SCREEN = 11;

    protected final FrameLayout mPlayerContainer;
    protected BaseVideoController mVideoController;
    protected String mUrl;
    protected boolean mIsLooping;
    protected int mCurrentPlayState = STATE_IDLE;
    protected int mCurrentPlayerState = PLAYER_NORMAL;
    protected boolean mIsFullScreen;

    private long mPositionBase;
    private long mPlayStartedAt;

    private final Runnable mPrepared = new Runnable() {
        @Override
        public void run() {
            if (mCurrentPlayState != STATE_PREPARING) return;
            setPlayState(STATE_PREPARED);
            play();
        }
    };

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPlayerContainer = new FrameLayout(context);
        addView(mPlayerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setLooping(boolean looping) {
        mIsLooping = looping;
    }

    @SuppressWarnings("unchecked")
    public void setVideoController(BaseVideoController controller) {
        if (mVideoController != null) mPlayerContainer.removeView(mVideoController);
        mVideoController = controller;
        if (controller == null) return;
        ViewGroup parent = (ViewGroup) controller.getParent();
        if (parent != null) parent.removeView(controller);
        controller.setMediaPlayer(this);
        mPlayerContainer.addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        controller.setPlayerState(mCurrentPlayerState);
        controller.setPlayState(mCurrentPlayState);
    }

    @Override
    public void start() {
        switch (mCurrentPlayState) {
            case STATE_IDLE:
            case STATE_ERROR:
                startPrepare();
                break;
            case STATE_PLAYBACK_COMPLETED:
                replay(true);
                break;
            case STATE_PREPARED:
            case STATE_PAUSED:
                play();
                break;
            default:
                break;
        }
    }

    private void startPrepare() {
        if (mUrl == null || mUrl.isEmpty()) {
            setPlayState(STATE_ERROR);
            return;
        }
        VideoViewManager.instance().setCurrent(this);
        setPlayState(STATE_PREPARING);
        removeCallbacks(mPrepared);
        post(mPrepared);
    }

    private void play() {
        mPlayStartedAt = SystemClock.elapsedRealtime();
        setKeepScreenOn(true);
        setPlayState(STATE_PLAYING);
    }

    @Override
    public void pause() {
        if (mCurrentPlayState != STATE_PLAYING) return;
        mPositionBase = getCurrentPosition();
        setKeepScreenOn(false);
        setPlayState(STATE_PAUSED);
    }

    public void resume() {
        if (mCurrentPlayState == STATE_PAUSED) play();
    }

    public void release() {
        removeCallbacks(mPrepared);
        if (mIsFullScreen) stopFullScreen();
        mPositionBase = 0;
        setKeepScreenOn(false);
        VideoViewManager.instance().clearCurrent(this);
        setPlayState(STATE_IDLE);
    }

    @Override
    public void replay(boolean resetPosition) {
        if (resetPosition) mPositionBase = 0;
        startPrepare();
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        if (mCurrentPlayState == STATE_PLAYING) {
            return mPositionBase + SystemClock.elapsedRealtime() - mPlayStartedAt;
        }
        return mPositionBase;
    }

    @Override
    public void seekTo(long pos) {
        mPositionBase = Math.max(0, pos);
        mPlayStartedAt = SystemClock.elapsedRealtime();
    }

    @Override
    public boolean isPlaying() {
        return mCurrentPlayState == STATE_PLAYING;
    }

    @Override
    public void startFullScreen() {
        if (mIsFullScreen) return;
        Activity activity = PlayerUtils.scanForActivity(getContext());
        if (activity == null) return;
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) return;
        removeView(mPlayerContainer);
        content.addView(mPlayerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIsFullScreen = true;
        setPlayerState(PLAYER_FULL_SCREEN);
    }

    @Override
    public void stopFullScreen() {
        if (!mIsFullScreen) return;
        ViewGroup parent = (ViewGroup) mPlayerContainer.getParent();
        if (parent != null) parent.removeView(mPlayerContainer);
        addView(mPlayerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIsFullScreen = false;
        setPlayerState(PLAYER_NORMAL);
    }

    @Override
    public boolean isFullScreen() {
        return mIsFullScreen;
    }

    /** Back press for this view: the controller first, then leaving full screen. */
    public boolean onBackPressed() {
        if (mVideoController != null && mVideoController.onBackPressed()) return true;
        if (mIsFullScreen) {
            stopFullScreen();
            return true;
        }
        return false;
    }

    protected void setPlayState(int playState) {
        mCurrentPlayState = playState;
        if (mVideoController != null) mVideoController.setPlayState(playState);
    }

    protected void setPlayerState(int playerState) {
        mCurrentPlayerState = playerState;
        if (mVideoController != null) mVideoController.setPlayerState(playerState);
    }
}
