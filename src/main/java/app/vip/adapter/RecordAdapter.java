/*
 * Binds withdrawal records to a RecyclerView, one item_withdraw row per JSONObject in the
 * inherited items. Each bind rebuilds every text from scratch, setting the label first and then
 * appending values, so recycled holders never keep text from an earlier record. The apply date,
 * credited status, amount and payee details come from the fields cdate, status, amount,
 * accountInfo and realName.
 */
package app.vip.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bradetix.mall.R;
import com.bradetix.mall.entity.JSONObject;

import app.adapter.base.BaseRecyclerAdapter;
import app.adapter.base.BaseViewHolder;
import app.common.PriceSpannables;
import app.view.binding.ViewId;

import org.joda.time.DateTime;

public class RecordAdapter extends BaseRecyclerAdapter {

    @SuppressLint("NonConstantResourceId")
    public static final class RecordHolder extends BaseViewHolder {

        @ViewId(R.id.apply_time)
        public TextView applyTime;
        @ViewId(R.id.status)
        public TextView status;
        @ViewId(R.id.withdraw_amount)
        public TextView amount;
        @ViewId(R.id.payee)
        public TextView payee;

        public RecordHolder(View view) {
            super(view);
        }
    }

    public RecordAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = inflater.inflate(R.layout.item_withdraw, parent, false);
        return new RecordHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final RecordHolder recordHolder = (RecordHolder) holder;
        final JSONObject item = items.getJSONObject(position);

        // cdate is in seconds and is scaled to milliseconds for DateTime, which formats it in the
        // default time zone as year/month/day.
        final long applyTimeMillis = item.getLong("cdate") * 1000L;
        recordHolder.applyTime.setText("申请时间：");
        final DateTime applyTime = new DateTime(applyTimeMillis);
        recordHolder.applyTime.append(applyTime.toString("yyyy/MM/dd"));

        final int status = item.getInt("status");
        // Only status 1 shows the orange "credited" label. Every other value, including unknown
        // ones, shows the grey "not credited" label.
        if (status == 1) {
            recordHolder.status.setTextColor(0xFFFA7248);
            recordHolder.status.setText("已到账");
        } else {
            recordHolder.status.setTextColor(0xFFA1A1A1);
            recordHolder.status.setText("未到账");
        }

        final double amount = item.getDouble("amount");
        recordHolder.amount.setText(PriceSpannables.buildWithdrawText(context, amount));

        recordHolder.payee.setText("支付宝：");
        recordHolder.payee.append(item.getString("accountInfo"));
        // An ideographic space (U+3000) separates the account from the real name.
        recordHolder.payee.append("\u3000");
        recordHolder.payee.append(item.getString("realName"));
    }
}
