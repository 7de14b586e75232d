/*
 * Draws a list of category tabs from the base adapter's JSON items, each with an id and a name.
 * The tab whose id equals selectedId gets a background drawable, larger text and a fixed color.
 * Each row is a TextView built in code, with a holder kept in its tag. setSelectedId only stores
 * the id, so the list must be refreshed before the highlight moves.
 */
package app.mall.core.shop.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import app.adapter.base.BaseListAdapter;
import app.adapter.base.BaseViewHolder;
import app.common.DensityUtils;

import com.bradetix.mall.R;
import com.bradetix.mall.entity.JSONObject;

public class ClassifyTabAdapter extends BaseListAdapter {
    /**
     * Holds 0 until it is set, so if no tab has id 0, nothing is highlighted at first.
     */
    public int selectedId = 0;

    public ClassifyTabAdapter(Context context) {
        super(context);
    }

    public int getSelectedId() {
        return this.selectedId;
    }

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }

    @Override
    public long getItemId(int position) {
        JSONObject tab = items.getJSONObject(position);
        return tab.getInt("id");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Fixed styling is applied once, to new views only. The row height is 55.5dp converted to
        // pixels.
        if (convertView == null) {
            TextView nameView = new AppCompatTextView(context);
            convertView = nameView;
            nameView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 55.5f)));
            nameView.setGravity(Gravity.CENTER);
            nameView.setMaxLines(1);
            nameView.setEllipsize(TextUtils.TruncateAt.END);
            nameView.setTextColor(ContextCompat.getColor(context, R.color.textMain));
            int padding = context.getResources().getDimensionPixelSize(R.dimen.spacingLarge);
            nameView.setPadding(padding, 0, padding, 0);
            nameView.setIncludeFontPadding(false);
            convertView.setTag(new ClassifyTabViewHolder(convertView));
        }
        JSONObject tab = items.getJSONObject(position);
        ClassifyTabViewHolder holder = (ClassifyTabViewHolder) convertView.getTag();
        int tabId = tab.getInt("id");
        // The selected state is stored on the view and read back below to pick the style. Each
        // branch sets text size, background and color, because a recycled view may still carry the
        // other style.
        ClassifyTabViewHolder.getNameView(holder).setSelected(tabId == selectedId);
        ClassifyTabViewHolder.getNameView(holder).setText(tab.getString("name"));
        if (ClassifyTabViewHolder.getNameView(holder).isSelected()) {
            ClassifyTabViewHolder.getNameView(holder).setBackgroundResource(R.drawable.classify_tab_selected);
            ClassifyTabViewHolder.getNameView(holder).setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, 15f));
            ClassifyTabViewHolder.getNameView(holder).setTextColor(0xFFFF4754);
        } else {
            ClassifyTabViewHolder.getNameView(holder).setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, 12f));
            ClassifyTabViewHolder.getNameView(holder).setBackgroundColor(Color.TRANSPARENT);
            ClassifyTabViewHolder.getNameView(holder).setTextColor(ContextCompat.getColor(context, R.color.textMain));
        }
        return convertView;
    }

    /**
     * Holder for a row that is itself the TextView, so nameView is the item view cast, not a child
     * looked up inside it.
     */
    public static final class ClassifyTabViewHolder extends BaseViewHolder {
        public final TextView nameView;

        public static TextView getNameView(ClassifyTabViewHolder holder) {
            return holder.nameView;
        }

        public ClassifyTabViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView;
        }
    }
}
