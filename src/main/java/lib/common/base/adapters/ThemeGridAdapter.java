/*
 * Feeds a grid of brand cells, each an icon over a one-line name, from JSON objects that setItems
 * puts into the adapter's own list. getView builds a cell only when there is none to recycle, then
 * binds the icon, the name and the brand object itself as the cell's tag. onClick reads that tag
 * back and, together with the theme id and name set beforehand, opens ProductListActivity.
 * setThemeId and setThemeName have to be called before the first tap, otherwise the list opens
 * with 0 and null.
 */
package lib.common.base.adapters;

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

import com.bradetix.mall.entity.JSONObject;
import com.bradetix.mall.mall.activity.ProductListActivity;
import com.bradetix.mall.util.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a theme's brands: icon and name per cell. A tap lists the theme's products of that
 * brand.
 */
public class ThemeGridAdapter extends BaseAdapter implements View.OnClickListener {
    public final Context context;
    /**
     * setItems clears and refills this list, so later changes to the caller's list don't reach the
     * grid; it doesn't notify the view, so the caller must call notifyDataSetChanged.
     */
    public final List<JSONObject> items = new ArrayList<>();
    public String themeName;
    public int themeId;

    public ThemeGridAdapter(Context context) {
        this.context = context;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    public void setItems(List<JSONObject> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public JSONObject getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from each brand's id field, so every item is expected to have one.
        return items.get(position).getInt("id");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Cells are built only when the grid has none to recycle; everything tied to the position
        // is set after this block, so a recycled cell shows the new brand.
        if (convertView == null) {
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            // The icon is a 40 dp square above the name, which is centred and kept to one line.
            int size = DensityUtils.dpToPx(context, 40);
            cell.addView(new AppCompatImageView(context), new LinearLayout.LayoutParams(size, size));
            TextView name = new AppCompatTextView(context);
            name.setGravity(Gravity.CENTER);
            name.setMaxLines(1);
            cell.addView(name);
            // The listener is set once per new cell; which brand a tap means comes from the tag,
            // which is reset on each bind.
            cell.setOnClickListener(this);
            convertView = cell;
        }
        JSONObject brand = items.get(position);
        LinearLayout cell = (LinearLayout) convertView;
        // Child 0 is the image and child 1 the name, by the order of addView above; the icon path
        // is made absolute with UrlUtil.toFullUrl and drawn with 5 dp rounded corners.
        GlideUtils.loadRoundImageFromView((ImageView) cell.getChildAt(0), UrlUtil.toFullUrl(brand.getString("icon")), DensityUtils.dpToPx(context, 5));
        ((TextView) cell.getChildAt(1)).setText(brand.getString("name"));
        // The tag carries the brand to onClick, so onClick needs no position.
        cell.setTag(brand);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        JSONObject brand = (JSONObject) v.getTag();
        Intent intent = new Intent(context, ProductListActivity.class);
        intent.putExtra("brandId", brand.getInt("id"));
        intent.putExtra("brandName", brand.getString("name"));
        // The theme goes along as productTypeId and productTypeName next to the brand, so the
        // product list receives both.
        intent.putExtra("productTypeId", themeId);
        intent.putExtra("productTypeName", themeName);
        context.startActivity(intent);
    }
}
