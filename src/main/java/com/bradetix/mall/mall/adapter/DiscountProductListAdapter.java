/*
 * Builds the rows of a discount (flash-sale) product list from JSON items and handles taps on
 * them. getView inflates a row or reuses a recycled one, stores the row's JSONObject in its
 * ViewHolder, and fills image, title, prices, progress bar and button. The button state comes from
 * getTimeState, which compares each item's start and end times with the adapter-wide currentTime
 * set by the caller. onClick finds the ViewHolder again through view tags: a button tap goes to
 * the listener, a row tap opens the product detail.
 */
package com.bradetix.mall.mall.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bradetix.mall.R;
import com.bradetix.mall.entity.JSONObject;
import com.bradetix.mall.util.GlideUtils;

import app.adapter.base.BaseListAdapter;
import app.adapter.base.BaseViewHolder;
import app.view.binding.ViewId;
import app.listener.OnItemClickListener;
import app.common.DensityUtils;
import app.common.IntentHelper;
import app.common.NumberFormats;
import app.common.UrlUtil;

import java.text.DecimalFormat;

public class DiscountProductListAdapter extends BaseListAdapter implements View.OnClickListener {
    /**
     * Reference time for every row's state; it stays 0 until setCurrentTime is called and must use
     * the same units as the items' startTime and endTime. Rows show the new value only when they
     * are bound again.
     */
    public long currentTime;
    /**
     * May be null, in which case button taps are ignored.
     */
    public OnItemClickListener<JSONObject> listener;

    public DiscountProductListAdapter(Context context)
    {
        super(context);
    }

