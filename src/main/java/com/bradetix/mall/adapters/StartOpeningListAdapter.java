/*
 * Lists items as rows with an avatar, live remaining-time text, product image, title, spec,
 * quantity, price, red-packet amount and the number of people still needed. A TickTimer owned by
 * the adapter calls notifyDataSetChanged on each tick, so every bound row re-runs onBindViewHolder
 * and recomputes its countdown from the item's end time. addItems always stops that timer, so the
 * owner must call startCountdown after loading data; stopCountdown ends it. A click on the row
 * opens product detail. A click on the action button goes through handleInviteClick, which either
 * opens product detail or asks a reused ShareOrder dialog to fetch the order.
 */
package com.bradetix.mall.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.common.TickTimer;
import app.common.UrlUtil;
import com.bradetix.mall.util.GlideUtils;
import app.model.json.JsonUtils;
import app.common.NumberFormats;
import app.common.IntentHelper;
import app.common.EmptyChecks;
import app.view.binding.ViewId;
import app.view.binding.ViewInjector;

import com.bradetix.mall.R;
import com.bradetix.mall.dialogs.ShareOrder;
import com.bradetix.mall.fregments.StartOpeningFragment;

import org.json.JSONArray;
import org.json.JSONObject;

public class StartOpeningListAdapter extends BaseAdapter {
    /**
     * This is non-null only while a countdown runs. Every stop path also sets it back to null, so
     * a stopped timer is never stopped twice.
     */
    public TickTimer countdownTimer = null;

    /**
     * This is passed to ShareOrder.fetchOrderForFragment and stays null unless setFragment is
     * called.
     */
    public StartOpeningFragment fragment = null;
    /**
     * The dialog is created on the first invite click that has a positive order id. Later clicks
     * reuse it and set the new order id first.
     */
    public ShareOrder shareDialog = null;

    public StartOpeningListAdapter(Context context) {
        super(context);
    }

    @Override
    public void addItems(JSONArray items, boolean clearItems) {
        // The old timer is stopped before the data is replaced, so it does not keep refreshing
        // rows against the new list. A caller must restart it with startCountdown.
        if (countdownTimer != null) {
            countdownTimer.stop();
            countdownTimer = null;
        }
        super.addItems(items, clearItems);
    }

    public void setFragment(StartOpeningFragment fragment) {
        this.fragment = fragment;
    }

    public void startCountdown() {
        // Stopping first means repeated calls never leave two timers running, and an empty list
        // ends with no timer at all.
        stopCountdown();
        if (items.isEmpty()) {
            return;
        }
        countdownTimer = new TickTimer(context);
        // Each tick rebinds all rows, so each row's remaining-time text is rebuilt from its
        // endTime.
        countdownTimer.start(this::notifyDataSetChanged, 1000);
    }

    public void stopCountdown() {
        if (countdownTimer != null) {
            countdownTimer.stop();
            countdownTimer = null;
        }
    }

