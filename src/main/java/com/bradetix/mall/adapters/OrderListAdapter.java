/*
 * Shows one card per order in a RecyclerView and routes each tap on a card to the right screen or
 * to a dialog that changes the order on the server. onBindViewHolder fills a card from the order
 * JSON: the status label, the first purchased item, the paid amount and the action buttons for
 * that status. The card view is tagged with its order, and each action button is tagged with the
 * card view, so onClick and handleActionClick can get the order back. Confirm, pay and delete
 * dialogs reuse the alertDialog, loadingDialog and payMenu fields and are shown through the
 * fragment, so setFragment must be called before any of them can open. A confirmed dialog posts a
 * request, and the result handler dismisses the loading dialog, then patches or removes the order
 * in place and refreshes the list.
 */
package com.bradetix.mall.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.common.PaymentHandler;
import app.common.HttpClientHelper;
import app.common.ToastUtil;
import app.common.UrlUtil;
import com.bradetix.mall.util.GlideUtils;
import app.model.json.JsonUtils;
import app.common.EmptyChecks;

import com.bradetix.mall.R;
import com.bradetix.mall.dialogs.Alert;
import com.bradetix.mall.dialogs.IToast;
import com.bradetix.mall.dialogs.Loading;
import com.bradetix.mall.dialogs.PayMenu;
import com.bradetix.mall.entities.Params;
import com.bradetix.mall.entity.RestResponse;
import com.bradetix.mall.order.activity.InputCommentActivity;
import com.bradetix.mall.order.activity.LogisticsDetailActivity;
import com.bradetix.mall.order.activity.OrderDetailActivity;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class OrderListAdapter extends BaseAdapter
{
    /**
     * Host fragment whose child fragment manager shows every dialog and toast opened by this
     * adapter; it stays null until setFragment is called.
     */
    public Fragment fragment;
    /**
     * One Alert is shared by the delete and receipt prompts, and each prompt replaces its message
     * and dismiss listener before showing it.
     */
    public Alert alertDialog = null;
    public Loading loadingDialog = null;
    /**
     * Created on first use and kept, so the pay way chosen last time is still on it when payAgain
     * and handlePayAgainResult read it.
     */
    public PayMenu payMenu = null;

    public OrderListAdapter(Context context)
    {
        super(context);
    }

    public static Fragment getFragment(OrderListAdapter adapter)
    {
        return adapter.fragment;
    }

    public void setFragment(Fragment fragment)
    {
        this.fragment = fragment;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // Every row uses the same layout, whatever viewType is.
        View itemView = inflater.inflate(R.layout.item_search_order, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        ViewHolder viewHolder = (ViewHolder)holder;
        JSONObject jsonOrder = getItem(position);

        int status = JsonUtils.getInt(jsonOrder, "status");

        bindStatus(viewHolder, status);

        viewHolder.orderNumberText.setText("订单号：");
        viewHolder.orderNumberText.append(JsonUtils.getString(jsonOrder, "payId"));

        // The toggle is an ImageView handled by onClick, which opens the delete prompt when the
        // view's parent carries the order tag.
        viewHolder.toggleView.setOnClickListener(this);

        bindPrice(viewHolder, jsonOrder);

        // Only the first entry of buyDetail is shown on the card, so orders with more than one
        // item show just that one.
        JSONObject jsonOrderItem = JsonUtils.getObjectAt(JsonUtils.getArray(jsonOrder, "buyDetail"), 0);

        String imageUrl = JsonUtils.getString(jsonOrderItem, "icons");
        int size = context.getResources().getDimensionPixelSize(R.dimen.product_image_size);

        GlideUtils.loadRoundImageFromView(viewHolder.productImage, UrlUtil.toFullUrl(imageUrl), 0);

        String title = JsonUtils.getString(jsonOrderItem, "title");

        viewHolder.titleText.setText(title);

        String colorValue = JsonUtils.getString(jsonOrderItem, "colorName");
        String sizeValue = JsonUtils.getString(jsonOrderItem, "colorSize");

        viewHolder.colorText.setText(colorValue);

        // With a size such as "XL", the text reads "Red  XL", with two spaces; with an empty size
        // only the color name is shown.
        if (EmptyChecks.isStringNotEmpty(sizeValue))
        {
            viewHolder.colorText.append(" ");
            viewHolder.colorText.append(" ");
            viewHolder.colorText.append(sizeValue);
        }

        int quantity = JsonUtils.getInt(jsonOrderItem, "num");

        viewHolder.quantityText.setText("数量：x");
        viewHolder.quantityText.append(String.valueOf(quantity));

        bindActions(viewHolder, status, JsonUtils.getBoolean(jsonOrder, "isComment"));

        // This tag is how onClick, and through the action buttons handleActionClick, find the
        // order; the action buttons reach it through their own tag, which points at this itemView.
        viewHolder.itemView.setTag(jsonOrder);
        viewHolder.itemView.setOnClickListener(this);
    }

    /**
     * Sets the status label from the status code (1 awaiting payment, 2 awaiting shipment, 3
     * awaiting receipt, 4 or 5 complete, 6 cancelled). Any other code is shown as a group-buy in
     * progress. The delete toggle is shown only for codes 4, 5 and 6.
     */
    public final void bindStatus(ViewHolder holder, int status)
    {
        switch (status)
        {
            case 1: //待付款
            {
                holder.statusText.setText("待付款");
                holder.toggleView.setVisibility(View.GONE);
            }
                break;
            case 2: //待发货
            {
                holder.statusText.setText("待发货");
                holder.toggleView.setVisibility(View.GONE);
            }
                break;
            case 3: //待收货
            {
                holder.statusText.setText("待收货");
                holder.toggleView.setVisibility(View.GONE);
            }
                break;
            case 4: //交易完成
            case 5:
            {
                holder.statusText.setText("交易完成");
                holder.toggleView.setVisibility(View.VISIBLE);
            }
                break;
            case 6: //已取消
            {
                holder.statusText.setText("已取消");
                holder.toggleView.setVisibility(View.VISIBLE);
            }
                break;
            default: //拼团中
            {
                holder.statusText.setText("拼团中");
                holder.toggleView.setVisibility(View.GONE);
            }
                break;
        }
    }

    /**
     * Builds the price as three spans: a small "paid: ¥" prefix, a large bold whole part and a
     * small fraction part. For example, 12.5 formats to "12.50" and becomes "12" plus ".50".
     */
    public final void bindPrice(ViewHolder holder, final JSONObject order)
    {
        double amount = JsonUtils.getDouble(order, "aPayAmount");

        // Locale.US makes the decimal separator '.', which the split below relies on. The pattern
        // always gives two fraction digits and no grouping, so the split yields exactly two parts
        // (1234.5 gives "1234.50").
        DecimalFormat formatter = new DecimalFormat("####0.00", DecimalFormatSymbols.getInstance(Locale.US));
        String priceText = formatter.format(amount);
        String[] item = priceText.split("\\.");
        SpannableStringBuilder textBuilder = new SpannableStringBuilder();
        SpannableString integralText;
        SpannableString fractionText;

        integralText = new SpannableString("实付：¥ ");
        integralText.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.order_list_price_unit)), 0, integralText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textBuilder.append(integralText);

        integralText = new SpannableString(item[0]);
        integralText.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.order_list_price)), 0, integralText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        integralText.setSpan(new StyleSpan(Typeface.BOLD), 0, integralText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textBuilder.append(integralText);

        fractionText = new SpannableString("." + item[1]);
        fractionText.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.order_list_price_unit)), 0, fractionText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textBuilder.append(fractionText);

        holder.priceText.setText(textBuilder);
    }

    /**
     * Opens the logistics screen for this order, passing the order's numeric id as the orderId
     * extra.
     */
    public final void openLogistics(final JSONObject order)
    {
        int id = JsonUtils.getInt(order, "id");
        Intent intent = new Intent(context, LogisticsDetailActivity.class);

        intent.putExtra("orderId", id);

        context.startActivity(intent);
    }

    /**
     * Opens the comment screen with the order id and the whole buyDetail array serialized to JSON
     * text and passed as UTF-8 bytes under "data".
     */
    public final void openCommentPage(final JSONObject order)
    {
        Intent intent = new Intent(context, InputCommentActivity.class);

        intent.putExtra("orderId", JsonUtils.getInt(order, "id"));
        intent.putExtra("data", JsonUtils.getArray(order, "buyDetail").toString().getBytes(StandardCharsets.UTF_8));

        context.startActivity(intent);
    }

    /**
     * Picks the button labels for a status. Status 1 gets pay now, and status 3 gets view
     * logistics and confirm receipt. Status 4 or 5 gets view logistics, plus write a review only
     * while isComment is false. Every other status, including 2 and 6, gets view details.
     */
    public final void bindActions(ViewHolder holder, int status, boolean isComment)
    {
        switch (status)
        {
            case 1: //待付款
            {
                setActions(holder, new String[]{"立即付款"});
            }
                break;
            case 3: //待收货
            {
                setActions(holder, new String[]{"查看物流", "确认收货"});
            }
                break;
            case 4: //交易完成
            case 5:
            {
                if (isComment)
                {
                    setActions(holder, new String[]{"查看物流"});
                }
                else
                {
                    setActions(holder, new String[]{"查看物流", "评价晒单"});
                }
            }
                break;
            default:
            {
                setActions(holder, new String[]{"查看详情"});
            }
                break;
        }
    }

    /**
     * The buttons already exist in actionLayout, and each is shown only if its text is one of the
     * given labels, so each label must match a button's layout text exactly. For example, {"查看物流"}
     * shows only the logistics button and hides the rest. Every child must be a TextView, because
     * of the cast below.
     */
    public final void setActions(ViewHolder holder, String... actions)
    {
        int count = holder.actionLayout.getChildCount();

        for (int i=0; i<count; i++)
        {
            TextView actionView = (TextView)holder.actionLayout.getChildAt(i);
            String text = actionView.getText().toString();
            boolean visible = false;

            for (String s : actions)
            {
                if (text.equals(s))
                {
                    visible = true;
                    break;
                }
            }

            actionView.setVisibility(visible ? View.VISIBLE : View.GONE);

            // Tagging each button with the card view, not the order, lets handleActionClick read
            // the current order from the card even after the row is rebound.
            actionView.setTag(holder.itemView);
            actionView.setOnClickListener(this);
        }
    }

    /**
     * Opens the order detail screen, passing the order's status as "state" and its id as "id".
     */
    public final void openOrderDetail(final JSONObject order)
    {
        int state = JsonUtils.getInt(order, "status");
        int orderId = JsonUtils.getInt(order, "id");
        Intent intent = new Intent(context, OrderDetailActivity.class);

        intent.putExtra("state", state);
        intent.putExtra("id", orderId);

        context.startActivity(intent);
    }

    /**
     * Runs as the dismiss listener set by showReceiptConfirm, so it must check confirmed: a
     * dismissal without confirming sends nothing. On confirmation it posts the order id with
     * status 5, and handleReceiptResult handles the reply.
     */
    private void confirmReceipt(final JSONObject order)
    {
        if (alertDialog.confirmed)
        {
            if (loadingDialog == null)
                loadingDialog = new Loading();

            loadingDialog.setMessage("删除中...");

            loadingDialog.showDialog(fragment.getChildFragmentManager());

            Params params = new Params();

            params.add("id", JsonUtils.getInt(order, "id"));
            params.add("status", 5);

            HttpClientHelper.newInstance(context, true).post("https://api.example/shop/app/order/updateOrderState", new HashMap<String, Object>(params), result -> handleReceiptResult(order, result));
        }
    }

    /**
     * Sets the shared Alert up as a yes/no receipt prompt and shows it. Closing it calls
     * confirmReceipt, which decides from the confirmed flag.
     */
    public final void showReceiptConfirm(final JSONObject order)
    {
        if (alertDialog == null)
            alertDialog = new Alert();

        alertDialog.setMessage("是否确认收货？");
        alertDialog.setFirstButtonText("否");
        alertDialog.setSecondButtonText("是");
        alertDialog.setDismissListener(() -> confirmReceipt(order));

        alertDialog.showDialog(fragment.getChildFragmentManager());
    }

    /**
     * Shows the pay menu with the order's paid amount, converted from double through
     * BigDecimal.valueOf. When the menu closes, payAgain runs and proceeds only if the user
     * confirmed.
     */
    public final void showPayMenu(final JSONObject order)
    {
        if (payMenu == null)
            payMenu = new PayMenu();

        payMenu.setDismissListener(() -> payAgain(order));

        payMenu.setAmount(BigDecimal.valueOf(JsonUtils.getDouble(order, "aPayAmount")));

        payMenu.showDialog(fragment.getChildFragmentManager());
    }

    /**
     * Reuses the shared Alert with a delete question. The dismiss listener set here replaces any
     * receipt listener left from an earlier prompt.
     */
    public final void showDeleteConfirm(final JSONObject order)
    {
        if (alertDialog == null)
            alertDialog = new Alert();

        alertDialog.setMessage("您确定删除吗？");
        alertDialog.setDismissListener(() -> deleteOrder(order));

        alertDialog.showDialog(fragment.getChildFragmentManager());
    }

    /**
     * On confirmation it posts the order id with status -1. The id is kept as a final local so
     * handleDeleteResult can find the row by id rather than by position.
     */
    private void deleteOrder(final JSONObject order)
    {
        if (alertDialog.confirmed)
        {
            if (loadingDialog == null)
                loadingDialog = new Loading();

            loadingDialog.setMessage("删除中...");

            loadingDialog.showDialog(fragment.getChildFragmentManager());

            Params params = new Params();
            final int id = JsonUtils.getInt(order, "id");

            params.add("id", id);
            params.add("status", -1);

            HttpClientHelper.newInstance(context, true).post("https://api.example/shop/app/order/updateOrderState", new HashMap<String, Object>(params), result -> handleDeleteResult(id, result));
        }
    }

    /**
     * The pay type sent comes from the pay way chosen in payMenu, and handlePayAgainResult later
     * uses the same payWay to create the PaymentHandler.
     */
    private void payAgain(final JSONObject order)
    {
        if (payMenu.confirmed)
        {
            if (loadingDialog == null)
                loadingDialog = new Loading();

            loadingDialog.setMessage("请稍后...");

            loadingDialog.showDialog(fragment.getChildFragmentManager());

            int id = JsonUtils.getInt(order, "id");
            Params params = new Params();

            params.add("orderId", id);
            params.add("payType", payMenu.payWay.value());

            HttpClientHelper.newInstance(context, true).post("https://api.example/shop/app/order/payAgain", new HashMap<String, Object>(params), result -> handlePayAgainResult(order, result));
        }
    }

    /**
     * Dismisses the loading dialog first on both outcomes. On success it passes the returned pay
     * info to PaymentHandler. On a failed request it shows the server message instead.
     */
    private void handlePayAgainResult(final JSONObject order, RestResponse result)
    {
        loadingDialog.dismiss();

        if (result.isSuccess())
        {
            // The response data is parsed as the pay info for PaymentHandler.
            JSONObject jsonPayInfo = JsonUtils.parseObject(result.data);

            PaymentHandler.create(context, payMenu.payWay)
                    .pay(JsonUtils.toJsonObject(jsonPayInfo), new PaymentHandler.PayCallback()
                    {
                        @Override
                        public void onFailure()
                        {
                            // The fragment is read through the outer adapter because this callback
                            // is an anonymous inner class.
                            IToast.create(getFragment(OrderListAdapter.this).getChildFragmentManager()).showText("支付失败");
                        }

                        @Override
                        public void onSuccess()
                        {
                            ToastUtil.showToast(context, "支付成功");

                            try
                            {
                                // A successful payment moves the local order to status 2, awaiting
                                // shipment, so the refresh redraws its label and buttons without
                                // reloading the list.
                                order.put("status", 2);

                                notifyDataSetChanged();
                            }
                            catch (Exception ignore)
                            {
                                ignore.printStackTrace();
                            }
                        }
                    });
        }
        else
        {
            IToast.create(fragment.getChildFragmentManager()).showText(result.msg);
        }
    }

    /**
     * On success it removes the first item whose id matches and refreshes the list. If no item
     * matches, for example because the list was reloaded meanwhile, nothing is removed, but the
     * list is still refreshed.
     */
    private void handleDeleteResult(final int id, RestResponse result)
    {
        loadingDialog.dismiss();

        if (result.isSuccess())
        {
            ToastUtil.showToast(context, "删除成功");
            int count = items.size();
            final int[] position = new int[]{-1};

            for (int i=0; i<count; i++)
            {
                JSONObject order = getItem(i);
                int orderId = JsonUtils.getInt(order, "id");

                if (orderId == id)
                {
                    position[0] = i;
                    break;
                }
            }

            if (position[0] >= 0)
                items.remove(position[0]);

            notifyDataSetChanged();
        }
        else
        {
            IToast.create(fragment.getChildFragmentManager()).showText(result.msg);
        }
    }

    private void handleReceiptResult(final JSONObject order, RestResponse result)
    {
        loadingDialog.dismiss();

        if (result.isSuccess())
        {
            ToastUtil.showToast(context, "操作成功");

            try
            {
                // Marks the order complete (5) locally, which on rebind shows the complete label,
                // the delete toggle and the complete-state buttons.
                order.put("status", 5);
            }
            catch (Exception ignore)
            {
                ignore.printStackTrace();
            }

            notifyDataSetChanged();
        }
        else
        {
            IToast.create(fragment.getChildFragmentManager()).showText(result.msg);
        }
    }

    /**
     * Goes from a tapped button to its tagged card view, then to the card's tagged order, and acts
     * on the button text. The case labels must match the labels used in bindActions; an unmatched
     * text does nothing.
     */
    public final void handleActionClick(View view)
    {
        CheckedTextView actionView = (CheckedTextView)view;

        if (actionView.getTag() instanceof View)
        {
            View holderView = (View)actionView.getTag();

            if (holderView.getTag() instanceof JSONObject)
            {
                JSONObject order = (JSONObject)holderView.getTag();
                String action = actionView.getText().toString();

                switch (action)
                {
                    case "立即付款":
                        showPayMenu(order);
                        break;
                    case "查看物流":
                        openLogistics(order);
                        break;
                    case "确认收货":
                        showReceiptConfirm(order);
                        break;
                    case "评价晒单":
                        openCommentPage(order);
                        break;
                    case "查看详情":
                        openOrderDetail(order);
                        break;
                }
            }
        }
    }

    /**
     * Sorts taps by view type. An ImageView whose parent is tagged with an order opens the delete
     * prompt, and a CheckedTextView is an action button. Any other view with an order tag,
     * normally the card itself, opens the order detail screen.
     */
    @Override
    public void onClick(View v)
    {
        super.onClick(v);

        if (v instanceof ImageView && v.getParent() instanceof ViewGroup)
        {
            ViewGroup holderView = (ViewGroup)v.getParent();

            if (holderView.getTag() instanceof JSONObject)
            {
                showDeleteConfirm((JSONObject)holderView.getTag());
            }
        }
        else if (v instanceof CheckedTextView)
        {
            handleActionClick(v);
        }
        else
        {
            if (v.getTag() instanceof JSONObject)
            {
                openOrderDetail((JSONObject)v.getTag());
            }
        }
    }

    /**
     * Holds the card's subviews, found once by id, so binding does not search the layout again.
     * actionLayout holds the fixed set of action buttons that setActions shows or hides.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder
    {
        public final TextView orderNumberText;
        public final TextView statusText;
        public final View toggleView;
        public final ImageView productImage;
        public final TextView titleText;
        public final TextView colorText;
        public final TextView quantityText;
        public final TextView priceText;
        public final LinearLayout actionLayout;

        public ViewHolder(@NonNull View itemView)
        {
            super(itemView);

            orderNumberText = itemView.findViewById(R.id.tv_order_list_order_number);
            statusText = itemView.findViewById(R.id.tv_order_list_status);
            toggleView = itemView.findViewById(R.id.iv_order_list_toggle);
            productImage = itemView.findViewById(R.id.iv_order_list_product_image);
            titleText = itemView.findViewById(R.id.tv_order_list_product_title);
            colorText = itemView.findViewById(R.id.tv_order_list_product_color);
            quantityText = itemView.findViewById(R.id.tv_order_list_product_quantity);
            priceText = itemView.findViewById(R.id.tv_order_list_price);
            actionLayout = itemView.findViewById(R.id.ln_order_list_action_holder);
        }
    }
}
