/*
 * Full-area state view that switches between a loading image and an error panel with an icon, a
 * title and an optional action button. init inflates load_state_view, binds the annotated child
 * views, sets the title colour and pushes the placeholder image down by a margin computed from the
 * screen height. showLoading hides the error parts and loads img_loading into the placeholder,
 * while showError hides the placeholder and shows the error parts. Click listeners set on this
 * view go to the action button.
 */
package com.bradetix.mall.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bradetix.mall.R;

import app.view.binding.ViewId;
import app.view.binding.ViewInjector;
import app.config.GlobalState;
import app.common.DensityUtils;
import app.common.EmptyChecks;
import app.common.base.util.StatusBarUtils;

@SuppressLint("NonConstantResourceId")
public class LoadStateView extends ConstraintLayout {

    @ViewId(R.id.btn_action)
    public Button actionButton;

    @ViewId(R.id.iv_placeholder)
    public ImageView placeholderView;

    @ViewId(R.id.iv_icon)
    public ImageView iconView;

    @ViewId(R.id.tv_title)
    public TextView titleView;

    public Context context;

    public LoadStateView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public final void init(Context context, AttributeSet attrs) {
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.load_state_view, this);
        // Binding runs after inflation, so the views named by the @ViewId fields exist to be
        // found.
        ViewInjector.inject(this);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LoadStateView);
        int marginTop = calculateTopMargin(array);//计算顶部的外边距
        int textColor = array.getColor(R.styleable.LoadStateView_lsvTextColor, ContextCompat.getColor(this.context, R.color.text_normal));
        this.titleView.setTextColor(textColor);
        array.recycle();

        //getLayoutParams()需要转换为ConstraintLayout.LayoutParams才能设置外边距
        ConstraintLayout.LayoutParams imageLayoutParams = (ConstraintLayout.LayoutParams) this.placeholderView.getLayoutParams();
        imageLayoutParams.setMargins(0, marginTop, 0, 0);

        this.placeholderView.setLayoutParams(imageLayoutParams);
    }

    public final int calculateTopMargin(TypedArray array) {
        int topMargin = array.getDimensionPixelSize(R.styleable.LoadStateView_lsvImageTopMargin, 0);
        boolean hasToolbar = array.getBoolean(R.styleable.LoadStateView_lsvHasToolbar, true);
        // Aims the placeholder at mid-screen: half the screen height, minus the lsvImageTopMargin
        // attribute and 18.5dp. When lsvHasToolbar is true, which is the default, the title bar
        // height and status bar height are subtracted too. For example, a 2000px screen, margin 0,
        // a 150px title, a 75px status bar and 18.5dp as 37px give 1000 - 150 - 75 - 37 = 738px.
        return hasToolbar ? (GlobalState.SCREEN_HEIGHT / 2 - topMargin - this.context.getResources().getDimensionPixelSize(com.hyphenate.helpdesk.R.dimen.title_height) - StatusBarUtils.getStatusBarHeight(this.context) - DensityUtils.dpToPx(this.context, 18.5f)) : (GlobalState.SCREEN_HEIGHT / 2 - topMargin - DensityUtils.dpToPx(this.context, 18.5f));
    }

    public void showError(int iconResId, String titleText, String actionText) {
        this.placeholderView.setVisibility(GONE);
        // Clearing the drawable drops the loading image as well as hiding it.
        this.placeholderView.setImageDrawable(null);

        if (iconResId == 0) {
            // A zero resource id hides the icon with INVISIBLE, so it keeps its place in the
            // layout.
            this.iconView.setVisibility(INVISIBLE);
        } else {
            this.iconView.setImageResource(iconResId);
            this.iconView.setVisibility(VISIBLE);
        }

        this.titleView.setText(titleText);
        this.titleView.setVisibility(VISIBLE);

        // The button appears only for non-empty action text; otherwise it is GONE.
        if (EmptyChecks.isStringNotEmpty(actionText)) {
            this.actionButton.setText(actionText);
            this.actionButton.setVisibility(VISIBLE);
        } else {
            this.actionButton.setVisibility(GONE);
        }
    }

    public void showLoading() {
        this.iconView.setVisibility(GONE);
        this.titleView.setVisibility(GONE);
        this.actionButton.setVisibility(GONE);

        // Glide loads the image into the placeholder each time showLoading is called.
        Glide.with(this.context).load(R.drawable.img_loading).into(this.placeholderView);
        this.placeholderView.setVisibility(VISIBLE);
    }

    public void clearImage() {
        this.placeholderView.setImageDrawable(null);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener listener) {
        // The listener goes to the action button, so the layout itself never receives it.
        this.actionButton.setOnClickListener(listener);
    }
}
