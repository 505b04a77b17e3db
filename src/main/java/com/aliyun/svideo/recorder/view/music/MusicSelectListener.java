package com.aliyun.svideo.recorder.view.music;

import com.aliyun.svideo.base.http.MusicFileBean;

/**
 * Receives the music file picked in MusicFilesDialog and the start time to play it from.
 */
public interface MusicSelectListener {
    void onMusicSelect(MusicFileBean musicFileBean, long startTime);
}