    /**
     * The view must carry its row's JSON item as its tag, as set in onBindViewHolder. An orderId
     * of zero or below opens product detail for the item. A positive id, such as 57, is set on the
     * shared dialog, and the order is then fetched for the fragment.
     */
    public final void handleInviteClick(View view) {
        if (!(view.getTag() instanceof JSONObject)) {
            return;
        }
        JSONObject model = (JSONObject) view.getTag();
        int orderId = JsonUtils.getInt(model, "orderId");
        if (orderId <= 0) {
            IntentHelper.openProductDetail(context, JsonUtils.toJsonObject(model));
            return;
        }
        if (shareDialog == null) {
            shareDialog = new ShareOrder();
        }
        shareDialog.setOrderId(orderId);
        shareDialog.fetchOrderForFragment(fragment, context);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        JSONObject model = getItem(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        String nickname = JsonUtils.getString(model, "nickname");
        ViewHolder.getNicknameText(viewHolder).setText(nickname);
        String avatarUrl = JsonUtils.getString(model, "userHead");
        GlideUtils.loadCircleImageFromView(ViewHolder.getAvatarImage(viewHolder), UrlUtil.toFullUrl(avatarUrl));
        long endTime = JsonUtils.getLong(model, "endTime");
        String timeText = TickTimer.formatRemaining(endTime);
        // The remaining time is wrapped in a red font tag and parsed with HtmlCompat legacy mode,
        // so only that part of the text is colored.
        String countdownText = "剩余<font color='#FF1122'>" + timeText + "</font>结束";
        ViewHolder.getCountdownText(viewHolder).setText(HtmlCompat.fromHtml(countdownText, HtmlCompat.FROM_HTML_MODE_LEGACY));
        String iconUrl = JsonUtils.getString(model, "icon");
        // Falls back to the "icons" key when "icon" is empty. The title below falls back the same
        // way, from "productTitle" to "title".
        if (!EmptyChecks.isStringNotEmpty(iconUrl)) {
            iconUrl = JsonUtils.getString(model, "icons");
        }
        int size = context.getResources().getDimensionPixelSize(R.dimen.spell_product_image);
        GlideUtils.loadRoundImageFromView(ViewHolder.getProductImage(viewHolder), UrlUtil.toFullUrl(iconUrl), 0);
        String title = JsonUtils.getString(model, "productTitle");
        if (!EmptyChecks.isStringNotEmpty(title)) {
            title = JsonUtils.getString(model, "title");
        }
        ViewHolder.getTitleText(viewHolder).setText(title);
        String color = JsonUtils.getString(model, "colorName");
        String size1 = JsonUtils.getString(model, "colorSize");
        ViewHolder.getSpecText(viewHolder).setText(color);
        // The size is appended after two spaces only when it is present, so a row with only a
        // color shows just the color.
        if (EmptyChecks.isStringNotEmpty(size1)) {
            ViewHolder.getSpecText(viewHolder).append(" ");
            ViewHolder.getSpecText(viewHolder).append(" ");
            ViewHolder.getSpecText(viewHolder).append(size1);
        }
        // The quantity reads as "x" plus the count, so a num of 3 gives "x3".
        ViewHolder.getQuantityText(viewHolder).setText("x");
        ViewHolder.getQuantityText(viewHolder).append(String.valueOf(JsonUtils.getInt(model, "num")));
        double value = JsonUtils.getDouble(model, "unitPrice");
        // A unitPrice of zero or below falls back to the "price" key.
        if (value <= 0) {
            value = JsonUtils.getDouble(model, "price");
        }
        ViewHolder.getPriceText(viewHolder).setText("¥");
        ViewHolder.getPriceText(viewHolder).append(NumberFormats.formatPriceTwoDecimals(value));
        double redPacket = JsonUtils.getDouble(model, "redPacket");
        ViewHolder.getRedPacketText(viewHolder).setText("可获得 ");
        ViewHolder.getRedPacketText(viewHolder).append(NumberFormats.formatPriceTwoDecimals(redPacket));
        ViewHolder.getRedPacketText(viewHolder).append(" 元红包");
        int needCount = JsonUtils.getInt(model, "needCount");
        // As with the countdown, only the number is colored red, through a font tag parsed by
        // HtmlCompat.
        String needCountText = "还差 <font color='#FF1122'>" + needCount + "</font> 人拼成";
        ViewHolder.getNeedCountText(viewHolder).setText(HtmlCompat.fromHtml(needCountText, HtmlCompat.FROM_HTML_MODE_LEGACY));
        // The row and its action button both carry the item as their tag and share this adapter as
        // their listener. onClick tells them apart by view id.
        viewHolder.itemView.setTag(model);
        viewHolder.itemView.setOnClickListener(this);
        int orderId = JsonUtils.getInt(model, "orderId");
        // The label follows the same test as handleInviteClick. A positive orderId leads to
        // sharing, and any other value leads to product detail.
        ViewHolder.getActionButton(viewHolder).setText(orderId > 0 ? "去邀请" : "去拼单");
        ViewHolder.getActionButton(viewHolder).setTag(model);
        ViewHolder.getActionButton(viewHolder).setOnClickListener(this);
    }

    @Override
    public @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_start_opening, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first for every click.
        super.onClick(v);
        // This id is the one bound to actionButton in ViewHolder, so only the button reaches
        // handleInviteClick. Row clicks fall through to the tag check below.
        if (v.getId() == 2131230847) {
            handleInviteClick(v);
            return;
        }
        if (v.getTag() instanceof JSONObject) {
            JSONObject model = (JSONObject) v.getTag();
            IntentHelper.openProductDetail(context, JsonUtils.toJsonObject(model));
        }
    }

    @SuppressLint("NonConstantResourceId")
    public static final class ViewHolder extends RecyclerView.ViewHolder {
        @ViewId(2131230999)
        public ImageView avatarImage;
        @ViewId(2131231300)
        public TextView nicknameText;
        @ViewId(2131231280)
        public TextView countdownText;
        @ViewId(2131231016)
        public ImageView productImage;
        @ViewId(2131231310)
        public TextView titleText;
        @ViewId(2131231268)
        public TextView specText;
        @ViewId(2131231335)
        public TextView priceText;
        @ViewId(2131231314)
        public TextView redPacketText;
        @ViewId(2131231261)
        public TextView quantityText;
        @ViewId(2131231296)
        public TextView needCountText;
        @ViewId(2131230847)
        public TextView actionButton;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ViewInjector.inject(this);
        }

        public static TextView getNicknameText(ViewHolder holder) {
            return holder.nicknameText;
        }

        public static TextView getNeedCountText(ViewHolder holder) {
            return holder.needCountText;
        }

        public static TextView getActionButton(ViewHolder holder) {
            return holder.actionButton;
        }

        public static ImageView getAvatarImage(ViewHolder holder) {
            return holder.avatarImage;
        }

        public static TextView getCountdownText(ViewHolder holder) {
            return holder.countdownText;
        }

        public static ImageView getProductImage(ViewHolder holder) {
            return holder.productImage;
        }

        public static TextView getTitleText(ViewHolder holder) {
            return holder.titleText;
        }

        public static TextView getSpecText(ViewHolder holder) {
            return holder.specText;
        }

        public static TextView getQuantityText(ViewHolder holder) {
            return holder.quantityText;
        }

        public static TextView getPriceText(ViewHolder holder) {
            return holder.priceText;
        }

        public static TextView getRedPacketText(ViewHolder holder) {
            return holder.redPacketText;
        }
    }
}
