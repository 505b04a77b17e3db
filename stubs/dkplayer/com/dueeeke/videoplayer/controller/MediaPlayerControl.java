// Stand-in for DKVideoPlayer (what a controller may ask of the player): no registry serves it.
package com.dueeeke.videoplayer.controller;

/** Java so Kotlin controllers may use both isPlaying() and the property form (duration, isFullScreen). */
public interface MediaPlayerControl {
    void start();

    void pause();

    long getDuration();

    long getCurrentPosition();

    void seekTo(long pos);

    boolean isPlaying();

    void startFullScreen();

    void stopFullScreen();

    boolean isFullScreen();

    void replay(boolean resetPosition);
}
