/*
 * Draws starCount copies of a star bitmap in a row from the left edge, each 12.5 dp wide and 11 dp
 * high.
 */
package com.bradetix.mall.mall.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.bradetix.mall.R;

import app.common.DensityUtils;

public class ProductDetailCommentStar extends View{

    /**
     * Set through setStar, which also redraws; the default of five stars holds until then.
     */
    public int starCount = 5;
    public Paint paint = null;

    public ProductDetailCommentStar(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas){
        super.onDraw(canvas);
        // Decoded on every draw; when decoding fails nothing is drawn.
        Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.comment_star);
        if(image == null){
            return;
        }
        int top, left, right, bottom;
        top = 0;
        if(paint == null){
            paint = new Paint();
            paint.setAntiAlias(true);
        }
        // On a density of 2 these are 25 by 22 pixels, so star i starts at 25*i and five stars
        // cover 125 pixels.
        int width = DensityUtils.dpToPx(getContext(), 12.5f);
        int height = DensityUtils.dpToPx(getContext(), 11f);
        for(int i = 0; i < starCount; i++){
            left = width * i;
            right = left + width;
            bottom = top + height;
            // Takes the top-left width by height pixels of the bitmap as the source for each star.
            Rect srcRect = new Rect(0, 0, width, height);
            Rect dstRect = new Rect(left, top, right, bottom);
            canvas.drawBitmap(image, srcRect, dstRect, paint);
        }
    }

    // Values of zero or less fall back to five stars
    public void setStar(int star){
        this.starCount = star <= 0 ? 5 : star;
        invalidate();
    }
}
