/*
 * RecyclerView adapter listing reward entries. Each row is inflated from item_obtain_chip and
 * shows an icon, a name and the amount received this time. onCreateViewHolder and onBindViewHolder
 * delegate to createHolder and bindItem; the holder cast in binding holds because every holder
 * comes from createHolder.
 */
package drabetia;

import com.elvotro.crazyidiom.R;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.image_loader.ImageLoaderUtils;

import java.util.List;

public class RewardAdapter extends RecyclerView.Adapter {
    private final List<RewardItem> items;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((RewardViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public RewardAdapter(List<RewardItem> items) {
        this.items = items;
    }

    public RewardViewHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_obtain_chip, parent, false);
        return new RewardViewHolder(v);
    }

    /**
     * Null entries are skipped, and an empty image or name leaves that view as the holder last
     * showed it. The amount always gets a plus sign, so 5 shows as "+5".
     */
    public void bindItem(RewardViewHolder holder, int position) {
        final RewardItem item = items.get(position);
        if (item == null) return;
        if (!TextUtils.isEmpty(item.image)) {
            ImageLoaderUtils.load(holder.iconView, item.image);
        }
        if (!TextUtils.isEmpty(item.name)) {
            holder.nameView.setText(item.name);
        }
        holder.numView.setText("+" + item.thisRecvPrice);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    static class RewardViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;
        private final TextView numView;
        private final ImageView iconView;

        public RewardViewHolder(View views) {
            super(views);
            iconView = (ImageView) views.findViewById(R.id.iv_reward);
            nameView = (TextView) views.findViewById(R.id.tv_reward_name);
            numView = (TextView) views.findViewById(R.id.tv_reward_num);
        }

    }


}
