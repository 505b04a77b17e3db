/*
 * Declares one callback, finish, which receives an int maximum music time.
 */
package com.aliyun.svideo.recorder.view.music;

public interface OnMusicFinishListener {
    void finish(int musicMaxTime);
}
