/*
 * Keeps its own copy of a list of items and shows them in a RecyclerView, one row per item.
 * onCreateViewHolder inflates the one layout stored in layoutRes, asks the subclass's createHolder
 * for the holder and links the holder back to this adapter. onBindViewHolder hands the item at the
 * row's position to that holder's bindData. setLayoutRes needs to run before rows are created,
 * because inflation uses whatever id is stored at that moment.
 */
package com.qihoo360.widget.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import drabetia.ItemClickListener;

/**
 * A list adapter over items of one type: each row inflates the layout set in layoutRes and is
 * bound by the holder that createHolder makes.
 */
public abstract class DelegateAdapter<T> extends RecyclerView.Adapter<BaseViewHolder<T>> {

    protected final Context context;
    private final List<T> items = new ArrayList<>();
    private int layoutRes;
    private ItemClickListener listener;

    public DelegateAdapter(Context context) {
        this.context = context;
    }

    public abstract BaseViewHolder<?> createHolder(int viewType, View view);

    public int getLayoutRes() {
        return layoutRes;
    }

    public void setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    public ItemClickListener getListener() {
        return listener;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the items into the adapter's own list, so later changes to the caller's list are not
     * seen here; null leaves the adapter empty. No notify call is made, so the caller has to tell
     * the RecyclerView that the data changed.
     */
    public void setData(List<T> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
    }

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @SuppressWarnings("unchecked")
    @Override
    public BaseViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        // The unchecked cast relies on createHolder returning a holder built for this adapter's
        // item type.
        BaseViewHolder<T> holder = (BaseViewHolder<T>) createHolder(viewType, view);
        // Linked here, after the holder is made, so getAdapter works from the first bindData on.
        holder.adapter = this;
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder<T> holder, int position) {
        holder.bindData(getItem(position), position);
    }
}
