/*
 * Renders one brand group of the shopping bag: bindData turns the JSON into a ShopBagGroup and
 * adds one Item row per product to itemContainer, and a row's checkbox is enabled only when the
 * product's state is 2 and its stock is above zero. Selection state lives only in the row
 * checkboxes and in selectAllBox, and every getter walks the container's children and counts only
 * rows that are both enabled and checked. Row, brand-box, quantity, collect and delete actions all
 * go to the one actionListener as a string (a product uuid, an empty string or a JSON array of bag
 * ids) plus the clicked view's id. setCheckedIdList has to be called before bindData for earlier
 * selections to be restored.
 */
package com.bradetix.mall.mall.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.bradetix.mall.R;
import com.bradetix.mall.common.widget.JSONImage;
import com.bradetix.mall.entity.JSONArray;
import com.bradetix.mall.entity.JSONObject;
import com.bradetix.mall.entity.ShopBagGroup;
import com.bradetix.mall.entity.ShopBagProduct;
import com.bradetix.mall.util.GlideUtils;

import app.view.binding.ViewId;
import app.view.binding.ViewInjector;
import app.listener.DebouncedClickListener;
import app.listener.OnItemClickListener;
import app.common.DensityUtils;
import app.common.EmptyChecks;
import app.common.IntentHelper;
import app.common.NumberFormats;
import app.common.PriceSpannables;
import app.common.ToastUtil;
import app.common.UrlUtil;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Set;

/**
 * 购物车中按品牌分组的商品布局
 */
@SuppressLint("NonConstantResourceId")
public class ShopBagItemLayout extends FrameLayout implements View.OnClickListener {
    /**
     * Used for inflation, dp conversion, colors, toasts and opening product detail.
     */
    public final Context context;
    /**
     * Receives every user action; while it is null, actions still change the checkboxes but
     * nothing is reported.
     */
    public OnItemClickListener<String> actionListener = null;

    @ViewId(R.id.item_shopbag_item_container)
    public LinearLayout itemContainer;

    @ViewId(R.id.item_shopbag_item_empty_tip)
    public View emptyTip;

    @ViewId(R.id.item_shopbag_item_checkout)
    public View checkoutBar;
    @ViewId(R.id.item_shopbag_item_collect)
    public View collectButton;
    @ViewId(R.id.item_shopbag_item_brand)
    public CheckedTextView selectAllBox;

    /**
     * Uuids that bindData marks as checked; it is read only while binding, so changing it later
     * does not re-check rows.
     */
    public Set<String> checkedIds;

    /**
     * One product row whose inflated root child is a SwipeRevealLayout that reveals the collect
     * and delete actions.
     */
    public static final class Item extends FrameLayout {

        public final Context context;
        /**
         * Set by bindData right after construction; the listeners and lookups dereference it, so a
         * row added without it would throw.
         */
        public ShopBagProduct product;
        public SwipeRevealLayout swipeLayout;

        @ViewId(R.id.item_shopbag_img)
        public JSONImage icon;

        @ViewId(R.id.item_shopbag_title)
        public TextView titleText;

        @ViewId(R.id.item_shopbag_style)
        public TextView colorSizeText;

        @ViewId(R.id.item_shopbag_price)
        public TextView priceText;

        @ViewId(R.id.item_shopbag_check)
        public CheckedTextView checkBox;

        @ViewId(R.id.item_shopbag_hint)
        public TextView stateText;

        @ViewId(R.id.item_shopbag_num_edit)
        public EditNum numEdit;

        @ViewId(R.id.item_shopbag_lower_price)
        public ImageView lowerPriceIcon;

        @ViewId(R.id.item_shopbag_last_one)
        public ImageView lastOneIcon;

        @ViewId(R.id.item_shopbag_limit)
        public TextView limitText;

        @ViewId(R.id.item_shopbag_discount_tag)
        public View discountTag; //降价标签

        @ViewId(R.id.item_shopbag_collect)
        public View collectView;
        @ViewId(R.id.item_shopbag_delete)
        public View deleteView;

