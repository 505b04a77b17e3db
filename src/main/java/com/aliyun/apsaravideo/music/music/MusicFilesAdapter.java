/*
 * Binds a list of MusicFileBean items to rows inflated from the layout given at construction,
 * writing each item's title into the row's title text view.
 */
package com.aliyun.apsaravideo.music.music;

import com.aliyun.apsaravideo.music.R;
import com.aliyun.svideo.base.http.MusicFileBean;
import com.aliyun.svideo.common.baseAdapter.BaseQuickAdapter;
import com.aliyun.svideo.common.baseAdapter.BaseViewHolder;

/**
 * music files adapter
 */
public class MusicFilesAdapter extends BaseQuickAdapter<MusicFileBean, BaseViewHolder> {

    MusicFilesAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    protected void convert(BaseViewHolder helper, MusicFileBean item) {
        helper.setText(R.id.mTitleView, item.title);
    }

    /**
     * Every position reports view type 0, so all rows share one layout and holder kind.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

}