    public void setListener(OnItemClickListener<JSONObject> listener) {
        this.listener = listener;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.item_product_discount, parent, false);
            // The holder is kept in the row's tag so that recycled rows and onClick can get it
            // back without looking up the child views again.
            view.setTag(new ViewHolder(view));
        }

        ViewHolder holder = (ViewHolder) view.getTag();
        JSONObject data = items.getJSONObject(i);
        // The item is stored on the holder because the click handlers have only the view and need
        // this data.
        ViewHolder.setData(holder, data);

        String iconCover = data.getString("icon");
        GlideUtils.loadRoundImage(context, ViewHolder.getIcon(holder), UrlUtil.toFullUrl(iconCover), DensityUtils.dipToPx(context, 5.0F));

        ViewHolder.getTitle(holder).setText(data.getString("title"));

        double newPrice = data.getDouble("cheapPrice");
        ViewHolder.getCheapPrice(holder).setText("¥");
        ViewHolder.getCheapPrice(holder).append(" ");
        ViewHolder.getCheapPrice(holder).append(NumberFormats.formatPriceTrim(newPrice));

        double originalPrice = data.getDouble("minFormerPrice");
        ViewHolder.getFormerPrice(holder).setText(formatOriginalPrice(originalPrice));

        TimeState timeState = getTimeState(data);
        // The progress bar and status text are shown only while the sale is running and hidden in
        // both other states.
        int visibility = timeState.equals(TimeState.ING) ? View.VISIBLE : View.GONE;
        ViewHolder.getProgressBar(holder).setVisibility(visibility);
        ViewHolder.getStatusText(holder).setVisibility(visibility);
        switch (timeState) {
            case WAIT:
                int secKillState = data.getInt("secKillState");
                // A secKillState of 3 selects the alert image; any other value selects the wait
                // image.
                int resId = secKillState == 3 ? R.drawable.mall_alert : R.drawable.mall_wait;
                ViewHolder.getButton(holder).setImageResource(resId);
                ViewHolder.getButton(holder).setEnabled(true);
                break;
            case OVER:
                ViewHolder.getButton(holder).setImageResource(R.drawable.mall_over);
                ViewHolder.getButton(holder).setEnabled(false);
                break;
            case ING:
            default:
                // While the sale runs the button is disabled, but it still gets the click listener
                // below.
                ViewHolder.getButton(holder).setEnabled(false);
                int stocksQty = data.getInt("stocks");
                int salesQty = data.getInt("sales");

                // With no stock left, the bar is drawn as 100 of 100 so it reads as full whatever
                // the sales count is.
                if (stocksQty <= 0) {
                    ViewHolder.getButton(holder).setImageResource(R.drawable.mall_done);
                    ViewHolder.getStatusText(holder).setText("已抢光");
                    ViewHolder.getProgressBar(holder).setMax(100);
                    ViewHolder.getProgressBar(holder).setProgress(100);
                } else {

                    // The bar counts units sold out of the total stock plus sales, e.g. stocks 30
                    // and sales 70 give max 100 and progress 70. The percentage text comes from
                    // secKillProgress instead, so the two can differ.
                    ViewHolder.getProgressBar(holder).setMax(stocksQty + salesQty);
                    ViewHolder.getProgressBar(holder).setProgress(salesQty);
                    ViewHolder.getButton(holder).setImageResource(R.drawable.mall_ing);
                    ViewHolder.getStatusText(holder).setText(getSoldText(data));
                }
                break;
        }

        ViewHolder.getButton(holder).setOnClickListener(this);
        view.setOnClickListener(this);

        return view;
    }


    @Override
    public void onClick(View view) {
        // Briefly disable the clicked view to ignore repeated taps
        view.setEnabled(false);
        // Re-enables the view 200 ms later on the thread that ran onClick.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, 200L);

        // The button is the only ImageView given this listener. Its direct parent is expected to
        // be the row view that holds the ViewHolder tag. The listener always receives 0 as the
        // position.
        if (view instanceof ImageView) {
            View parent = (View) view.getParent();
            ViewHolder holder = (ViewHolder) parent.getTag();
            if (listener != null) {
                listener.onItemClick(ViewHolder.getData(holder), 0);
            }
        } else {
            ViewHolder holder = (ViewHolder) view.getTag();
            IntentHelper.openProductDetail(context, ViewHolder.getData(holder));
        }
    }

    public final TimeState getTimeState(JSONObject data) {
        long startTime = data.getLong("startTime");
        long endTime = data.getLong("endTime");

        // A time equal to startTime still counts as waiting, and one equal to endTime still counts
        // as running. For example, with start 100 and end 200, 100 gives WAIT, 200 gives ING and
        // 201 gives OVER.
        if (currentTime <= startTime) {
            return TimeState.WAIT;
        } else if (currentTime > endTime) {
            return TimeState.OVER;
        } else {
            return TimeState.ING;
        }
    }

    /**
     * Unlike the discounted price, there is no space after the currency sign. The strike-through
     * covers the whole text.
     */
    public final Spanned formatOriginalPrice(double originalPrice) {
        String originalText = "¥" + NumberFormats.formatPriceTrim(originalPrice);

        SpannableString spannableString = new SpannableString(originalText);
        spannableString.setSpan(new StrikethroughSpan(), 0, spannableString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    public final String getSoldText(JSONObject data) {
        double secKillProgress = data.getDouble("secKillProgress");
        // Zero or negative progress returns a fixed 0% label, so a negative value never appears as
        // a negative percentage.
        if (secKillProgress <= 0) {
            return "已卖0%";
        }

        // The "0%" pattern multiplies by 100 and rounds to a whole number, so 0.456 becomes "46%".
        // The value is therefore expected as a fraction.
        DecimalFormat decimalFormat = new DecimalFormat("0%");
        return "已卖" + decimalFormat.format(secKillProgress);
    }

    public enum TimeState {OVER, ING, WAIT}

    @SuppressLint("NonConstantResourceId")
    public static final class ViewHolder extends BaseViewHolder {
        /**
         * The item currently bound to this row; it is replaced each time a recycled row is reused.
         */
        public JSONObject data = null;

        public static JSONObject getData(ViewHolder holder) {
            return holder.data;
        }

        /**
         * Returns the value it assigned.
         */
        public static JSONObject setData(ViewHolder holder, JSONObject data) {
            return holder.data = data;
        }

        @ViewId(R.id.icon)
        public ImageView icon;

        public static ImageView getIcon(ViewHolder holder) {
            return holder.icon;
        }

        @ViewId(R.id.title)
        public TextView title;

        public static TextView getTitle(ViewHolder holder) {
            return holder.title;
        }

        @ViewId(R.id.cheapPrice)
        public TextView cheapPrice;

        public static TextView getCheapPrice(ViewHolder holder) {
            return holder.cheapPrice;
        }

        @ViewId(R.id.formerPrice)
        public TextView formerPrice;

        public static TextView getFormerPrice(ViewHolder holder) {
            return holder.formerPrice;
        }

        @ViewId(R.id.progressBar)
        public ProgressBar progressBar;

        public static ProgressBar getProgressBar(ViewHolder holder) {
            return holder.progressBar;
        }

        @ViewId(R.id.statusText)
        public TextView statusText;

        public static TextView getStatusText(ViewHolder holder) {
            return holder.statusText;
        }

        @ViewId(R.id.button)
        public ImageView button;

        public static ImageView getButton(ViewHolder holder) {
            return holder.button;
        }

        public ViewHolder(View view) {
            super(view);
        }
    }
}
