/*
 * Turns a JSON array of brands into an alphabetically grouped list. Each brand is bucketed by the
 * upper-cased first letter of its pinYin field. Then, for each letter from A to Z followed by #,
 * that has brands, a header row is emitted, followed by that letter's brands in input order.
 * getView draws headers taller, larger and bold, and brands as plain single-line text. Each row is
 * one TextView built in code. All rows come from the brands list, which setItems fills.
 */
package app.mall.core.shop.adapter;

import android.content.Context;
import android.graphics.Typeface;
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
import app.common.DensityUtils;
import app.common.EmptyChecks;

import com.bradetix.mall.R;
import com.bradetix.mall.entity.Brand;
import com.bradetix.mall.entity.JSONArray;
import com.bradetix.mall.entity.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BrandAdapter extends BaseListAdapter {
    public final List<Brand> brands = new ArrayList<>();

    public BrandAdapter(Context context) {
        super(context);
    }

    @Override
    public void setItems(JSONArray items, boolean clear) {
        if (clear) {
            this.brands.clear();
        }
        if (EmptyChecks.isJsonArrayNotEmpty(items)) {
            // Keyed by letter. A HashMap has no order, which is why the loop below walks a fixed
            // alphabet instead of iterating the map.
            Map<String, List<Brand>> brands = new HashMap<>();
            String pinYin;
            for (int i = 0, size = items.size(); i < size; i++) {
                JSONObject json = items.getJSONObject(i);
                pinYin = getPinYinInitial(json);
                List<Brand> values = brands.get(pinYin);
                if (values == null) {
                    values = new ArrayList<>();
                }
                int id = json.getInt("id");
                String name = json.getString("name");
                values.add(new Brand(id, name, pinYin, false));
                // The put matters for a letter's first brand, when the list is new. For later
                // brands it stores the same list again.
                brands.put(pinYin, values);
            }

            // Example: pinYins "nike", "Adidas" and "3M" yield the rows A header, Adidas, N
            // header, nike, # header, 3M. Letters with no brands get no header.
            for (char c : "ABCDEFGHIJKLMNOPQRSTUVWXYZ#".toCharArray()) {
                String keyValue = String.valueOf(c);
                if (brands.containsKey(keyValue)) {
                    // Header rows use id 0, the letter as their name, and isGroup true, so getView
                    // can style them differently.
                    this.brands.add(new Brand(0, keyValue, keyValue, true));
                    List<Brand> values = brands.get(keyValue);
                    if (values != null) {
                        this.brands.addAll(values);
                    }
                }
            }
        }
    }

    @Override
    public Brand getItem(int position) {
        // Returns null only when there are no rows. On a non-empty list, an out-of-range position
        // still throws.
        return this.brands.size() > 0 ? this.brands.get(position) : null;
    }

    /**
     * Upper-casing first lets "apple" and "Apple" share "A". A pinYin that is empty or starts with
     * anything other than a Latin letter maps to "#", e.g. "9" or "".
     */
    public final String getPinYinInitial(JSONObject brand) {
        String pinYin = brand.getString("pinYin");
        if (pinYin.length() > 0) {
            char c = pinYin.toUpperCase().charAt(0);
            if (c >= 'A' && c <= 'Z') {
                return String.valueOf(c);
            }
        }

        return "#";
    }

    @Override
    public int getCount() {
        return this.brands.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only new views get the fixed styling. Height, text size and typeface depend on the row
        // type, so they are reset on every bind below.
        if (convertView == null) {
            TextView layout = new AppCompatTextView(context);
            convertView = layout;
            layout.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
            layout.setTextColor(ContextCompat.getColor(context, R.color.textMain));
            layout.setIncludeFontPadding(false);
            layout.setMaxLines(1);
            layout.setEllipsize(TextUtils.TruncateAt.END);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            int px = DensityUtils.dpToPx(context, 17.5f);
            layout.setPadding(px, 0, px, 0);
        }
        TextView layout = (TextView) convertView;
        Brand brand = this.brands.get(position);
        int height = DensityUtils.dpToPx(context, brand.isGroup ? 55f : 42f);
        // The size is applied in raw pixels (COMPLEX_UNIT_PX), so the user's font-size setting
        // does not scale it.
        int textSize = DensityUtils.dpToPx(context, brand.isGroup ? 16f : 13f);
        Typeface textTypeface = brand.isGroup ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT;
        // The params were set as AbsListView.LayoutParams when the view was created, so they exist
        // here. Setting them again makes the new height take effect.
        ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
        layoutParams.height = height;
        layout.setLayoutParams(layoutParams);
        layout.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        layout.setTypeface(textTypeface);
        layout.setText(brand.name);

        return convertView;
    }
}
