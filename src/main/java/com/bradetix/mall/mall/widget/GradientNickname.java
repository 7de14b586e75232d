/*
 * Draws a single line of text filled with a two-color linear gradient. setText stores and shortens
 * the text, then requests a redraw. onDraw paints the text at a fixed left offset, vertically
 * centered on its measured bounds.
 */
package com.bradetix.mall.mall.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.bradetix.mall.R;

import app.common.DensityUtils;

public class GradientNickname extends View {

    public Context context;
    public String text;
    public Paint paint;

    public GradientNickname(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        // setText turns null into an empty string, and empty text draws nothing.
        if (text == null || text.isEmpty()) {
            return;
        }
        int width = context.getResources().getDimensionPixelSize(R.dimen._19);
        // The Paint is created once and reused; the gradient is rebuilt on each draw because it
        // spans the bounds of the current text.
        if (paint == null) {
            paint = new Paint();
        }
        int height = getHeight();
        int size = DensityUtils.dpToPx(context, 14);
        paint.setTextSize(size);
        paint.setAntiAlias(true);
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        // The gradient runs diagonally over the text's bounding box starting at (0,0); CLAMP keeps
        // the end colors beyond that box.
        LinearGradient mLinearGradient = new LinearGradient(0, 0, rect.width(), rect.height(),
                0xffffdbab, 0xffb58756, Shader.TileMode.CLAMP);
        paint.setShader(mLinearGradient);
        // The baseline is half the view height plus half the text-bounds height, so a 60 px view
        // with 30 px bounds puts it at 45.
        float offset = height / 2f + rect.height() / 2f;
        canvas.drawText(text, width, offset, paint);
    }

    public void setText(String text) {
        if (text == null) {
            this.text = "";
        } else {
            // Text longer than 20 characters keeps its first 20 plus an ellipsis, so a
            // 25-character name shows as 23 characters.
            if (text.length() > 20) {
                text = text.substring(0, 20) + "...";
            }
            this.text = text;
        }
        invalidate();
    }
}
