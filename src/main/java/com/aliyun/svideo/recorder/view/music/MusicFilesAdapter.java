/*
 * Shows MusicFileBean items as rows built from the constructor's layout, writing each item's title
 * into mTitleView.
 */
package com.aliyun.svideo.recorder.view.music;

import com.aliyun.svideo.base.http.MusicFileBean;
import com.aliyun.svideo.common.baseAdapter.BaseQuickAdapter;
import com.aliyun.svideo.common.baseAdapter.BaseViewHolder;
import com.aliyun.svideo.record.R;

public class MusicFilesAdapter extends BaseQuickAdapter<MusicFileBean, BaseViewHolder> {

    MusicFilesAdapter(int layoutId) {
        super(layoutId);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    protected void convert(BaseViewHolder helper, final MusicFileBean item) {
        helper.setText(R.id.mTitleView, item.title);

    }

    @Override
    public int getItemViewType(int position) {
        // Returning 0 for every position keeps all rows on the single layout given to the
        // constructor.
        return 0;
    }
}
