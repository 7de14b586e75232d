/*
 * Five-star rating view drawn from two drawables. onDraw paints star_checked for the first star
 * positions and star_normal for the rest, each rendered at the configured size and laid in a row
 * with starSpacing gaps. When a listener is set, a tap sets star from the tap's x position,
 * reports a text label and redraws. setStar sets the rating from code without a callback.
 */
package com.bradetix.mall.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.bradetix.mall.R;

import app.common.DensityUtils;

/**
 * 自定义星级评分控件
 */
public class Stars extends View {

    public final Context context;
    public int starWidth;                // 星星宽度
    public int starHeight;               // 星星高度
    public int starSpacing;              // 星星间隔
    public Paint paint = null;           // 绘制画笔
    public int star;                     // 星级数量
    public float downX;                  // 初次点击X轴位置
    public OnStarCheckedListener checkedListener = null; // 事件监听

    public interface OnStarCheckedListener {
        /**
         * Receives the label for the chosen rating, from 非常差 at 1 star to 非常好 at 5, not the
         * number; getStar gives the number.
         */
        void onStarChecked(String examination);
    }

    public Stars(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttributes(attrs);
    }

    /**
     * The int is a drawable resource id, drawn at starWidth x starHeight; a missing drawable
     * yields a blank bitmap.
     */
    public final Bitmap createStarBitmap(int star) {
        Bitmap bitmap = Bitmap.createBitmap(starWidth, starHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable drawable = ContextCompat.getDrawable(context, star);
        if (drawable != null) {
            drawable.setBounds(0, 0, starWidth, starHeight);
            drawable.draw(canvas);
        }
        return bitmap;
    }

    public final void initAttributes(AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Stars);
        // Size and spacing default to 15dp, 15dp and 3dp in pixels.
        starWidth = typedArray.getDimensionPixelSize(R.styleable.Stars_starWidth, DensityUtils.dp2px(context, 15.0F));
        starHeight = typedArray.getDimensionPixelSize(R.styleable.Stars_starHeight, DensityUtils.dp2px(context, 15.0F));
        starSpacing = typedArray.getDimensionPixelSize(R.styleable.Stars_starSpacing, DensityUtils.dp2px(context, 3.0F));
        typedArray.recycle();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With no listener, every touch is consumed and the rating cannot be changed by touch.
        if (checkedListener == null) {
            return true;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                float offset = ev.getX() - downX;
                // A release more than one star width to the right of the press counts as a drag
                // and is ignored; leftward moves are not checked.
                if (offset > starWidth) return true;
                float currX = ev.getX();
                // The release x picks the slot it falls in, each slot being starWidth+starSpacing
                // wide: e.g. width 45 and spacing 9 give thresholds 54/108/162/216, so x=120
                // selects 3 stars.
                if (currX >= (starWidth * 4 + starSpacing * 4)) {//设置5颗星
                    star = 5;
                    checkedListener.onStarChecked("非常好");
                    invalidate();
                } else if (currX >= (starWidth * 3 + starSpacing * 3)) {//设置4颗星
                    star = 4;
                    checkedListener.onStarChecked("好");
                    invalidate();
                } else if (currX >= (starWidth * 2 + starSpacing * 2)) {//设置3颗星
                    star = 3;
                    checkedListener.onStarChecked("一般");
                    invalidate();
                } else if (currX >= (starWidth + starSpacing)) {
                    star = 2;
                    checkedListener.onStarChecked("差");
                    invalidate();
                } else {
                    star = 1;
                    checkedListener.onStarChecked("非常差");
                    invalidate();
                }
                break;
        }
        return true;
    }

    /**
     * 获取选择星级数
     *
     * @return int
     */
    public int getStar() {
        return star;
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);//消除锯齿
        }
        for (int i = 0; i < 5; i++) {
            Bitmap bitmap;
            if (i < star) {//选择
                bitmap = createStarBitmap(R.drawable.star_checked);
            } else {//未选择
                bitmap = createStarBitmap(R.drawable.star_normal);
            }
            // Star i is drawn at x = i*(starWidth+starSpacing) along the top edge, with the source
            // rect covering the whole bitmap.
            int startX = starWidth * i + (starSpacing * i);
            int maxX = startX + starWidth;
            int startY = 0;
            int maxY = startY + starHeight;

            Rect dstRect = new Rect(startX, startY, maxX, maxY);
            canvas.drawBitmap(bitmap, new Rect(0, 0, starWidth, starHeight), dstRect, paint);
        }
    }

    /**
     * 初始化事件监听
     *
     * @param listener 监听
     */
    public void setOnStarCheckedListener(OnStarCheckedListener listener) {
        this.checkedListener = listener;
    }

    /**
     * 设置默认星级
     *
     * @param star 星级
     */
    public void setStar(int star) {
        this.star = star;
        // Values above 5 draw all five stars checked; 0 or below draws none.
        invalidate();
    }
}
