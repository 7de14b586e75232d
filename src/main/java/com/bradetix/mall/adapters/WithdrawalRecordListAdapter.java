/*
 * Shows withdrawal records, where each row gets an application date, a colored status, a styled
 * amount and an account line built from the JSON item. The nested ViewHolder is filled by
 * ViewInjector from its @ViewId annotations. The static import of its getters lets
 * onBindViewHolder call them without qualification.
 */
package com.bradetix.mall.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import base.core.app.utils.JsonUtils;
import base.core.app.utils.MoneyFormatter;
import base.core.app.utils.ViewId;
import base.core.app.utils.ViewInjector;

import org.joda.time.DateTime;
import org.json.JSONObject;

import static com.bradetix.mall.adapters.WithdrawalRecordListAdapter.ViewHolder.*;

public class WithdrawalRecordListAdapter extends BaseAdapter {
    public WithdrawalRecordListAdapter(Context context) {
        super(context);
    }

    /**
     * The prefix is six characters long: four label characters, a full-width colon and the
     * currency sign. Indices 0 to 6 get the smaller size. Everything from 6 to the end, which is
     * the formatted amount, gets twice the second dimension and bold. If the formatter returned
     * "12.50", the text would be 11 characters long and the amount spans would cover 6 to 11. The
     * fixed indices depend on this exact prefix.
     */
    public Spanned buildAmountSpan(double amount) {
        String text = "提现金额：¥" + MoneyFormatter.format(amount);
        SpannableString span = new SpannableString(text);
        int smallSize = context.getResources().getDimensionPixelSize(2131099789);
        int largeSize = context.getResources().getDimensionPixelSize(2131099786) * 2;
        span.setSpan(new AbsoluteSizeSpan(smallSize), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(largeSize), 6, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 6, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        JSONObject model = getItem(position);
        // cdate is in seconds, and multiplying by 1000 gives the milliseconds DateTime expects.
        // The date is shown as year/month/day in the default time zone.
        long time = JsonUtils.getLong(model, "cdate") * 1000;
        getTimeText(viewHolder).setText("申请时间：");
        DateTime dateTime = new DateTime(time);
        getTimeText(viewHolder).append(dateTime.toString("yyyy/MM/dd"));
        int status = JsonUtils.getInt(model, "status");
        // Only status 1 counts as received and gets the orange color. Every other value, including
        // 0, takes the grey not-received branch.
        if (status == 1) {
            getStatusText(viewHolder).setTextColor(0xFFFA7248);
            getStatusText(viewHolder).setText("已到账");
        } else {
            getStatusText(viewHolder).setTextColor(0xFFA1A1A1);
            getStatusText(viewHolder).setText("未到账");
        }
        double amount = JsonUtils.getDouble(model, "amount");
        getAmountText(viewHolder).setText(buildAmountSpan(amount));
        // The account line is a fixed label, then the account info, a full-width ideographic space
        // and the real name.
        getAccountText(viewHolder).setText("支付宝：");
        getAccountText(viewHolder).append(JsonUtils.getString(model, "accountInfo"));
        getAccountText(viewHolder).append("\u3000");
        getAccountText(viewHolder).append(JsonUtils.getString(model, "realName"));
    }

    @Override
    public @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(2131427536, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("NonConstantResourceId")
    public static final class ViewHolder extends RecyclerView.ViewHolder {
        @ViewId(2131231273)
        public TextView timeText;
        @ViewId(2131231323)
        public TextView statusText;
        @ViewId(2131231307)
        public TextView amountText;
        @ViewId(2131231251)
        public TextView accountText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ViewInjector.inject(this);
        }

        public static TextView getTimeText(ViewHolder holder) {
            return holder.timeText;
        }

        public static TextView getStatusText(ViewHolder holder) {
            return holder.statusText;
        }

        public static TextView getAmountText(ViewHolder holder) {
            return holder.amountText;
        }

        public static TextView getAccountText(ViewHolder holder) {
            return holder.accountText;
        }
    }
}
