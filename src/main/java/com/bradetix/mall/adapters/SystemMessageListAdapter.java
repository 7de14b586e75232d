/*
 * Shows system messages as rows of date, title and content, and opens a message's route when its
 * row is tapped. onBindViewHolder tags each row with its JSON item and registers the adapter as
 * the click listener. onClick then reads that tag back to find the route.
 */
package com.bradetix.mall.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import base.core.app.utils.JsonUtils;
import base.core.app.utils.Navigator;
import base.core.app.utils.StringUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class SystemMessageListAdapter extends BaseAdapter {
    /**
     * One formatter per adapter is shared by all binds. It uses the device's default locale and
     * time zone.
     */
    public final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    public SystemMessageListAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        JSONObject model = getItem(position);
        long createTime = JsonUtils.getLong(model, "createTime");
        // createTime is read as epoch milliseconds by Date. Zero or negative values show a fixed
        // label instead of a date.
        if (createTime <= 0) {
            ViewHolder.getTimeText(viewHolder).setText("刚刚");
        } else {
            ViewHolder.getTimeText(viewHolder).setText(dateFormat.format(new Date(createTime)));
        }
        ViewHolder.getTitleText(viewHolder).setText(JsonUtils.getString(model, "title"));
        ViewHolder.getContentText(viewHolder).setText(JsonUtils.getString(model, "content"));
        viewHolder.itemView.setTag(model);
        viewHolder.itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base handler always runs, even for rows whose tag or route cannot be used.
        super.onClick(v);
        if (!(v.getTag() instanceof JSONObject)) {
            return;
        }
        JSONObject model = (JSONObject) v.getTag();
        String route = JsonUtils.getString(model, "route");
        // A message without a route does nothing when tapped.
        if (StringUtils.isEmpty(route)) {
            return;
        }
        Navigator.openRoute(context, route);
    }

    @Override
    public @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(2131427511, parent, false);
        return new ViewHolder(itemView);
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView timeText;
        public final TextView titleText;
        public final TextView contentText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            timeText = itemView.findViewById(2131231273);
            titleText = itemView.findViewById(2131231329);
            contentText = itemView.findViewById(2131231271);
        }

        public static TextView getTimeText(ViewHolder holder) {
            return holder.timeText;
        }

        public static TextView getTitleText(ViewHolder holder) {
            return holder.titleText;
        }

        public static TextView getContentText(ViewHolder holder) {
            return holder.contentText;
        }
    }
}
