package com.bradetix.mall.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.common.UrlUtil;
import com.bradetix.mall.util.GlideUtils;
import app.model.json.JsonUtils;
import app.common.NumberFormats;
import app.view.binding.ViewId;
import app.view.binding.ViewInjector;

import com.bradetix.mall.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class RedPacketListAdapter extends OldBaseListAdapter {
    private final DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());

    public RedPacketListAdapter(Context context) {
        super(context);
    }

    @SuppressLint("NonConstantResourceId")
    private static final class ViewHolder extends RecyclerView.ViewHolder {
        @ViewId(R.id.item_icon) private ImageView icon;
        @ViewId(R.id.rpi_title) private TextView title;
        @ViewId(R.id.item_time) private TextView time;
        @ViewId(R.id.item_red_packet) private TextView amount;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ViewInjector.inject(this, itemView);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.red_packet_item,parent,false);
        return new ViewHolder(v);
    }

    /**
     * A value of 0 or less shows today's date. Otherwise t is in seconds and is converted to
     * milliseconds.
     */
    private String formatTime(int t){
        long i;
        if(t <= 0){
            i = System.currentTimeMillis();
        }else{
            // The cast to long comes before multiplying. An int such as 1,600,000,000 × 1000 would
            // overflow.
            i = ((long) t) * 1000L;
        }
        return dateFormat.format(new Date(i));
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder vh = (ViewHolder) holder;
        JSONObject item = getItemObject(position);
        String icon = JsonUtils.getString(item,"icons");
        GlideUtils.loadRoundImageFromView(vh.icon,UrlUtil.toFullUrl(icon),0);
        String title = JsonUtils.getString(item,"title");
        vh.title.setText(title);
        // orderTime is read as an int of seconds, so it must fit in int range.
        int time = JsonUtils.getInt(item,"orderTime");
        vh.time.setText(formatTime(time));
        double amount = JsonUtils.getDouble(item,"spellRedPacket");
        vh.amount.setText(buildRedPacketText(amount));
    }

    /**
     * 已获得红包
     */
    private Spanned buildRedPacketText(double price){
        // Builds the label in p_0202A1 followed by "¥" and the amount in red. Each span covers
        // only its own piece.
        String s = "¥" + NumberFormats.formatPriceTwoDecimals(price);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        SpannableString left = new SpannableString("已获得红包：");
        // Context.getColor(int) needs API level 23 or higher.
        left.setSpan(new ForegroundColorSpan(context.getColor(R.color.p_0202A1)),0,left.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(left);
        SpannableString phs = new SpannableString(s);
        phs.setSpan(new ForegroundColorSpan(context.getColor(R.color.red)),0,phs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(phs);
        return ssb;
    }
}
