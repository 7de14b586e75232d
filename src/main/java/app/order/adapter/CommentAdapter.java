/*
 * Fills one ListView row per reviewed order: the order number, then a sub-row for each comment
 * with product image, title, quantity and spec, star rating and text. getView reuses convertView
 * and its tagged CommentViewHolder when the list supplies one, and inflates and tags a new row
 * only when it is null. Each comment sub-row opens its own product's detail page on tap.
 */
package app.order.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.adapter.base.BaseListAdapter;
import app.adapter.base.BaseViewHolder;
import app.common.DensityUtils;
import app.common.IntentHelper;
import app.common.UrlUtil;
import app.listener.DebouncedClickListener;
import app.view.binding.ViewId;

import com.bradetix.mall.R;
import com.bradetix.mall.common.widget.Stars;
import com.bradetix.mall.entity.JSONArray;
import com.bradetix.mall.entity.JSONObject;
import com.bradetix.mall.util.GlideUtils;

public class CommentAdapter extends BaseListAdapter {

    public CommentAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is created once per inflated view and kept as its tag, so later binds skip
        // the view-id lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.comment_item, parent, false);
            convertView.setTag(new CommentViewHolder(convertView));
        }
        CommentViewHolder holder = (CommentViewHolder) convertView.getTag();
        final JSONObject item = items.getJSONObject(position);
        holder.orderIdText.setText("订单号：");
        holder.orderIdText.append(item.getString("payId"));

        JSONArray commentArray = item.getJSONArray("comment");
        int length = commentArray.size();
        // Computed once outside the loop because every comment image uses the same rounding value.
        int imageSize = DensityUtils.dpToPx(context, 5.0F);

        // A recycled row still holds the previous order's comment views, so they are removed
        // before the new ones are added.
        holder.commentContainer.removeAllViews();
        for (int i = 0; i < length; i++) {
            // Declared final inside the loop so each sub-row's listener captures its own comment
            // object.
            final JSONObject comment = commentArray.getJSONObject(i);
            final View itemView = inflater.inflate(R.layout.comment_item_item, holder.commentContainer, false);

            ImageView pictureImageView = itemView.findViewById(R.id.pictureImageView);
            GlideUtils.loadRoundImageFromView(pictureImageView, UrlUtil.toFullUrl(comment.getString("icon")), imageSize);

            TextView productNameText = itemView.findViewById(R.id.productNameText);
            productNameText.setText(comment.getString("title"));

            TextView productSpecificationText = itemView.findViewById(R.id.productSpecificationText);
            productSpecificationText.setText("数量：x");
            productSpecificationText.append(String.valueOf(comment.getInt("num")));
            // Full-width spaces separate quantity from colour; colorName and colorSize are
            // appended back to back.
            productSpecificationText.append("　　");
            productSpecificationText.append(comment.getString("colorName"));
            productSpecificationText.append(comment.getString("colorSize"));

            Stars commentStars = itemView.findViewById(R.id.commentStars);
            // The star count goes to the Stars widget as an integer.
            commentStars.setStar(comment.getInt("star"));

            TextView commentContentText = itemView.findViewById(R.id.commentContentText);
            commentContentText.setText(comment.getString("content"));

            // This reads productId from the comment, so each comment row opens its own product page.
            itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    JSONObject params = new JSONObject();
                    params.put("id", comment.getInt("productId"));
                    IntentHelper.openProductDetail(context, params);
                }
            });

            // The sub-row was inflated unattached, so it joins the container only here.
            holder.commentContainer.addView(itemView);
        }

        return convertView;
    }

    public static final class CommentViewHolder extends BaseViewHolder {
        @ViewId(R.id.orderIdText)
        public TextView orderIdText;
        @ViewId(R.id.detailContainer)
        public LinearLayout commentContainer;

        public CommentViewHolder(View itemView) {
            super(itemView);
        }
    }
}
