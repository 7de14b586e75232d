/*
 * Lists rewards earned from other users, one row per JSONObject in the inherited items. Each row
 * shows the sender's avatar and nickname, the base amount, a bonus from the amountz field, and
 * their sum. RewardHolder finds its views by child index rather than by id, so the item_reward
 * root must be a ViewGroup whose first five children are an ImageView followed by four TextViews
 * in that order. A positive bonus shows an icon and can be clicked to send the sender's fromUid to
 * the listener set through setListener.
 */
package app.vip.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bradetix.mall.R;
import com.bradetix.mall.entity.JSONObject;
import com.bradetix.mall.util.GlideUtils;

import app.adapter.base.BaseListAdapter;
import app.common.NumberFormats;
import app.common.UrlUtil;
import app.listener.DebouncedClickListener;
import app.listener.OnItemClickListener;

import java.math.BigDecimal;

public class RewardAdapter extends BaseListAdapter {

    public RewardAdapter(Context context) {
        super(context);
    }

    /**
     * The casts throw ClassCastException if the layout's children are reordered or change type.
     */
    public static final class RewardHolder {

        public final ImageView head;
        public final TextView name;
        public final TextView amount;
        public final TextView bonus;
        public final TextView total;

        public RewardHolder(View view) {
            final ViewGroup viewGroup = (ViewGroup) view;
            this.head = (ImageView) viewGroup.getChildAt(0);
            this.name = (TextView) viewGroup.getChildAt(1);
            this.amount = (TextView) viewGroup.getChildAt(2);
            this.bonus = (TextView) viewGroup.getChildAt(3);
            this.total = (TextView) viewGroup.getChildAt(4);
        }
    }

    /**
     * This stays null until setListener is called, and clicks do nothing while it is null.
     */
    public OnItemClickListener<String> listener = null;

    public void setListener(OnItemClickListener<String> listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RewardHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_reward, parent, false);
            convertView.setTag(holder = new RewardHolder(convertView));
        } else {
            holder = (RewardHolder) convertView.getTag();
        }

        final JSONObject item = items.getJSONObject(position);

        final String head = item.getString("fromHead");
        GlideUtils.loadCircleImageFromView(holder.head, UrlUtil.toFullUrl(head));
        holder.name.setText(item.getString("fromNickname"));

        final double amount = item.getDouble("amount");
        holder.amount.setText("¥");
        holder.amount.append(NumberFormats.formatPriceTrim(amount));

        final double bonus = item.getDouble("amountz");
        // setCompoundDrawables draws a drawable only within the bounds already set on it, so the
        // icon is given its minimum size first.
        final Drawable right = ContextCompat.getDrawable(context, R.drawable.vip_icon_look);
        if (right != null) {
            right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
        }
        // A bonus of zero or less removes the icon and disables the view. Both branches run on
        // each bind, so a recycled row never keeps the previous state.
        if (bonus <= 0D) {
            holder.bonus.setCompoundDrawables(null, null, null, null);
        } else {
            holder.bonus.setCompoundDrawables(null, null, right, null);
        }
        holder.bonus.setText("¥");
        holder.bonus.append(NumberFormats.formatPriceTrim(bonus));
        holder.bonus.setEnabled(bonus > 0D);
        holder.bonus.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    // The uid is read from the captured item when the click happens, not at bind
                    // time.
                    final int uid = item.getInt("fromUid");
                    listener.onItemClick("", uid);
                }
            }
        });

        holder.total.setText("¥");
        // BigDecimal.valueOf uses each double's shortest decimal form, so 0.1 plus 0.2 sums to 0.3
        // instead of the double result 0.30000000000000004.
        final BigDecimal amount1 = BigDecimal.valueOf(amount);
        final BigDecimal bonus1 = BigDecimal.valueOf(bonus);
        holder.total.append(NumberFormats.formatPriceTrim(amount1.add(bonus1).doubleValue()));

        return convertView;
    }
}
