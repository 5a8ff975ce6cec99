/*
 * Adapter for a ListView of Baidu content items: it keeps its own copy of the items, builds each
 * row from two TextViews and reports each item object's impression the first time getView binds
 * it. The shown set is never cleared, so an item kept across setData calls is not reported again.
 */
package crazy_idiom_100;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobads.sdk.api.IBasicCPUData;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.listener.IAdStateListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * The rows of a Baidu content feed: title and text of each item. An item is reported shown
 * (to the SDK, and to the state listener if it is an ad) when its row is first displayed.
 */
public class CpuAdListAdapter extends BaseAdapter {
    private final Context context;
    private final IAdStateListener stateListener;
    private final IAdRequestNative request;
    private final List<IBasicCPUData> data = new ArrayList<>();
    /**
     * Compared by identity, so two distinct item objects that are equal still each get their own
     * impression.
     */
    private final Set<IBasicCPUData> shown = Collections.newSetFromMap(new IdentityHashMap<IBasicCPUData, Boolean>());

    public CpuAdListAdapter(Context context, IAdStateListener stateListener, IAdRequestNative request) {
        this.context = context;
        this.stateListener = stateListener;
        this.request = request;
    }

    public void setData(List<IBasicCPUData> items) {
        // Passing the adapter's own list would clear it before copying, so that case only
        // refreshes; null empties the list.
        if (items != data) {
            data.clear();
            if (items != null) {
                data.addAll(items);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public IBasicCPUData getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IBasicCPUData item = data.get(position);
        LinearLayout row;
        // Rows recycled by the ListView are LinearLayouts built below with the title and text
        // views at children 0 and 1, so they are reused as they are.
        if (convertView instanceof LinearLayout) {
            row = (LinearLayout) convertView;
        } else {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(24, 16, 24, 16);
            row.addView(new TextView(context));
            row.addView(new TextView(context));
        }
        ((TextView) row.getChildAt(0)).setText(item.getTitle());
        ((TextView) row.getChildAt(1)).setText(item.getDesc());
        // add returns false for an item already reported, so onImpression and onAdShow run once
        // per item object; only items of type "ad" reach the state listener.
        if (shown.add(item)) {
            item.onImpression(row);
            if ("ad".equals(item.getType()) && stateListener != null) {
                stateListener.onAdShow(request, row);
            }
        }
        return row;
    }
}
