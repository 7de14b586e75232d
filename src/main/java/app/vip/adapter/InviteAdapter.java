/*
 * Binds rows of invited users in a list, each row taken from the JSONObject at the same position
 * in the inherited items. A row shows a circle avatar, the nickname and an invitee count. Views
 * are recycled through the holder stored as the view tag. Rows with a positive count expose a
 * clickable area that reports the user's uid to the listener set through setListener.
 */
package app.vip.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradetix.mall.R;
import com.bradetix.mall.entity.JSONObject;
import com.bradetix.mall.util.GlideUtils;

import app.adapter.base.BaseListAdapter;
import app.adapter.base.BaseViewHolder;
import app.common.UrlUtil;
import app.listener.DebouncedClickListener;
import app.listener.OnItemClickListener;
import app.view.binding.ViewId;

public class InviteAdapter extends BaseListAdapter {

    @SuppressLint("NonConstantResourceId")
    public static final class InviteHolder extends BaseViewHolder {

        @ViewId(R.id.count_container)
        public View countContainer;
        @ViewId(R.id.count)
        public TextView count;
        @ViewId(R.id.avatar)
        public ImageView avatar;
        @ViewId(R.id.nickname)
        public TextView nickname;
        @ViewId(R.id.click_target)
        public View clickTarget;

        public InviteHolder(View view) {
            super(view);
        }
    }

    public InviteAdapter(Context context) {
        super(context);
    }

    /**
     * This stays null until setListener is called, and clicks are ignored while it is null. It is
     * read at click time, so a later setListener also applies to rows already bound.
     */
    public OnItemClickListener<String> listener = null;

    public void setListener(OnItemClickListener<String> listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InviteHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_invite, parent, false);
            convertView.setTag(holder = new InviteHolder(convertView));
        } else {
            holder = (InviteHolder) convertView.getTag();
        }

        final JSONObject item = items.getJSONObject(position);

        final String head = item.getString("head");
        GlideUtils.loadCircleImageFromView(holder.avatar, UrlUtil.toFullUrl(head));

        holder.nickname.setText(item.getString("nickname"));

        // The count is shown with a 人 suffix, so 3 becomes "3人". For zero or less, the count box
        // is gone and the click area is disabled.
        final int num = item.getInt("num");
        holder.count.setText(String.valueOf(num));
        holder.count.append("人");
        holder.countContainer.setVisibility(num > 0 ? View.VISIBLE : View.GONE);

        holder.clickTarget.setEnabled(num > 0);
        // A new listener is attached on each bind, so a recycled row reports the uid of its
        // current item rather than the one it showed before. The first argument is always an empty
        // string.
        holder.clickTarget.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    listener.onItemClick("", item.getInt("uid"));
                }
            }
        });

        return convertView;
    }
}
