package com.qihoo360.widget.view.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A row of a DelegateAdapter: binds one item and reaches its adapter (for the click listener).
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    DelegateAdapter<T> adapter;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public DelegateAdapter<T> getAdapter() {
        return adapter;
    }

    public abstract void bindData(T data, int position);
}
