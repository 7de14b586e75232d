/*
 * Builds brand grid cells in code from a list of BrandItem, each a logo above a one-line name, and
 * starts ProductListActivity when one is tapped. setTypeId, setTitle and setItems prime the
 * adapter. getView stores the bound item in each cell's tag, and onClick reads it back. The
 * adapter itself is each cell's click listener, so taps bypass the grid's item-click callback.
 */
package app.mall.core.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.common.DensityUtils;
import app.common.UrlUtil;
import app.mall.core.models.BrandItem;

import com.bradetix.mall.R;
import com.bradetix.mall.mall.activity.ProductListActivity;
import com.bradetix.mall.util.GlideUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Brand grid of one category: logo and name per cell. A tap lists the category's products of that
 * brand, or of all its brands for id 0.
 */
public class BrandAdapter extends BaseAdapter implements View.OnClickListener {
    public final Context context;
    /**
     * Owned copy of the rows: setItems copies into it, so later changes to the caller's list are
     * not seen.
     */
    public final List<BrandItem> items = new ArrayList<>();
    /**
     * Sent with every tap and read at tap time, so it must be set before the first tap.
     */
    public int typeId;
    public String title;

    public BrandAdapter(Context context) {
        this.context = context;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setItems(List<BrandItem> items) {
        // Clearing first makes a repeated call replace the rows rather than append. The adapter
        // does not notify the grid itself.
        this.items.clear();
        this.items.addAll(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public BrandItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The brand id doubles as the row id, so the all-brands cell reports 0.
        return items.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell is built only when none is recycled. The casts below rely on its two
        // children: the logo at index 0 and the name at index 1.
        if (convertView == null) {
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            int size = DensityUtils.dpToPx(context, 50);
            cell.addView(new AppCompatImageView(context), new LinearLayout.LayoutParams(size, size));
            TextView name = new AppCompatTextView(context);
            name.setGravity(Gravity.CENTER);
            name.setMaxLines(1);
            cell.addView(name);
            cell.setOnClickListener(this);
            convertView = cell;
        }
        BrandItem item = items.get(position);
        LinearLayout cell = (LinearLayout) convertView;
        ImageView logo = (ImageView) cell.getChildAt(0);
        // Any Glide load still pending on a recycled view is cleared first, so it cannot land on
        // this cell after the placeholder is set.
        if (item.logo == null) {
            Glide.with(context).clear(logo);
            logo.setImageResource(R.drawable.brand);
        } else {
            GlideUtils.loadRoundImageFromView(logo, UrlUtil.toFullUrl(item.logo), DensityUtils.dpToPx(context, 5));
        }
        ((TextView) cell.getChildAt(1)).setText(item.name);
        // The tag is refreshed on every bind, so a recycled cell reports the item it now shows.
        cell.setTag(item);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        BrandItem item = (BrandItem) v.getTag();
        Intent intent = new Intent(context, ProductListActivity.class);
        intent.putExtra("brandId", item.id);
        intent.putExtra("productTypeId", typeId);
        // For id 0, the category title names the list and no brandName is sent. A cell (0, name,
        // null) opens the whole category under that title.
        intent.putExtra("productTypeName", item.id == 0 ? title : item.name);
        if (item.id != 0) {
            intent.putExtra("brandName", item.name);
        }
        context.startActivity(intent);
    }
}
