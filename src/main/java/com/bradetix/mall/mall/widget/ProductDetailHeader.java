/*
 * Top bar for a product page, inflated from a layout with child views bound by ViewInjector. It
 * starts in a loading state that shows only a fixed title; setLoading(false) switches to the tab
 * texts, indicator and icons at alpha 0 so the caller can fade them in through setAlpha.
 * setPosition moves the indicator under one of three tab texts, and setMessageCount shows or hides
 * the unread badge.
 */
package com.bradetix.mall.mall.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bradetix.mall.R;

import app.view.binding.ViewId;
import app.view.binding.ViewInjector;

@SuppressLint("NonConstantResourceId")
public class ProductDetailHeader extends ConstraintLayout{

    /**
     * Last value passed to setPosition, read back through getPosition.
     */
    public int position;

    @ViewId(R.id.btn_content)
    public TextView titleText;
    @ViewId(R.id.btn_comment)
    public TextView priceText;
    @ViewId(R.id.btn_detail)
    public TextView subtitleText;
    @ViewId(R.id.tv_title)
    public TextView loadingText;
    @ViewId(R.id.left_button)
    public ImageView leftIcon;
    @ViewId(R.id.iv_share)
    public ImageView rightIcon;
    @ViewId(R.id.view_index)
    public View contentView;
    @ViewId(R.id.iv_message)
    public View bottomView;
    @ViewId(R.id.tv_un_read_count)
    public TextView messageCount;

    public ProductDetailHeader(Context context, AttributeSet attrs){
        super(context, attrs);
        initView(context);
    }

    public final void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.product_detail_header, this);
        ViewInjector.inject(this);

        // The loading text is set once here; setLoading only toggles its visibility.
        loadingText.setText("商品详情");
        setLoading(true);
    }

    public int getPosition(){
        return position;
    }

    // Fades the tab texts and the white background instead of the whole view
    @Override
    public void setAlpha(float alpha){
        priceText.setAlpha(alpha);
        subtitleText.setAlpha(alpha);
        titleText.setAlpha(alpha);
        contentView.setAlpha(alpha);
        // The white background follows the same alpha; 0.5 gives (int)127.5 = 127. The view's own
        // alpha is never changed, and the icons and badge are not faded.
        setBackgroundColor(Color.argb((int) (alpha * 255), 255, 255, 255));
    }

    public void setLoading(boolean isLoading){
        if(isLoading){
            setAlpha(1f);
            loadingText.setVisibility(VISIBLE);
            titleText.setVisibility(GONE);
            priceText.setVisibility(GONE);
            subtitleText.setVisibility(GONE);
            contentView.setVisibility(GONE);
            bottomView.setVisibility(GONE);
            rightIcon.setVisibility(GONE);
            messageCount.setVisibility(GONE);
        }else{
            // Tabs start fully transparent and become visible only when the caller raises the
            // alpha.
            setAlpha(0f);
            loadingText.setVisibility(GONE);
            titleText.setVisibility(VISIBLE);
            priceText.setVisibility(VISIBLE);
            subtitleText.setVisibility(VISIBLE);
            contentView.setVisibility(VISIBLE);
            bottomView.setVisibility(VISIBLE);
            rightIcon.setVisibility(VISIBLE);
            // The badge is hidden in both states; only setMessageCount shows it.
            messageCount.setVisibility(GONE);
        }
    }

    public void setMessageCount(int count) {
        // A count of zero or less hides the badge.
        if (count <= 0) {
            messageCount.setVisibility(GONE);
        } else {
            messageCount.setVisibility(VISIBLE);
            messageCount.setText(String.valueOf(count));
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener){
        titleText.setOnClickListener(listener);
        priceText.setOnClickListener(listener);
        subtitleText.setOnClickListener(listener);
        leftIcon.setOnClickListener(listener);
        rightIcon.setOnClickListener(listener);
        bottomView.setOnClickListener(listener);
    }

    // Aligns the indicator view under the tab text for the given position
    public void setPosition(int position){
        this.position = position;
        // Centers the indicator under a tab by tying both its start and end to that tab; values
        // other than 0, 1 and 2 only store the position and leave the indicator where it is.
        switch(position){
            case 0:
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) contentView.getLayoutParams();
                params.startToStart = R.id.btn_content;
                params.endToEnd = R.id.btn_content;
                contentView.setLayoutParams(params);
                break;
            case 1:
                ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams) contentView.getLayoutParams();
                params2.startToStart = R.id.btn_comment;
                params2.endToEnd = R.id.btn_comment;
                contentView.setLayoutParams(params2);
                break;
            case 2:
                ConstraintLayout.LayoutParams params3 = (ConstraintLayout.LayoutParams) contentView.getLayoutParams();
                params3.startToStart = R.id.btn_detail;
                params3.endToEnd = R.id.btn_detail;
                contentView.setLayoutParams(params3);
                break;
        }
    }
}
