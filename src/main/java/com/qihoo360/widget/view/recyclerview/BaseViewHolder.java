package com.qihoo360.widget.view.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A row of a DelegateAdapter. The adapter sets itself here before each bind, so a row can reach
 * the adapter's click listener.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    protected DelegateAdapter<T> adapter;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindData(T data, int position);
}
