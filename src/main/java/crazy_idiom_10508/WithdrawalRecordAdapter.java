/*
 * Binds withdrawal records to rows inflated from item_withdrawal_record. Each row shows the
 * record's create time and its cash placed into the withdrawal_record_amount string. The list is
 * held by reference, and setData replaces it and redraws every row.
 */
package crazy_idiom_10508;

import com.elvotro.crazyidiom.R;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * One row per withdrawal: its time and amount in yuan.
 */
public class WithdrawalRecordAdapter extends RecyclerView.Adapter<WithdrawalRecordAdapter.Holder> {

    private final Context context;
    /**
     * May be null; getItemCount then reports zero rows, so onBindViewHolder is never reached.
     */
    private List<WithdrawalRecordResult.Record> records;

    public WithdrawalRecordAdapter(Context context, List<WithdrawalRecordResult.Record> records) {
        this.context = context;
        this.records = records;
    }

    /**
     * The list is stored as passed, not copied, and notifyDataSetChanged rebinds all rows rather
     * than diffing.
     */
    public void setData(List<WithdrawalRecordResult.Record> records) {
        this.records = records;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent still supplies
        // the layout params.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_withdrawal_record, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        WithdrawalRecordResult.Record record = records.get(position);
        holder.time.setText(record.createTime);
        // String.valueOf on a double gives "1.5" for 1.5 and "2.0" for 2, and that text fills the
        // resource's placeholder.
        holder.amount.setText(context.getString(R.string.withdrawal_record_amount, String.valueOf(record.cash)));
    }

    @Override
    public int getItemCount() {
        return records == null ? 0 : records.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView time;
        final TextView amount;

        Holder(View view) {
            super(view);
            time = view.findViewById(R.id.tv_record_time);
            amount = view.findViewById(R.id.tv_record_amount);
        }
    }
}
