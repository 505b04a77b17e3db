// Stand-in for BaseRecyclerViewAdapterHelper (an adapter whose rows pick their layout from the item's type): no registry serves it.
package com.chad.library.adapter.base;

import android.util.SparseIntArray;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder>
        extends BaseQuickAdapter<T, K> {

    private static final int TYPE_NO_ITEM = -255;
    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(data);
    }

    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    public int getItemViewType(int position) {
        T item = getItem(position);
        return item == null ? TYPE_NO_ITEM : item.getItemType();
    }

    @Override
    protected int getLayoutId(int viewType) {
        int layout = layouts.get(viewType, 0);
        // BRVAH returns a not-found id here, so the failure comes later during inflation; this
        // stub throws at once.
        if (layout == 0) {
            throw new IllegalStateException("No layout was added for item type " + viewType);
        }
        return layout;
    }
}
