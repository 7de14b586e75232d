/*
 * Shows a new-user area: a tappable banner image on top and a row of three product cells below it.
 * bindData hides the whole view unless it finds a non-empty newProducts object with a non-empty
 * products list; otherwise it loads the banner, stores newProducts on it and rebuilds the row
 * through fillProducts. onClick sends a banner tap to a product list chosen by brand, type or id
 * list, sends a cell tap to that product's detail page, and disables the tapped view for 200 ms.
 */
package com.bradetix.mall.mall.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bradetix.mall.R;
import com.bradetix.mall.common.widget.JSONImage;
import com.bradetix.mall.entity.JSONArray;
import com.bradetix.mall.entity.JSONObject;
import com.bradetix.mall.mall.activity.ProductListActivity;
import com.bradetix.mall.mall.activity.ProductListByIdsActivity;
import com.bradetix.mall.util.GlideUtils;

import app.common.DensityUtils;
import app.common.EmptyChecks;
import app.common.IntentHelper;
import app.common.NumberFormats;
import app.common.UrlUtil;

@SuppressLint("RestrictedApi")
public class NewUserZone extends LinearLayout implements View.OnClickListener{

    /**
     * Kept for inflating views, image loading and starting activities from clicks.
     */
    public final Context context;
    public JSONImage zoneImage = null;
    public LinearLayout productsContainer;

    public NewUserZone(Context context, AttributeSet attrs){
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * A weight of 1 gives the placeholder the same share of the row as a product cell, so the
     * remaining cells keep their width.
     */
    public final View createEmptyView(){
        View view = new View(context);
        LinearLayout.LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        params.weight = 1;
        view.setLayoutParams(params);
        view.setEnabled(false);
        return view;
    }

    /**
     * Half a dp wide, inset 1 dp at top and bottom, spanning the row's height.
     */
    public final View createDividerView(){
        View view = new View(context);
        LinearLayout.LayoutParams params = new LayoutParams(DensityUtils.dpToPx(context, 0.5f), LayoutParams.MATCH_PARENT);
       int margin = DensityUtils.dpToPx(context, 1);
       params.setMargins(0, margin, 0, margin);
        view.setLayoutParams(params);
        view.setBackgroundColor(0xFFE9E9E9);
        return view;
    }

    public final void initViews(){
        setOrientation(VERTICAL);

        zoneImage = new JSONImage(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        zoneImage.setLayoutParams(params);
        zoneImage.setContentDescription("");
        zoneImage.setScaleType(ImageView.ScaleType.FIT_XY);
        zoneImage.setAdjustViewBounds(true);
        zoneImage.setOnClickListener(this);
        // Stays disabled until bindData attaches data, so an early tap does nothing.
        zoneImage.setEnabled(false);
        this.addView(zoneImage);

        productsContainer = new LinearLayout(context);
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        containerParams.setMargins(0, DensityUtils.dpToPx(context, 8), 0, 0);
        productsContainer.setLayoutParams(containerParams);
        productsContainer.setOrientation(HORIZONTAL);
        productsContainer.setBackgroundResource(R.drawable.bg_new_user_zone);
        this.addView(productsContainer);
    }

    /**
     * Any of the three checks failing hides the view and leaves the banner and row as they were.
     */
    public void bindData(JSONObject data) {
        if(!EmptyChecks.isJsonObjectNotEmpty(data)){
            setVisibility(View.GONE);
            return;
        }
        JSONObject newProducts = data.getJSONObject("newProducts");
        if(!EmptyChecks.isJsonObjectNotEmpty(newProducts)){
            setVisibility(View.GONE);
            return;
        }
        JSONArray productList = newProducts.getJSONArray("products");
        if(!EmptyChecks.isJsonArrayNotEmpty(productList)){
            setVisibility(View.GONE);
            return;
        }

        String zoneImageUrl = newProducts.getString("icon");
        zoneImage.setEnabled(true);
        // The whole newProducts object rides on the banner so onClick can read brandId,
        // productTypeId, productIds and zoneName from it.
        zoneImage.tag = newProducts;
        // A failed image load is only logged; the product row is still filled and the view shown.
        try{
            Glide.with(context)
                    .load(UrlUtil.toFullUrl(zoneImageUrl))
                    .into(zoneImage);
        }catch (Exception e){
            e.printStackTrace();
        }

        fillProducts(productList);
        setVisibility(View.VISIBLE);
    }

    // Always fills three slots; an empty product gets a divider and a blank placeholder
    public final void fillProducts(JSONArray productList){
        productsContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Always reads positions 0 to 2, whatever the length of the list.
        for(int i = 0; i < 3; i++){
            JSONObject product = productList.getJSONObject(i);
            if (product.isEmpty()) {
                productsContainer.addView(createDividerView());
                productsContainer.addView(createEmptyView());
                continue;
            }
            // Inflating against this parent without attaching resolves the layout's params, which
            // are then replaced with weight 1 so three cells share the width evenly.
            LinearLayout item = (LinearLayout) inflater.inflate(R.layout.new_user_zone_item, this, false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            item.setLayoutParams(params);
            item.setTag(product);
            item.setOnClickListener(this);


            String productIcon = product.getString("icon");
            // Relies on the item layout's child order: image first, then title, then price.
            ImageView productIconView = (ImageView) item.getChildAt(0);
            GlideUtils.loadRoundImageFromView(productIconView, UrlUtil.toFullUrl(productIcon), DensityUtils.dpToPx(context, 5f));

            TextView productTitle = (TextView) item.getChildAt(1);
            productTitle.setText(product.getString("title"));
            TextView productPrice = (TextView)item.getChildAt(2);
            // The price line is the fixed label, then the currency sign, then the trimmed price.
            productPrice.setText("新人价");
            productPrice.append("¥");
            productPrice.append(NumberFormats.formatPriceTrim(product.getDouble("price")));
            productsContainer.addView(item);
        }
    }

    @Override
    public void onClick(View v){
        View view = v;
        view.setEnabled(false);
        if(view instanceof JSONImage){
            Object tag = ((JSONImage) view).tag;
            if(tag instanceof JSONObject){
                JSONObject data = (JSONObject) tag;
                int brandId = data.getInt("brandId");
                int productTypeId = data.getInt("productTypeId");
                // A positive brand or type id opens the filtered product list; otherwise the list
                // is built from the productIds string. zoneName is the screen title in both cases.
                if(brandId > 0 || productTypeId > 0){
                    Intent intent = new Intent(this.context, ProductListActivity.class);
                    intent.putExtra("brandId", brandId);
                    intent.putExtra("productTypeId", productTypeId);
                    intent.putExtra("productTypeName", data.getString("zoneName"));
                    this.context.startActivity(intent);
                }else{
                    String productIds = data.getString("productIds");
                    Intent intent = new Intent(this.context, ProductListByIdsActivity.class);
                    intent.putExtra("ids", productIds);
                    intent.putExtra("title", data.getString("zoneName"));
                    this.context.startActivity(intent);
                }
            }
        }else{
            // Product cells carry their product object as the view tag, set in fillProducts.
            Object tag = view.getTag();
            if(tag instanceof JSONObject){
                JSONObject product = (JSONObject) tag;
                IntentHelper.openProductDetail(this.context, product);
            }
        }
        // Re-enable shortly afterwards to block double clicks
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run(){
                view.setEnabled(true);
            }
        }, 200L);
    }
}
