/*
 * Shows invited friends as rows from list_item_invited_friend, with the avatar loaded from each
 * item's "head" URL and the text set from its "nickname". BaseAdapter supplies the items and the
 * inflater.
 */
package com.bradetix.mall.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bradetix.mall.R;

import lib.common.base.utils.ImageLoader;
import lib.common.base.utils.JsonUtils;

import org.json.JSONObject;

public class InvitedFriendListAdapter extends BaseAdapter {


    public InvitedFriendListAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_item_invited_friend, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        JSONObject object = getItem(position);
        String url = JsonUtils.getString(object, "head");
        // ImageLoader loads the image at the "head" URL into the avatar view.
        ImageLoader.loadImage(viewHolder.getHead(), url);
        String nickname = JsonUtils.getString(object, "nickname");
        viewHolder.getNickname().setText(nickname);
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView head;
        private final TextView nickname;

        ImageView getHead() {
            return head;
        }

        TextView getNickname() {
            return nickname;
        }

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // The layout must define list_item_name and list_item_avatar, the same ids
            // InTransitListAdapter reads.
            nickname = itemView.findViewById(R.id.list_item_name);
            head = itemView.findViewById(R.id.list_item_avatar);
        }
    }
}
