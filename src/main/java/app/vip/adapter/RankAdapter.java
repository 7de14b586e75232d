/*
 * Fills a ranked list of users, numbering rows from 1 by position, so the items must already be in
 * rank order. Each row shows the nickname and a circle-cropped avatar that Glide loads from the
 * full URL of the head field. The default avatar serves as placeholder and error image. Views are
 * reused through the RankHolder kept in the view tag.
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
import app.common.UrlUtil;
import app.view.binding.ViewId;

public class RankAdapter extends BaseListAdapter {

    @SuppressLint("NonConstantResourceId")
    public static final class RankHolder extends BaseViewHolder {

        @ViewId(R.id.avatar)
        public ImageView avatar;
        @ViewId(R.id.nickname)
        public TextView nickname;
        @ViewId(R.id.rank)
        public TextView rank;

        public RankHolder(View view) {
            super(view);
        }
    }

    public RankAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RankHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_rank, parent, false);
            convertView.setTag(holder = new RankHolder(convertView));
        } else {
            holder = (RankHolder) convertView.getTag();
        }

        final JSONObject item = items.getJSONObject(position);
        holder.rank.setText(String.valueOf(position + 1));
        holder.nickname.setText(item.getString("nickname"));

        final String head = item.getString("head");
        // An empty head skips Glide and sets the default avatar directly. Setting it on every bind
        // also replaces any image left in a recycled row.
        if (head.isEmpty()) {
            holder.avatar.setImageResource(R.drawable.vip_avatar_default);
        } else {
            // Any exception from building or starting the Glide request is printed, and the row is
            // still returned.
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
        }

        return convertView;
    }
}
