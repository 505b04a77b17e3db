package com.aliyun.svideo.recorder.view.music;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.apsaravideo.music.music.EffectBody;
import com.aliyun.apsaravideo.music.music.MusicLoader;
import com.aliyun.svideo.base.http.MusicFileBean;
import com.aliyun.svideo.common.baseAdapter.BaseQuickAdapter;
import com.aliyun.svideo.record.R;
import com.aliyun.svideo.recorder.view.dialog.BaseChooser;

import java.util.List;

/**
 * Full-screen list of music files from MusicLoader. Tapping a row hands that file to the listener
 * and closes the dialog.
 */
public class MusicFilesDialog extends BaseChooser {

    private MusicFilesAdapter mMusicFilesAdapter;
    private MusicSelectListener musicSelectListener;
    private MusicLoader musicLoader;

    public void setMusicSelectListener(MusicSelectListener listener) {
        this.musicSelectListener = listener;
    }

    /**
     * Called to do initial creation of a fragment.
     *
     * <p>Note that this can be called while the fragment's activity is
     * still in the process of being created.  As such, you can not rely
     * on things like the activity's content view hierarchy being initialized
     * at this point.
     *
     * <p>Any restored child fragments will be created before the base
     * <code>Fragment.onCreate</code> method returns.</p>
     *
     * @param savedInstanceState If the fragment is being re-created from
     *                           a previous saved state, this is the state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before the dialog and its view are built, so the full-fit
        // theme applies to them.
        setStyle(STYLE_NO_FRAME, R.style.QUDemoFullFitStyle);
    }

    /**
     * Called to have the fragment instantiate its user interface view.
     *
     * @param inflater           The LayoutInflater object that can be used to inflate
     *                           any views in the fragment,
     * @param container          If non-null, this is the parent view that the fragment's
     *                           UI should be attached to.  The fragment should not add the view itself,
     *                           but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     * @return Return the View for the fragment's UI.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.alivc_music_files, container, false);
        initData(contentView);
        return contentView;
    }

    private void initData(View view) {
        RecyclerView mRecyclerView = view.findViewById(R.id.mRecyclerView);
        // The adapter is created here, before the loader callback that fills it is registered.
        mMusicFilesAdapter = new MusicFilesAdapter(R.layout.alivc_music_files_item);
        mRecyclerView.setAdapter(mMusicFilesAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        musicLoader = new MusicLoader(getActivity());
        View back = view.findViewById(R.id.aliyun_back_btn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The callback is registered before loading starts, so results delivered during
        // loadMusicFiles are not missed.
        setListener();
        loadData();
    }

    private void loadData() {
        musicLoader.loadMusicFiles();
    }

    private void setListener() {
        musicLoader.setCallback(new MusicLoader.LoadCallback() {
            @Override
            public void onLoadLocalMusicCompleted(List<EffectBody<MusicFileBean>> musicList) {

            }

            @Override
            public void onLoadNetMusicCompleted(List<EffectBody<MusicFileBean>> musicList) {

            }

            @Override
            public void onSearchNetMusicCompleted(List<EffectBody<MusicFileBean>> musicList) {
            }

            @Override
            public void onLoadMusicFiles(List<MusicFileBean> musicFileList) {
                // Each result replaces the adapter's whole list rather than appending to it.
                mMusicFilesAdapter.setNewData(musicFileList);
            }
        });
        mMusicFilesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The select listener must be set before a row can be tapped, or this call throws.
                // The second argument is always 0L here.
                musicSelectListener.onMusicSelect((MusicFileBean) adapter.getItem(position), 0L);
                dismiss();
            }
        });
    }

}
