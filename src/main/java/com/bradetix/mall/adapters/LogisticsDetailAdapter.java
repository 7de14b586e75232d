/*
 * Renders logistics tracking entries as a vertical timeline. Each row shows the entry time
 * ("ftime") and description ("context") between a top and a bottom connector line. The first row
 * is highlighted in orange with no line above it, and the last row has no line below it. The first
 * eleven-digit number starting with 1 in a description becomes a tappable span that opens the
 * dialer. Holder fields are filled by ViewInjector from their @ViewId annotations.
 */
package com.bradetix.mall.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bradetix.mall.R;

import lib.common.base.utils.JsonUtils;
import lib.common.base.utils.ViewId;
import lib.common.base.utils.ViewInjector;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class LogisticsDetailAdapter extends BaseAdapter {


    public LogisticsDetailAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.list_item_logistics_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final Holder viewHolder = (Holder) holder;
        JSONObject object = getItem(position);
        // Both branches set the visibility and colour because holders are recycled; without the
        // else, a holder reused from row 0 would keep its orange text and hidden top line.
        if (position == 0) {
            viewHolder.getTopLine().setVisibility(View.INVISIBLE);
            viewHolder.getContextText().setTextColor(ContextCompat.getColor(context, R.color.orange));
        } else {
            viewHolder.getTopLine().setVisibility(View.VISIBLE);
            viewHolder.getContextText().setTextColor(0xFF999999);
        }
        // With a single item, row 0 is both first and last, so both connector lines are hidden.
        if (position == items.size() - 1) {
            viewHolder.getBottomLine().setVisibility(View.INVISIBLE);
        } else {
            viewHolder.getBottomLine().setVisibility(View.VISIBLE);
        }
        viewHolder.getTimeText().setText(JsonUtils.getString(object, "ftime"));
        // This local variable shadows the adapter's context field, which is why the click handler
        // uses LogisticsDetailAdapter.this.context.
        String context = JsonUtils.getString(object, "context");
        final SpannableString spannableString = new SpannableString(context);
        // The first mobile number in the text becomes a tappable dial link
        Pattern pattern = Pattern.compile("1[0-9]{10}");
        // The pattern is unanchored: in "call 13812345678 now" it matches 13812345678, and in a
        // longer digit run it takes eleven digits starting at the first qualifying 1. Only one
        // find is made, so any later numbers stay plain text.
        Matcher matcher = pattern.matcher(context);
        if (matcher.find()) {
            final String phone = context.substring(matcher.start(), matcher.end());
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    // NEW_TASK is required when starting an activity from a context that may not
                    // be an Activity.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    LogisticsDetailAdapter.this.context.startActivity(i);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(0xFF3F6D9F);
                    ds.setUnderlineText(false);
                }
            }, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Without LinkMovementMethod, the ClickableSpan never receives taps.
        viewHolder.getContextText().setMovementMethod(LinkMovementMethod.getInstance());
        viewHolder.getContextText().setText(spannableString);
    }

    @SuppressLint("NonConstantResourceId")
    public static final class Holder extends RecyclerView.ViewHolder {
        @ViewId(R.id.list_item_logistics_detail_top_line)
        private View topLine;
        @ViewId(R.id.list_item_logistics_detail_bottom_line)
        private View bottomLine;
        @ViewId(R.id.list_item_logistics_detail_context)
        private TextView contextText;
        @ViewId(R.id.list_item_logistics_detail_time)
        private TextView timeText;

        View getTopLine() {
            return topLine;
        }

        TextView getContextText() {
            return contextText;
        }

        View getBottomLine() {
            return bottomLine;
        }

        TextView getTimeText() {
            return timeText;
        }

        public Holder(@NonNull View itemView) {
            super(itemView);
            ViewInjector.bind(this);
        }
    }
}
