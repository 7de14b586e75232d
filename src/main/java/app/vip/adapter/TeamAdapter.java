/*
 * Shows team members, one row per JSONObject in the inherited items. Each row has a circle avatar,
 * the nickname, and the amount written as "¥" followed by NumberFormats.formatPriceTrim's text.
 * Rows are reused through the TeamHolder kept in the view tag.
 */
package app.vip.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bradetix.mall.R;
import com.bradetix.mall.entity.JSONObject;

import app.adapter.base.BaseListAdapter;
import app.adapter.base.BaseViewHolder;
import app.common.NumberFormats;
import app.common.UrlUtil;
import app.view.binding.ViewId;

public class TeamAdapter extends BaseListAdapter {

    @SuppressLint("NonConstantResourceId")
    public static final class TeamHolder extends BaseViewHolder {

        @ViewId(R.id.avatar)
        public ImageView avatar;
        @ViewId(R.id.amount)
        public TextView amount;
        @ViewId(R.id.nickname)
        public TextView nickname;

        public TeamHolder(View view) {
            super(view);
        }
    }

    public TeamAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TeamHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_team, parent, false);
            convertView.setTag(holder = new TeamHolder(convertView));
        } else {
            holder = (TeamHolder) convertView.getTag();
        }

        final JSONObject item = items.getJSONObject(position);
        final String head = item.getString("head");
        // Glide is asked for every row's avatar. The default avatar serves as placeholder while
        // loading and as the error image when the load fails. Any exception thrown while setting
        // up the request is printed, and the row is still returned with its texts bound.
        try {
            final com.bumptech.glide.request.RequestOptions options = RequestOptions
                    .circleCropTransform()
                    .error(R.drawable.vip_avatar_default)
                    .placeholder(R.drawable.vip_avatar_default);
            Glide.with(context)
                    .load(UrlUtil.toFullUrl(head))
                    .apply(options)
                    .into(holder.avatar);
        } catch (Exception e) {
            e.printStackTrace();
        }

        final double amount = item.getDouble("amount");
        holder.amount.setText("¥");
        holder.amount.append(NumberFormats.formatPriceTrim(amount));

        holder.nickname.setText(item.getString("nickname"));
        return convertView;
    }
}
