/*
 * Bottom action bar for a product page, inflated from a layout with child views bound by
 * ViewInjector. updateState uses the product type, the time window and the total stock to either
 * show the two buy views or hide them behind a disabled button that carries a status text, and
 * records that choice for isDisabled. setCollect, setCount and the overridden setOnClickListener
 * update or wire the individual child views.
 */
package com.bradetix.mall.mall.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.view.binding.ViewId;
import app.view.binding.ViewInjector;
import app.common.EmptyChecks;
import com.bradetix.mall.R;
import com.bradetix.mall.entity.JSONArray;
import com.bradetix.mall.entity.JSONObject;

@SuppressLint("NonConstantResourceId")
public class ProductDetailBottomButtons extends ConstraintLayout{

    public Context context = null;
    public boolean disabled = false;

    @ViewId(R.id.btn_collect)
    public View collectView;
    @ViewId(R.id.btn_shop_bag)
    public View shareView;
    @ViewId(R.id.btn_customer)
    public View cartView;
    @ViewId(R.id.btn_buy_now)
    public View buyView;
    @ViewId(R.id.btn_add_to_shop_bag)
    public View buyNowView;
    /**
     * Kept disabled by initView, so it only displays a status text and never reacts to taps.
     */
    @ViewId(R.id.disabled_button)
    public Button submitButton;
    @ViewId(R.id.tv_shop_bag_count)
    public TextView countText;

    public ProductDetailBottomButtons(Context context, AttributeSet attrs){
        super(context, attrs);
        initView(context);
    }

    public final void initView(Context context){
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.product_detail_bottom_buttons, this);
        ViewInjector.inject(this);
        submitButton.setEnabled(false);
    }

    // A non-empty text shows the disabled button with that text instead of the buy buttons
    private void setDisabled(String text){
        // Only this method sets the flag, so isDisabled reports the latest updateState result.
        if(EmptyChecks.isStringNotEmpty(text)){
            submitButton.setText(text);
            submitButton.setVisibility(VISIBLE);
            buyView.setVisibility(GONE);
            buyNowView.setVisibility(GONE);
            this.disabled = true;
        }else{
            this.disabled = false;
            // INVISIBLE rather than GONE keeps the button's space in the layout while the buy
            // views show.
            submitButton.setVisibility(INVISIBLE);
            buyView.setVisibility(VISIBLE);
            buyNowView.setVisibility(VISIBLE);
        }
    }

    /**
     * Type 1 is a timed sale: before startTime, between startTime and endTime (both ends
     * inclusive), and after endTime each show a different state; other types depend only on stock.
     * For example now 100, start 50, end 100 falls inside the window. data must contain a product
     * object.
     */
    public void updateState(JSONObject data){
        JSONObject product = data.getJSONObject("product");
        int type = product.getInt("type");
        if(type == 1){
            long nowTime = data.getLong("nowTime");
            long startTime = product.getLong("startTime");
            long endTime = product.getLong("endTime");
            if(nowTime < startTime){
                setDisabled("即将开始");
            }else if(nowTime <= endTime){
                // A true result here means the total stock is zero or less, so the sold-out text
                // is shown.
                if (hasStock(product)) {
                    setDisabled("已抢光");
                    return;
                }
                setDisabled(null);
            }else{
                setDisabled("活动已结束");
            }
        }else{
            if (hasStock(product)) {
                setDisabled("已售完");
                return;
            }
            setDisabled(null);
        }
    }

    public boolean isDisabled(){
        return this.disabled;
    }

    // Returns true when the total stock over all colors and sizes is zero or less
    public final boolean hasStock(JSONObject product){
        int colorSizeSum = 0;
        JSONArray colorList = product.getJSONArray("colorList");
        if (EmptyChecks.isJsonArrayNotEmpty(colorList)) {
            int size = colorList.size();
            for (int i = 0; i < size; i++) {
                JSONObject color = colorList.getJSONObject(i);
                JSONArray sizeList = color.getJSONArray("colorSizeList");
                int sizeSize = sizeList.size();
                for (int j = 0; j < sizeSize; j++) {
                    JSONObject colorSize = sizeList.getJSONObject(j);
                    colorSizeSum += colorSize.getInt("stock");
                }
            }
        }
        return colorSizeSum <= 0;
    }

    public void setCollect(boolean isCollect){
        this.collectView.setSelected(isCollect);
    }

    public void setCount(int count){
        this.countText.setText(String.valueOf(count));
    }

    /**
     * Forwards the listener to the five action views instead of the bar itself; the disabled
     * button and the count text get none.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener){
        this.collectView.setOnClickListener(listener);
        this.shareView.setOnClickListener(listener);
        this.cartView.setOnClickListener(listener);
        this.buyView.setOnClickListener(listener);
        this.buyNowView.setOnClickListener(listener);
    }
}
