/*
 * Shows a vertical list of music files with a back button, loading entries through a MusicLoader
 * and passing picks and cancels to an OnMusicItemListener. Each constructor runs init, which
 * inflates the layout and creates the adapter before initData wires the loader callback and row
 * clicks to it. Calling loadAllMusic fills the list, and its results arrive through the loader
 * callback. Set a listener before the user taps a row or the back button, since both paths call
 * it.
 */
package com.aliyun.apsaravideo.music.music;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.apsaravideo.music.R;
import com.aliyun.svideo.base.OnMusicItemListener;
import com.aliyun.svideo.base.http.MusicFileBean;
import com.aliyun.svideo.common.baseAdapter.BaseQuickAdapter;

import java.util.List;

/**
 * music files list view
 */
public class MusicFilesView extends LinearLayout implements View.OnClickListener {
    private ImageView mAliyunBackBtn;
    private MusicLoader musicLoader;
    private MusicFilesAdapter mMusicAdapter;
    private OnMusicItemListener mOnMusicItemListener;

    public MusicFilesView(Context context) {
        super(context);
        init();
    }

    public MusicFilesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MusicFilesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // initView must run first, because initData registers the row click listener on the
        // adapter that initView creates.
        initView();
        initData();
    }

    private void initData() {
        // Creates the loader only once; later calls keep the existing loader and its callbacks.
        if (musicLoader == null) {
            musicLoader = new MusicLoader(getContext());
            musicLoader.setCallback(new MusicLoader.LoadCallback() {
                @Override
                public void onLoadMusicFiles(List<MusicFileBean> files) {
                    // Replaces the whole list with the loaded files rather than appending to it.
                    mMusicAdapter.setNewData(files);
                }

                @Override
                public void onLoadLocalMusicCompleted(List<EffectBody<MusicFileBean>> musicList) {

                }

                @Override
                public void onLoadNetMusicCompleted(List<EffectBody<MusicFileBean>> musicList) {

                }

                @Override
                public void onSearchNetMusicCompleted(List<EffectBody<MusicFileBean>> newMusicList) {

                }
            });

            // The clicked row's item is cast back to MusicFileBean and handed to whichever
            // listener is set when the click happens, not when this line runs.
            mMusicAdapter.setOnItemClickListener((adapter, view, position) -> mOnMusicItemListener.onSelect((MusicFileBean) adapter.getItem(position)));
        }
    }

    public void loadAllMusic() {
        musicLoader.loadMusicFiles();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.alivc_music_files, this, true);
        mAliyunBackBtn = findViewById(R.id.aliyun_back_btn);
        mAliyunBackBtn.setOnClickListener(this);

        RecyclerView mRecyclerView = findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        if (mMusicAdapter == null) {
            mMusicAdapter = new MusicFilesAdapter(R.layout.alivc_music_files_item);
        }
        mRecyclerView.setAdapter(mMusicAdapter);
    }

    @Override
    public void onClick(View v) {
        if (v == mAliyunBackBtn) {
            mOnMusicItemListener.onCancel();
        }
    }

    public void setOnMusicItemListener(OnMusicItemListener listener) {
        mOnMusicItemListener = listener;
    }

}