        public Item(Context context) {
            super(context);
            this.context = context;
            initView();
        }

        public final void initView() {
            // Fixed 146dp row height; LinearLayout params because rows are added to the
            // LinearLayout itemContainer.
            this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 146.0F)));
            LayoutInflater.from(context).inflate(R.layout.item_shopbag_item, this);
            // Injection must follow inflation so the annotated fields can find their views.
            ViewInjector.inject(this);
            // Assumes the swipe layout is the first child of item_shopbag_item.
            swipeLayout = (SwipeRevealLayout) this.getChildAt(0);
        }
    }

    public ShopBagItemLayout(@NonNull Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public final void initView() {
        this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The 10dp bottom padding separates consecutive brand groups.
        this.setPadding(0, 0, 0, DensityUtils.dp2px(context, 10.0F));
        LayoutInflater.from(context).inflate(R.layout.item_shopbag_item_layout, this);
        ViewInjector.inject(this);
        // Only the brand box is wired here; row listeners are attached per row in bindData.
        selectAllBox.setOnClickListener(this);
    }

    /**
     * Appends rows without clearing itemContainer, so binding the same layout twice duplicates
     * every row.
     */
    public void bindData(JSONObject item) {
        ShopBagGroup shopBagGroup = new ShopBagGroup(item);
        selectAllBox.setText(shopBagGroup.brandName);
        int num = shopBagGroup.products.size();
        // Starts true and is ANDed with each selectable row's state, and any unselectable row
        // forces it to false: three checked rows give true, but one sold-out row gives false.
        boolean checked = true;
        int color;
        // 3dp corner radius for the rounded product image.
        final int iconSize = DensityUtils.dp2px(context, 3.0F);
        color = ContextCompat.getColor(context, R.color.text_color_primary);
        for (int i = 0; i < num; i++) {
            final ShopBagProduct product = shopBagGroup.products.get(i);
            final Item itemLayout = new Item(context);
            itemLayout.product = product;

            // The tag lets onClick find the product to open its detail page.
            itemLayout.icon.tag = product;
            itemLayout.icon.setOnClickListener(this);
            GlideUtils.loadRoundImageFromView(itemLayout.icon, UrlUtil.toFullUrl(product.icon), iconSize);
            itemLayout.titleText.setText(product.title);

            itemLayout.colorSizeText.setText(product.colorName);
            itemLayout.colorSizeText.append("\u3000");
            itemLayout.colorSizeText.append(product.colorSize);

            // This plain price text is replaced at 213 by the spannable from PriceSpannables.
            itemLayout.priceText.setText("¥");
            itemLayout.priceText.append(" ");
            itemLayout.priceText.append(NumberFormats.formatPriceTrim(product.price));

            //是否可选择
            if (product.state == 2 && product.stock > 0) {
                // Selectable branch: state 2 with positive stock.
                itemLayout.checkBox.setEnabled(true);
                itemLayout.checkBox.setChecked(checkedIds != null && checkedIds.contains(product.uuid));
                checked = checked && itemLayout.checkBox.isChecked();
                itemLayout.checkBox.setOnClickListener(this);
                itemLayout.stateText.setVisibility(GONE);
                itemLayout.titleText.setTextColor(color);
                itemLayout.colorSizeText.setTextColor(0xFF666666);
                itemLayout.numEdit.setVisibility(VISIBLE);
                // Caps the quantity editor at the available stock.
                itemLayout.numEdit.setMaxStock(product.stock);
                itemLayout.numEdit.setText(String.valueOf(product.num));
                // Reports only the uuid and the editor's id; the listener can read the new count
                // through getItemNum.
                itemLayout.numEdit.setOnNumberChangeListener(new EditNum.OnNumberChangeListener() {
                    @Override
                    public void onNumberChanged(int num) {
                        if (actionListener != null) {
                            actionListener.onItemClick(itemLayout.product.uuid, R.id.item_shopbag_num_edit);
                        }
                    }
                });
                itemLayout.lowerPriceIcon.setVisibility(EmptyChecks.isStringNotEmpty(product.lowerPriceDesc) ? VISIBLE : GONE);
                // The last-one icon appears only when exactly one unit is left.
                itemLayout.lastOneIcon.setVisibility(product.stock == 1 ? VISIBLE : GONE);
                // A positive newPrice marks a discount; hasCheckedItem reads this tag's
                // visibility, and getCheckedTotalPrice uses newPrice.
                itemLayout.discountTag.setVisibility(product.newPrice > 0 ? VISIBLE : GONE);
                itemLayout.limitText.setVisibility(product.limits <= 0 ? GONE : VISIBLE);
                // For example, limits 3 yields the text 限购3件.
                if (product.limits > 0) {
                    itemLayout.limitText.setText("限购");
                    itemLayout.limitText.append(String.valueOf(product.limits));
                    itemLayout.limitText.append("件");
                }
            }
            //不可选择
            else {
                // Disabled rows are skipped by every checked getter and by the select-all updates.
                itemLayout.checkBox.setEnabled(false);
                itemLayout.stateText.setVisibility(VISIBLE);
                // A state other than 2 means off the shelf; state 2 reaching here means stock is
                // zero or below, i.e. sold out.
                if (product.state != 2) {
                    itemLayout.stateText.setText("已下架");
                } else {
                    itemLayout.stateText.setText("售罄");
                }
                final int textSecondaryColor = 0xFF999999;
                itemLayout.titleText.setTextColor(textSecondaryColor);
                itemLayout.colorSizeText.setTextColor(textSecondaryColor);
                itemLayout.lowerPriceIcon.setVisibility(GONE);
                itemLayout.lastOneIcon.setVisibility(GONE);
                itemLayout.numEdit.setVisibility(GONE);
                itemLayout.discountTag.setVisibility(GONE);
                itemLayout.limitText.setVisibility(GONE);
                checked = false;
            }
            // Overwrites the placeholder price set above.
            itemLayout.priceText.setText(PriceSpannables.buildPriceText(context, product));
            // Closes the swipe first; products whose state is not 2 get a toast instead of a
            // collect event, while sold-out products can still be collected.
            itemLayout.collectView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    itemLayout.swipeLayout.close(true);
                    if (v.getId() == R.id.item_shopbag_collect && product.state != 2) {
                        ToastUtil.showToast(context, "商品已失效，暂不能收藏");
                        return;
                    }
                    if (actionListener != null) {
                        actionListener.onItemClick(itemLayout.product.uuid, v.getId());
                    }
                }
            });
            // Delete is always forwarded with the uuid, whatever the product's state.
            itemLayout.deleteView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    itemLayout.swipeLayout.close(true);
                    if (actionListener != null) {
                        actionListener.onItemClick(itemLayout.product.uuid, v.getId());
                    }
                }
            });
            itemContainer.addView(itemLayout);
        }


        // True also when the group has no rows, in which case the checkout bar is hidden and the
        // empty tip is shown.
        if (allItemsDisabled()) {
            selectAllBox.setEnabled(false);
            emptyTip.setVisibility(VISIBLE);
            checkoutBar.setVisibility(GONE);
        } else {
            selectAllBox.setEnabled(true);
            selectAllBox.setChecked(checked);
            emptyTip.setVisibility(GONE);
            checkoutBar.setVisibility(VISIBLE);
        }

        // Sends the shopBagId of every row as a JSON array string, whether or not the row is
        // checked.
        collectButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                JSONArray array = new JSONArray();
                for (int i = 0, count = itemContainer.getChildCount(); i < count; i++) {
                    array.add(((Item) itemContainer.getChildAt(i)).product.shopBagId);
                }
                if (actionListener != null) {
                    actionListener.onItemClick(array.toString(), v.getId());
                }
            }
        });
    }

    /**
     * Returns true when the container is empty.
     */
    public final boolean allItemsDisabled() {
        for (int i = 0, count = itemContainer.getChildCount(); i < count; i++) {
            Item layout = (Item) itemContainer.getChildAt(i);
            if (layout.checkBox.isEnabled()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reflects the brand box as bindData or the last toggle left it.
     */
    public boolean isAllChecked() {
        return selectAllBox.isChecked();
    }

    //选择一个产品
    public final void onSelectAllClick(View v) {
        // Handles a row checkbox: it flips that box, and when it becomes checked the brand box is
        // checked only if no enabled row remains unchecked; for example, with two of three rows
        // checked, checking the third checks the brand box.
        CheckedTextView checkBox = (CheckedTextView) v;
        boolean isChecked = !checkBox.isChecked();
        checkBox.setChecked(isChecked);
        if (isChecked) {
            boolean checkedAll = true;
            for (int i = 0, count = itemContainer.getChildCount(); i < count; i++) {
                Item layout = (Item) itemContainer.getChildAt(i);
                if (layout.checkBox.isEnabled() && !layout.checkBox.isChecked()) {
                    checkedAll = false;
                    break;
                }
            }
            selectAllBox.setChecked(checkedAll);
            if (actionListener != null) {
                actionListener.onItemClick("", v.getId());
            }

        } else {
            // Unchecking any row always clears the brand box.
            selectAllBox.setChecked(false);
            if (actionListener != null) {
                actionListener.onItemClick("", v.getId());
            }
        }
    }

    //全选/取消全选
    public final void toggleAllChecked() {
        // Flips the brand box and copies the new state to every enabled row, then reports with the
        // brand box's id.
        boolean isChecked = !selectAllBox.isChecked();
        selectAllBox.setChecked(isChecked);
        for (int i = 0, count = itemContainer.getChildCount(); i < count; i++) {
            Item layout = (Item) itemContainer.getChildAt(i);
            if (layout.checkBox.isEnabled()) {
                layout.checkBox.setChecked(isChecked);
            }
        }
        if (actionListener != null) {
            actionListener.onItemClick("", R.id.item_shopbag_item_brand);
        }
    }

    /**
     * Counts enabled and checked rows; disabled rows never count.
     */
    public int getCheckedCount() {
        int count = 0;
        for (int i = 0, num = itemContainer.getChildCount(); i < num; i++) {
            Item layout = (Item) itemContainer.getChildAt(i);
            if (layout.checkBox.isEnabled() && layout.checkBox.isChecked()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Collects uuids of enabled, checked rows; duplicates collapse in the set.
     */
    public Set<String> getCheckedSizeId() {
        Set<String> ids = new HashSet<>();
        for (int i = 0, count = itemContainer.getChildCount(); i < count; i++) {
            Item layout = (Item) itemContainer.getChildAt(i);
            if (layout.checkBox.isEnabled() && layout.checkBox.isChecked()) {
                ids.add(layout.product.uuid);
            }
        }
        return ids;
    }

    /**
     * Same filter as getCheckedSizeId, but it collects bag ids.
     */
    public Set<Integer> getCheckedShopBagIds() {
        Set<Integer> ids = new HashSet<>();
        for (int i = 0, count = itemContainer.getChildCount(); i < count; i++) {
            Item layout = (Item) itemContainer.getChildAt(i);
            if (layout.checkBox.isEnabled() && layout.checkBox.isChecked()) {
                ids.add(layout.product.shopBagId);
            }
        }
        return ids;
    }

    /**
     * Parses the editor's current text, so a non-numeric value throws NumberFormatException; an
     * unknown uuid yields 1.
     */
    public int getItemNum(String uuid) {
        for (int i = 0, count = itemContainer.getChildCount(); i < count; i++) {
            Item layout = (Item) itemContainer.getChildAt(i);
            if (layout.product.uuid.equals(uuid)) {
                return Integer.parseInt(layout.numEdit.getText().toString());
            }
        }
        return 1;
    }

    /**
     * 根据uuid本地获取 ShopBagProduct
     */
    @Nullable
    public ShopBagProduct getProductByUuid(String uuid) {
        // Returns the first row whose uuid matches, or null when none does.
        for (int i = 0, count = itemContainer.getChildCount(); i < count; i++) {
            Item layout = (Item) itemContainer.getChildAt(i);
            if (layout.product.uuid.equals(uuid)) {
                return layout.product;
            }
        }
        return null;
    }

    /**
     * Pushes the stored product.num into every row's editor whose uuid matches, not just the first
     * one.
     */
    public void updateNumByUuid(String uuid) {
        for (int i = 0, count = itemContainer.getChildCount(); i < count; i++) {
            Item layout = (Item) itemContainer.getChildAt(i);
            if (layout.product.uuid.equals(uuid)) {
                layout.numEdit.setCount(layout.product.num, true);
            }
        }
    }

    public BigDecimal getCheckedTotalPrice() {
        // Single-element array used as a mutable accumulator starting at zero.
        BigDecimal[] bigDecimals = {BigDecimal.valueOf(0L)}; //选中商品总价
        for (int i = 0, count = itemContainer.getChildCount(); i < count; i++) {
            Item layout = (Item) itemContainer.getChildAt(i);
            if(layout.checkBox.isEnabled() && layout.checkBox.isChecked()){
                BigDecimal size = BigDecimal.valueOf(layout.product.num);
                // The discounted price wins when positive: num 2, price 99.5, newPrice 0 gives
                // 199.0; newPrice 80 gives 160.
                final double mPrice = layout.product.newPrice> 0 ? layout.product.newPrice : layout.product.price;
                // BigDecimal.valueOf(double) goes through Double.toString, so 99.5 enters as
                // exactly 99.5 before multiplying.
                BigDecimal subPrice = BigDecimal.valueOf(mPrice).multiply(size);
                bigDecimals[0] = bigDecimals[0].add(subPrice);
            }
        }
        return bigDecimals[0];
    }

    public boolean hasCheckedItem() {
        boolean hasChecked = false;
        for (int i = 0, count = itemContainer.getChildCount(); i < count; i++) {
            Item layout = (Item) itemContainer.getChildAt(i);
            // Checks no enabled flag, but disabled rows have the discount tag hidden, so only
            // selectable discounted rows can make this true.
            if (layout.checkBox.isChecked() && layout.discountTag.getVisibility()==VISIBLE) {
                hasChecked = true;
                break;
            }
        }
        return hasChecked;
    }

    @Override
    public void onClick(View v) {
        // Dispatches the brand box, product image and row checkbox clicks registered in initView
        // and bindData.
        switch (v.getId()) {
            case R.id.item_shopbag_item_brand:
                toggleAllChecked();
                break;

            case R.id.item_shopbag_img:
                Object tag = ((JSONImage) v).tag;
                if (tag instanceof ShopBagProduct) {
                    ShopBagProduct product = (ShopBagProduct) tag;
                    JSONObject data = new JSONObject();
                    data.put("id", product.productId);
                    IntentHelper.openProductDetail(context, data);
                }
                break;

            // A row checkbox click updates that row and recomputes the brand box.
            case R.id.item_shopbag_check:
                onSelectAllClick(v);
                break;
        }
    }

    /**
     * Stores the reference itself, which bindData later reads.
     */
    public void setCheckedIdList(Set<String> ids) {
        this.checkedIds = ids;
    }

    /**
     * Unlike toggleAllChecked, this sets the state without notifying actionListener.
     */
    public void setCheckedAll(boolean checked) {
        selectAllBox.setChecked(checked);
        for (int i = 0, count = itemContainer.getChildCount(); i < count; i++) {
            Item layout = (Item) itemContainer.getChildAt(i);
            if (layout.checkBox.isEnabled()) {
                layout.checkBox.setChecked(checked);
            }
        }
    }

    public void setActionListener(OnItemClickListener<String> listener) {
        this.actionListener = listener;
    }

}
