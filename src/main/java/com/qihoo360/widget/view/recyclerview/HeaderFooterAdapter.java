/*
 * Wraps a DelegateAdapter so a RecyclerView shows a list of header views, then the delegate's
 * items, then a list of footer views. Every position-based method splits the index the same way.
 * Positions below headers.size() are headers, and those at or beyond headers.size() plus the
 * delegate count are footers. The rest are shifted down by headers.size() and handed to the
 * delegate. Headers and footers use view types -1 and -2 and share one holder type that moves the
 * stored view into an empty FrameLayout at bind time.
 */
package com.qihoo360.widget.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class HeaderFooterAdapter<T> extends  RecyclerView.Adapter {

    private final String className = getClass().getName();

    private List<View> headers = new ArrayList();


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    private List<View> footers = new ArrayList();

    private DelegateAdapter<T> delegate;

    private Context context;

    public HeaderFooterAdapter(Context context, DelegateAdapter<T> delegate) {
        this.delegate = delegate;

        this.context = context;

        // Observes this adapter's own notifications and forwards only a full data-set change to
        // the delegate; range notifications, such as the one from addFooter, are not forwarded.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();

                HeaderFooterAdapter.this.delegate.notifyDataSetChanged();
            }
        });
    }

    /**
     * Counts headers whose visibility is GONE; INVISIBLE views are not counted, and the result
     * does not affect getItemCount.
     */
    public int countHiddenHeaders(){
        int hiddenCount = 0;
        for(View view : headers){
            if(view.getVisibility() == View.GONE){
                hiddenCount += 1;
            }
        }

        return hiddenCount;
    }

    public int countHiddenFooters(){
        int hiddenCount = 0;
        for(View view : footers){
            if(view.getVisibility() == View.GONE){
                hiddenCount += 1;
            }
        }

        return hiddenCount;
    }

    public void  addFooter(View footer){
        // Inserting at index 0 puts the newest footer first, right after the delegate items, so
        // the notified position is the first footer slot: with 2 headers and 5 items it is 7.
        footers.add(0, footer);
        int oldCount = 0;
        if(delegate != null){
            oldCount = delegate.getItemCount();
        }

        notifyItemInserted(headers.size() + oldCount);
    }


    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        // Header and footer types both get a fresh full-width, wrap-height container; the actual
        // view is attached later in bindHolder.
        if(viewType == -1 || viewType == -2){
            //header or footer
            FrameLayout frameLayout = new FrameLayout(context);
            frameLayout.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));

            return new ContainerHolder(frameLayout);
        }

        return delegate.createHolder(parent, viewType);
    }

    public void bindHolder(BaseViewHolder holder, int position) {
        int count = 0;
        if(delegate != null){
            count = delegate.getItemCount();
        }

        int headersCount = headers.size();


        // Example with 2 headers, 5 items and 1 footer: position 1 is header 1, position 4 is
        // delegate item 2, and position 7 is footer 0.
        if(position < headersCount){
            //HEADER
            ContainerHolder header = (ContainerHolder)holder;
            header.attachView(headers.get(position));
        }else if(position >= headersCount + count){
            //footer
            ContainerHolder footer = (ContainerHolder)holder;
            footer.attachView(footers.get(position - headersCount - count));
        }else{
            //normal
            delegate.bindHolder(holder, position - headersCount);
        }
    }

    private static class ContainerHolder extends BaseViewHolder{

        private FrameLayout container;

        public ContainerHolder(FrameLayout frameLayout){
            super(frameLayout);

            container = frameLayout;
        }

        public void attachView(View view){
            // A View can have only one parent, and ViewGroup.addView throws if it already has one,
            // so the view is first detached from any earlier container, such as another holder.
            container.removeAllViews();
            ViewParent parent = view.getParent();

            if(parent != null){
                ViewGroup viewGroup = (ViewGroup)parent;
                viewGroup.removeView(view);
            }

            container.addView(view);
        }

        @Override
        public void bindData(Object object, int position) {

        }
    }

    @Override
    public int getItemCount() {
        int count = headers.size() +  footers.size() ;
        if(delegate != null){
            count += delegate.getItemCount();
        }

        return count;
    }

    public int getDelegateCount(){
        return delegate != null ? delegate.getItemCount() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        if(position < headers.size()){
            return -1;
        }

        int count = 0;
        if(delegate != null){
            count = delegate.getItemCount();
        }

        if(position >= headers.size() + count){
            //footers
            return -2;
        }

        return delegate.getItemViewType(position - headers.size());
    }


    @Override
    public long getItemId(int position) {
        // 返回给定位置的数据项的行Id
        if(this.delegate != null && position >= headers.size() && position - headers.size() < this.delegate.getItemCount()){
            return delegate.getItemId(position - headers.size());
        }else{
            return RecyclerView.NO_ID;
        }
    }
}
