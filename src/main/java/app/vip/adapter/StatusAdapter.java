/*
 * Lists reward entries, each showing the sender's avatar and nickname, a direct or indirect label,
 * the amount and an in-transit or expired state. StatusHolder takes its five views by child index,
 * so the item_status root must be a ViewGroup holding an ImageView and then four TextViews. Rows
 * are reused through the holder stored in the view tag.
 */
package app.vip.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradetix.mall.R;
import com.bradetix.mall.entity.JSONObject;
import com.bradetix.mall.util.GlideUtils;

import app.adapter.base.BaseListAdapter;
import app.common.NumberFormats;
import app.common.UrlUtil;

public class StatusAdapter extends BaseListAdapter {

    public StatusAdapter(Context context) {
        super(context);
    }

    public static final class StatusHolder {

        public final ImageView head;
        public final TextView name;
        public final TextView type;
        public final TextView amount;
        public final TextView state;

        public StatusHolder(View view) {
            final ViewGroup viewGroup = (ViewGroup) view;
            this.head = (ImageView) viewGroup.getChildAt(0);
            this.name = (TextView) viewGroup.getChildAt(1);
            this.type = (TextView) viewGroup.getChildAt(2);
            this.amount = (TextView) viewGroup.getChildAt(3);
            this.state = (TextView) viewGroup.getChildAt(4);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StatusHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_status, parent, false);
            convertView.setTag(holder = new StatusHolder(convertView));
        } else {
            holder = (StatusHolder) convertView.getTag();
        }

        final JSONObject item = items.getJSONObject(position);

        final String head = item.getString("fromHead");
        GlideUtils.loadCircleImageFromView(holder.head, UrlUtil.toFullUrl(head));
        holder.name.setText(item.getString("fromNickname"));

        final int type = item.getInt("type");
        // Only type 1 is labelled indirect (间接). Every other value, including unknown ones, is
        // labelled direct (直接).
        holder.type.setText(type == 1 ? "间接" : "直接");

        final double amount = item.getDouble("amount");
        holder.amount.setText("¥");
        holder.amount.append(NumberFormats.formatPriceTrim(amount));

        final int state = item.getInt("state");
        // State 2 is shown as expired (失效), and every other value as in transit (在途).
        holder.state.setText(state == 2 ? "失效" : "在途");

        // One colour is picked from the state and applied to all four texts on each bind, so a
        // recycled row cannot keep the colour of its previous state.
        final int textColor = state == 2 ? 0xFF976C3E : 0xFFFAE2BF;
        holder.name.setTextColor(textColor);
        holder.type.setTextColor(textColor);
        holder.amount.setTextColor(textColor);
        holder.state.setTextColor(textColor);

        return convertView;
    }
}
