/*
 * Builds a GridLayoutManager from the values collected in Builder and installs it, with the
 * adapter, on the chosen RecyclerView. The setters only store values and return the builder for
 * chaining; nothing touches the view until build runs. The defaults are one span, vertical
 * orientation, no reverse layout and the standard span sizes when no lookup is given.
 */
package com.qihoo360.widget.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Sets a RecyclerView up as a grid: span count, orientation, span sizes and adapter.
 */
public class RecyclerHelper {

    public static class Builder {
        private RecyclerView recyclerView;
        private RecyclerView.Adapter<?> adapter;
        private int orientation = RecyclerView.VERTICAL;
        private int spanCount = 1;
        private GridLayoutManager.SpanSizeLookup spanSizeLookup;

        public Builder setRecyclerView(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
            return this;
        }

        public Builder setAdapter(RecyclerView.Adapter<?> adapter) {
            this.adapter = adapter;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder setSpanCount(int spanCount) {
            this.spanCount = spanCount;
            return this;
        }

        public Builder setSpanSizeLookup(GridLayoutManager.SpanSizeLookup spanSizeLookup) {
            this.spanSizeLookup = spanSizeLookup;
            return this;
        }

        /**
         * setRecyclerView has to be called first, because the stored view is dereferenced here.
         * The adapter is passed on as stored, even if null, and a spanCount of 1 lays the rows out
         * like a plain list.
         */
        public RecyclerView build(Context context) {
            GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount, orientation, false);
            if (spanSizeLookup != null) {
                layoutManager.setSpanSizeLookup(spanSizeLookup);
            }
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            return recyclerView;
        }
    }
}
