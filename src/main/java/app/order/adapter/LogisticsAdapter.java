/*
 * Draws a logistics timeline in a RecyclerView, one row per tracking event with its time and
 * description. The first row uses the accent colour, and the connector lines above the first row
 * and below the last are hidden so the line runs only between events. In each description the
 * first run of 11 digits starting with 1 becomes a tappable span that opens the dialer with that
 * number.
 */
package app.order.adapter;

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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.base.BaseRecyclerAdapter;
import app.adapter.base.BaseViewHolder;
import app.view.binding.ViewId;

import com.bradetix.mall.R;
import com.bradetix.mall.entity.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LogisticsAdapter extends BaseRecyclerAdapter {
    public LogisticsAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LogisticsViewHolder viewHolder = (LogisticsViewHolder) holder;
        JSONObject item = items.getJSONObject(position);
        // INVISIBLE keeps the line's layout space, so the first row's layout does not shift when
        // the line is hidden.
        if (position == 0) {
            viewHolder.topLine.setVisibility(View.INVISIBLE);
            viewHolder.contentText.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        } else {
            viewHolder.topLine.setVisibility(View.VISIBLE);
            viewHolder.contentText.setTextColor(0xff999999);
        }
        // With a single event, position 0 is both first and last, so both connector lines are
        // hidden.
        if (position == items.size() - 1) {
            viewHolder.bottomLine.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.bottomLine.setVisibility(View.VISIBLE);
        }
        viewHolder.timeText.setText(item.getString("ftime"));
        String contentString = item.getString("context");
        SpannableString contentSpan = new SpannableString(contentString);
        // 第一个11位手机号可点击拨号
        Matcher matcher = Pattern.compile("1[0-9]{10}").matcher(contentString);
        if (matcher.find()) {
            String phone = contentString.substring(matcher.start(), matcher.end());
            contentSpan.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // ACTION_DIAL only fills in the dialer and does not place a call.
                    Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    // NEW_TASK lets startActivity run when the adapter's context is not an
                    // Activity.
                    dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(dialIntent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Overrides the default link style with a fixed blue and no underline.
                    ds.setColor(0xff3f6d9f);
                    ds.setUnderlineText(false);
                }
            }, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Without LinkMovementMethod the TextView passes no touches to the ClickableSpan; it is
        // set on every row, even rows with no number.
        viewHolder.contentText.setMovementMethod(LinkMovementMethod.getInstance());
        viewHolder.contentText.setText(contentSpan);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.logistics_item, parent, false);
        return new LogisticsViewHolder(itemView);
    }

    public static final class LogisticsViewHolder extends BaseViewHolder {
        @ViewId(R.id.topLine)
        public View topLine;
        @ViewId(R.id.bottomLine)
        public View bottomLine;
        @ViewId(R.id.contentText)
        public TextView contentText;
        @ViewId(R.id.timeText)
        public TextView timeText;

        public LogisticsViewHolder(View itemView) {
            super(itemView);
        }
    }
}
