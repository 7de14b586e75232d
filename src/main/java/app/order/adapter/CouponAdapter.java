/*
 * Renders a selectable coupon list around one shared index, selectedPosition, read during binding
 * and written on click. renderCouponState switches the value area by coupon type; onBindViewHolder
 * then styles the card by its flag and decides whether the selected mark shows. A click toggles
 * selectedPosition, redraws all rows with notifyDataSetChanged so the old mark also disappears,
 * and reports the new index to selectListener.
 */
package app.order.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.base.BaseRecyclerAdapter;
import app.adapter.base.BaseViewHolder;
import app.common.DensityUtils;
import app.common.NumberFormats;
import app.listener.OnItemClickListener;
import app.view.binding.ViewId;

import com.bradetix.mall.R;
import com.bradetix.mall.entity.JSONObject;
import com.bradetix.mall.enums.CouponFlag;

public class CouponAdapter extends BaseRecyclerAdapter {
    /**
     * Index of the chosen coupon, or -1 after the user taps the selected coupon again; compared
     * with each row's position during binding.
     */
    public int selectedPosition;
    /**
     * Told after every tap, with an empty string and the new selectedPosition, which is -1 after a
     * deselect.
     */
    public OnItemClickListener<String> selectListener;

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectListener(OnItemClickListener<String> listener) {
        selectListener = listener;
    }

    public CouponAdapter(Context context) {
        super(context);
    }

    /**
     * Sets visibility of every panel in each branch, since a recycled holder may still show the
     * layout of another coupon type.
     */
    public final void renderCouponState(JSONObject item, CouponViewHolder holder) {
        // The default label falls through to case 0, so any unknown type renders as a cash coupon.
        // Type 1 divides discountRate by 100 before formatting, e.g. 85 becomes 0.85, and type 2
        // hides the value entirely and shows only typeText.
        switch (item.getInt("type")) {
            default:
            case 0:
                holder.cashPanel.setVisibility(View.VISIBLE);
                holder.discountPanel.setVisibility(View.GONE);
                holder.valueText.setText(String.valueOf(item.getInt("cashAmount")));
                holder.valueText.setVisibility(View.VISIBLE);
                holder.typeText.setVisibility(View.GONE);
                break;
            case 1:
                holder.cashPanel.setVisibility(View.GONE);
                holder.discountPanel.setVisibility(View.VISIBLE);
                String rate = NumberFormats.formatPriceTrim(item.getDouble("discountRate") / 100.0);
                holder.valueText.setText(rate);
                holder.valueText.setVisibility(View.VISIBLE);
                holder.typeText.setVisibility(View.GONE);
                break;
            case 2:
                holder.cashPanel.setVisibility(View.GONE);
                holder.discountPanel.setVisibility(View.GONE);
                holder.valueText.setVisibility(View.GONE);
                holder.typeText.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int topMargin = DensityUtils.dpToPx(context, 10.0F);
        int bottomMargin = DensityUtils.dpToPx(context, 13.0F);
        // Only the first row gets top padding, so the list opens with a gap while the rows after
        // it are spaced by bottom padding alone.
        holder.itemView.setPadding(0, position != 0 ? 0 : topMargin, 0, bottomMargin);

        final CouponViewHolder viewHolder = (CouponViewHolder) holder;
        JSONObject item = items.getJSONObject(position);
        renderCouponState(item, viewHolder);

        viewHolder.titleText.setText(item.getString("text"));
        viewHolder.nameText.setText(item.getString("name"));
        // Set for every coupon, though renderCouponState makes typeText visible only for type 2.
        viewHolder.typeText.setText("包邮券");
        int flag = item.getInt("flag");
        // Coupons whose flag is not Normal are greyed and disabled. A disabled view does not run
        // its click listener on touch, and these coupons never show the mark even if
        // selectedPosition equals their position.
        if (flag == CouponFlag.Normal.flag()) {
            viewHolder.cardView.setBackgroundResource(R.drawable.coupon_bg);
            viewHolder.titleText.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            viewHolder.nameText.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            viewHolder.itemView.setEnabled(true);
            // 仅当前被选中的券显示选中标记
            viewHolder.selectedMark.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);
        } else {
            viewHolder.itemView.setEnabled(false);
            viewHolder.cardView.setBackgroundResource(R.drawable.coupon_gray_bg);
            viewHolder.titleText.setTextColor(0xff999999);
            viewHolder.nameText.setTextColor(0xff999999);
            viewHolder.selectedMark.setVisibility(View.GONE);
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the selected coupon clears the choice, and tapping another moves it:
                // with 2 selected, tapping 2 gives -1 and tapping 4 gives 4. position is the value
                // captured at bind time.
                selectedPosition = selectedPosition == position ? -1 : position;
                // A full refresh is used because both the newly chosen row and the previously
                // marked row must redraw.
                notifyDataSetChanged();

                if (selectListener != null) {
                    selectListener.onItemClick("", selectedPosition);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.coupon_item, parent, false);
        return new CouponViewHolder(itemView);
    }

    public static final class CouponViewHolder extends BaseViewHolder {
        @ViewId(R.id.selectedMark)
        public View selectedMark;
        @ViewId(R.id.nameText)
        public TextView nameText;
        @ViewId(R.id.titleText)
        public TextView titleText;
        @ViewId(R.id.valueText)
        public TextView valueText;
        @ViewId(R.id.cardView)
        public View cardView;
        @ViewId(R.id.cashPanel)
        public View cashPanel;
        @ViewId(R.id.discountPanel)
        public View discountPanel;
        @ViewId(R.id.typeText)
        public TextView typeText;

        public CouponViewHolder(View itemView) {
            super(itemView);
        }
    }
}
