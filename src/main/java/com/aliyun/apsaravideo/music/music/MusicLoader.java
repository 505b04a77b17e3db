package com.aliyun.apsaravideo.music.music;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.aliyun.svideo.base.http.MusicFileBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the music files on the device from MediaStore and hands them to the callback on the main
 * thread.
 */
public class MusicLoader {
    private final Context mContext;
    private LoadCallback mCallback;

    public MusicLoader(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setCallback(LoadCallback callback) {
        mCallback = callback;
    }

    public void loadMusicFiles() {
        new LoadTask(this).execute();
    }

    private List<MusicFileBean> queryMusicFiles() {
        List<MusicFileBean> files = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Audio.Media.TITLE},
                MediaStore.Audio.Media.IS_MUSIC + " != 0",
                null,
                MediaStore.Audio.Media.TITLE);
            if (cursor != null) {
                int titleIndex = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
                while (cursor.moveToNext()) {
                    MusicFileBean bean = new MusicFileBean();
                    bean.title = cursor.getString(titleIndex);
                    files.add(bean);
                }
            }
        } catch (SecurityException e) {
            // Without the storage permission the list stays empty.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return files;
    }

    private static class LoadTask extends AsyncTask<Void, Void, List<MusicFileBean>> {
        private final MusicLoader mLoader;

        LoadTask(MusicLoader loader) {
            mLoader = loader;
        }

        @Override
        protected List<MusicFileBean> doInBackground(Void... voids) {
            return mLoader.queryMusicFiles();
        }

        @Override
        protected void onPostExecute(List<MusicFileBean> files) {
            if (mLoader.mCallback != null) {
                mLoader.mCallback.onLoadMusicFiles(files);
            }
        }
    }

    public interface LoadCallback {
        void onLoadLocalMusicCompleted(List<EffectBody<MusicFileBean>> musicList);

        void onLoadNetMusicCompleted(List<EffectBody<MusicFileBean>> musicList);

        void onSearchNetMusicCompleted(List<EffectBody<MusicFileBean>> musicList);

        void onLoadMusicFiles(List<MusicFileBean> musicFileList);
    }
}
