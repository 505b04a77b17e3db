// Stand-in for BaseRecyclerViewAdapterHelper (an item that names its view type): no registry serves it.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
