// Stand-in for DKVideoPlayer (global config and the video view now playing): no registry serves it.
package com.dueeeke.videoplayer.player;

public class VideoViewManager {
    private static VideoViewConfig sConfig;
    private static VideoViewManager sInstance;

    private boolean mPlayOnMobileNetwork;
    private VideoView<?> mCurrent;

    private VideoViewManager() {
    }

    public static void setConfig(VideoViewConfig config) {
        sConfig = config;
    }

    public static synchronized VideoViewManager instance() {
        if (sInstance == null) sInstance = new VideoViewManager();
        return sInstance;
    }

    public void setPlayOnMobileNetwork(boolean playOnMobileNetwork) {
        mPlayOnMobileNetwork = playOnMobileNetwork;
    }

    void setCurrent(VideoView<?> view) {
        mCurrent = view;
    }

    void clearCurrent(VideoView<?> view) {
        if (mCurrent == view) mCurrent = null;
    }

    /** Lets the playing video view (and its controller) take the back press; true when consumed. */
    public boolean onBackPressed() {
        return mCurrent != null && mCurrent.onBackPressed();
    }
}
