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
 * A list adapter over one row layout: subclasses set the layout and make the row holder; the
 * adapter keeps the items and the click listener the rows call.
 */
public abstract class DelegateAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    protected final Context context;
    private final List<T> items = new ArrayList<>();
    private int layoutId;
    private ItemClickListener onItemClickListener;

    public DelegateAdapter(Context context) {
        this.context = context;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public abstract BaseViewHolder<?> createItemViewHolder(int viewType, View view);

    public void setItems(List<T> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        onItemClickListener = listener;
    }

    public ItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(viewType, LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.adapter = this;
        holder.bindData(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
