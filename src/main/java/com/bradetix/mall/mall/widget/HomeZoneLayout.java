/*
 * Turns the first entries of the home payload's blocks array into a row of equal-width cells, each
 * with icon, name and subtitle. Each cell keeps its block's JSONObject as tag. At tap time,
 * onClick reads brandId, productTypeId, zoneName and productIds from it to choose which product
 * list activity to start.
 */
package com.bradetix.mall.mall.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.common.DensityUtils;
import app.common.UrlUtil;

import com.bradetix.mall.R;
import com.bradetix.mall.entity.JSONArray;
import com.bradetix.mall.entity.JSONObject;
import com.bradetix.mall.mall.activity.ProductListActivity;
import com.bradetix.mall.mall.activity.ProductListByIdsActivity;
import com.bradetix.mall.util.GlideUtils;

/**
 * The zones of the home feed: the first three blocks, which the block row (HomeBlock) skips, each
 * with its icon, name and subtitle. A tap opens the zone's products like a block does.
 */
public class HomeZoneLayout extends LinearLayout implements View.OnClickListener {
    public final Context context;

    public HomeZoneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(HORIZONTAL);
    }

    public void bindData(JSONObject homeData) {
        // Cells from a previous bind are removed, so binding again replaces the row.
        removeAllViews();
        JSONArray blocks = homeData.getJSONArray("blocks");
        // Caps the row at three cells: 5 blocks give 3 cells, 2 give 2, and an empty array hides
        // the row.
        int count = Math.min(blocks.size(), 3);
        setVisibility(count == 0 ? GONE : VISIBLE);
        int size = DensityUtils.dpToPx(context, 48);
        for (int i = 0; i < count; i++) {
            JSONObject zone = blocks.getJSONObject(i);
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageView icon = new AppCompatImageView(context);
            cell.addView(icon, new LayoutParams(size, size));
            GlideUtils.loadRoundImageFromView(icon, UrlUtil.toFullUrl(zone.getString("icon")), DensityUtils.dpToPx(context, 5));
            TextView name = new AppCompatTextView(context);
            name.setTextColor(context.getColor(R.color.textMain));
            name.setText(zone.getString("zoneName"));
            cell.addView(name);
            TextView subTitle = new AppCompatTextView(context);
            subTitle.setTextColor(context.getColor(R.color.text_normal));
            subTitle.setText(zone.getString("subTitle"));
            cell.addView(subTitle);
            // The whole block object is kept, not just an id, because the tap needs several of its
            // fields.
            cell.setTag(zone);
            cell.setOnClickListener(this);
            // Width 0 with weight 1 splits the row evenly among the cells, e.g. thirds for three
            // zones.
            addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    /**
     * A zone with a positive brandId or productTypeId opens the filtered list; otherwise the list
     * of its product ids, titled with the zone name.
     */
    @Override
    public void onClick(View v) {
        JSONObject zone = (JSONObject) v.getTag();
        int brandId = zone.getInt("brandId"), productTypeId = zone.getInt("productTypeId");
        Intent intent;
        // For example, brandId 0 and productTypeId 12 open the filtered list with brandId 0. If
        // both are 0 or below, the tap falls through to the id list.
        if (brandId > 0 || productTypeId > 0) {
            intent = new Intent(context, ProductListActivity.class);
            intent.putExtra("brandId", brandId);
            intent.putExtra("productTypeId", productTypeId);
            intent.putExtra("productTypeName", zone.getString("zoneName"));
        } else {
            intent = new Intent(context, ProductListByIdsActivity.class);
            // The productIds string is passed on as it is, without parsing.
            intent.putExtra("ids", zone.getString("productIds"));
            intent.putExtra("title", zone.getString("zoneName"));
        }
        context.startActivity(intent);
    }
}
