/*
 * A five-star rating view. It draws five star bitmaps in a row, filled for indexes below starCount
 * and gray for the rest, with size and spacing from XML attributes. Once a rating listener is set,
 * lifting a finger picks a count from the x position and reports a text label. Without a listener
 * the view only displays the value given to setStar.
 */
package com.bradetix.mall.widgets;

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

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bradetix.mall.R;

public class Stars extends View {
    /**
     * Pixel sizes read once in the constructor, defaulting to the px20 dimension for width and
     * height and px3_5 for spacing.
     */
    private int starWidth, starHeight;
    private int starSpacing;
    /**
     * Starts at 0, so every star is gray until setStar or a touch sets it; values above 5 fill all
     * five stars and values below 1 fill none.
     */
    private int starCount;
    private final Context context;
    private Paint paint = null;

    public Stars(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        loadAttributes(attrs);
    }

    /**
     * Returns a new bitmap on every call; if the drawable cannot be resolved, the bitmap stays
     * blank.
     */
    private Bitmap createStarBitmap(int resId) {
        Bitmap bitmap = Bitmap.createBitmap(starWidth, starHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (drawable != null) {
            drawable.setBounds(0, 0, starWidth, starHeight);
            drawable.draw(canvas);
        }
        return bitmap;
    }

    private void loadAttributes(AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.Stars);
        starWidth = ta.getDimensionPixelSize(R.styleable.Stars_starWidth,
                context.getResources().getDimensionPixelSize(R.dimen.px20));
        starHeight = ta.getDimensionPixelSize(R.styleable.Stars_starHeight,
                context.getResources().getDimensionPixelSize(R.dimen.px20));
        starSpacing = ta.getDimensionPixelSize(R.styleable.Stars_starSpacing,
                context.getResources().getDimensionPixelSize(R.dimen.px3_5));
        ta.recycle();
    }

    private float touchDownX;

    public interface OnStarRatedListener {
        void onRated(String rateTip);
    }

    private OnStarRatedListener starListener = null;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (starListener != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownX = event.getX();
                    break;
                case MotionEvent.ACTION_UP:
                    float x = event.getX();
                    // A rightward drag longer than one star width cancels the rating; leftward
                    // drags are not limited.
                    if ((x - touchDownX) > starWidth) {
                        break;
                    }
                    // Bands start at each star's left edge: with starWidth 20 and starSpacing 4
                    // the thresholds are 24, 48, 72 and 96, so a release at x = 50 gives 3 stars
                    // and "一般".
                    if (x >= starWidth * 4 + starSpacing * 4) {
                        starCount = 5;
                        starListener.onRated("非常好");
                        invalidate();
                    } else if (x >= starWidth * 3 + starSpacing * 3) {
                        starCount = 4;
                        starListener.onRated("好");
                        invalidate();
                    } else if (x >= starWidth * 2 + starSpacing * 2) {
                        starCount = 3;
                        starListener.onRated("一般");
                        invalidate();
                    } else if (x >= starWidth + starSpacing) {
                        starCount = 2;
                        starListener.onRated("差");
                        invalidate();
                    } else {
                        starCount = 1;
                        starListener.onRated("非常差");
                        invalidate();
                    }
                    break;
            }

        }
        // Every event is reported as handled, with or without a listener.
        return true;
    }

    public int getStar() {
        return starCount;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The Paint is created lazily once and reused, while the star bitmaps below are rebuilt on
        // every draw.
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
        }
        for (int i = 0; i < 5; i++) {
            Bitmap bitmap;
            if (i < starCount) {
                bitmap = createStarBitmap(R.drawable.ic_star);     // 选中
            } else {
                bitmap = createStarBitmap(R.drawable.ic_star_gray); // 空
            }
            // Each star starts at i * (width + spacing); for i = 2, width 20 and spacing 4 that is
            // 48.
            int left = i * starWidth + i * starSpacing;
            Rect dstRect = new Rect(left, 0,
                    left + starWidth, 0 + starHeight);
            canvas.drawBitmap(bitmap, new Rect(0, 0,
                    starWidth, starHeight), dstRect, paint);
        }
    }

    /**
     * Setting a listener is what turns on touch rating in dispatchTouchEvent.
     */
    public void setOnStarCheckedListener(OnStarRatedListener listener) {
        this.starListener = listener;
    }

    /**
     * No range check is applied; the value is stored and the view redrawn.
     */
    public void setStar(int star) {
        this.starCount = star;
        invalidate();
    }
}
