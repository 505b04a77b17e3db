package com.aliyun.apsaravideo.music.music;

/**
 * One entry of a music list as MusicLoader.LoadCallback reports it; T is the music item.
 */
public class EffectBody<T> {
}
