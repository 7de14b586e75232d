/*
 * Shows a bottom-sheet picker where the user chooses a product colour, a size when colours come in
 * more than one size, and a quantity, and then reports the choice. The caller must call setProduct
 * before the view is created, because onViewCreated reads the product at once. onViewCreated
 * builds one ColorLayout chip per colour, and sizes are rebuilt from the chosen colour's
 * colorSizeList. Selecting a chip calls the shared clickListener, which refreshes the price, stock
 * and quantity limit. Tapping a tab validates the choices and sends "uuid:quantity" to
 * confirmCallback.
 */
package com.bradetix.mall.mall.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.internal.FlowLayout;
import com.bradetix.mall.R;
import com.bradetix.mall.common.base.BaseDialog;
import com.bradetix.mall.entity.JSONArray;
import com.bradetix.mall.entity.JSONObject;
import com.bradetix.mall.mall.widget.EditNum;

import app.common.DensityUtils;
import app.common.NumberFormats;
import app.common.ToastUtil;
import app.common.UrlUtil;
import app.view.binding.ViewId;
import app.listener.OnItemClickListener;
import app.gallery.viewer.GalleryViewer;
import app.gallery.viewer.loader.DefaultImageLoader;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NonConstantResourceId")
public class ColorDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Tells a chip which branch to take in handleColorClick and in clickListener: the colour row
     * or the size row.
     */
    public enum ColorLayoutModel {
        Color,
        Size
    }

    public interface ColorSelectListener {
        void onSelect(View view);
    }

    /**
     * A selectable chip that holds one JSON entry. Its selected flag, not the view's own selected
     * state, is what the dialog scans to find the current choice.
     */
    public static final class ColorLayout extends FrameLayout {
        public boolean selected;
        public final TextView label;
        public ColorSelectListener clickListener;
        public JSONObject data;

        public ColorLayoutModel model = ColorLayoutModel.Color;

        public ColorLayout(@NonNull Context context) {
            super(context);
            int colorPadding = DensityUtils.dpToPx(context, 4.5f);
            setPadding(colorPadding, 0, colorPadding, DensityUtils.dpToPx(context,8));

            label = new AppCompatTextView(context);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtils.dpToPx(context, 25));
            label.setLayoutParams(lp);
            label.setGravity(Gravity.CENTER);
            colorPadding = DensityUtils.dpToPx(context, 14);
            label.setPadding(colorPadding, 0, colorPadding, 0);
            label.setMinWidth(DensityUtils.dpToPx(context, 64));
            label.setTextColor(ContextCompat.getColor(context, R.color.colorTextBlack));
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, 13));
            label.setIncludeFontPadding(false);
            label.setSelected(false);
            label.setBackgroundResource(R.drawable.selector_color_label);
            addView(label);
        }

        /**
         * The chip disables itself and shows a greyed look, so a tap on it no longer reaches the
         * dialog's onClick handler. Chips whose stock is zero or below are disabled this way.
         */
        public final void applyDisabledStyle() {
            setEnabled(false);
            label.setBackgroundResource(R.drawable.selector_color_label_disable);
            label.setTextColor(0xFF999999);
        }

        /**
         * Selecting a chip that is already selected returns early, so the listener does not fire
         * twice. Deselecting never fires the listener. clickListener must be set before a chip is
         * selected, because it is called without a check.
         */
        public final void applySelectedStyle(boolean select) {
            if (select) {
                if (selected) return;
                selected = true;
                label.setBackgroundResource(R.drawable.selector_color_label_checked);
                label.setTextColor(0xFFE0A96F);
                clickListener.onSelect(this);
            } else {
                label.setBackgroundResource(R.drawable.selector_color_label);
                label.setTextColor(ContextCompat.getColor(getContext(), R.color.colorTextBlack));
                selected = false;
            }
        }

        /**
         * A colour chip shows its title. When the title is empty, the chip shows colorSize
         * instead, which lets one chip type serve both rows.
         */
        public final void applyData(JSONObject data) {
            this.data = data;
            String title = data.getString("title");
            String colorSize = data.getString("colorSize");
            label.setText(title.isEmpty() ? colorSize : title);
        }
    }

    @ViewId(R.id.iconView)
    public ImageView iconView;

    @ViewId(R.id.priceView)
    public TextView priceView;

    @ViewId(R.id.colorTab)
    public View colorTab;

    @ViewId(R.id.sizeTab)
    public View sizeTab;

    @ViewId(R.id.selectedView)
    public TextView selectedView;

    @ViewId(R.id.colorLayout)
    public FlowLayout colorLayout;

    @ViewId(R.id.sizeLayout)
    public FlowLayout sizeLayout;

    @ViewId(R.id.stockView)
    public TextView stockView;

    @ViewId(R.id.numberInput)
    public EditNum numberInput;

    @ViewId(R.id.sizeLabel)
    public TextView sizeLabel;

    @ViewId(R.id.colorNameView)
    public TextView colorNameView;

    @ViewId(R.id.discountLabel)
    public TextView discountLabel;

    /**
     * Shared by every chip, and built by initClickListener before loadColors hands it out, so
     * chips never get a null listener.
     */
    public ColorSelectListener clickListener;
    public JSONObject product;
    /**
     * -1 shows both confirm tabs, 0 shows only colorTab, and any other value shows only sizeTab.
     * Set it before the view is created.
     */
    public int selectedTab = -1;
    public OnItemClickListener<String> confirmCallback;

    public void setConfirmCallback(OnItemClickListener<String> callback) {
        this.confirmCallback = callback;
    }

    public void setSelectedTab(int selectedTab) {
        this.selectedTab = selectedTab;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the dialog a full-width sheet pinned to the bottom whose height wraps its content.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog);
        width = ViewGroup.LayoutParams.MATCH_PARENT;
        gravity = Gravity.BOTTOM;
        height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public @Nullable View onCreateView(@NonNull LayoutInflater inflater,
                                       @Nullable ViewGroup container,
                                       @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_select_color, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This call must come before loadColors, because each chip copies the listener reference
        // when it is created.
        initClickListener();
        initTabs();
        selectedView.setText("请选择");
        selectedView.append(product.getString("colorName"));

        double cheapPrice = product.getDouble("cheapPrice");
        double minNewPrice = product.getDouble("minNewPrice");
        double minFormerPrice = product.getDouble("minFormerPrice");
        // When there is a positive minNewPrice, the discount label is shown and minNewPrice is
        // displayed with cheapPrice struck through. Otherwise cheapPrice is displayed over
        // minFormerPrice. For example, minNewPrice 0, cheapPrice 59 and minFormerPrice 79 shows 59
        // with 79 struck.
        discountLabel.setVisibility(minNewPrice > 0 ? View.VISIBLE : View.GONE);
        if (minNewPrice > 0) {
            priceView.setText(buildPriceText(minNewPrice, cheapPrice));
        } else {
            priceView.setText(buildPriceText(cheapPrice, minFormerPrice));
        }
        String icon = product.getString("icon");
        Glide.with(context)
                .load(UrlUtil.toFullUrl(icon))
                .apply(RequestOptions.centerCropTransform())
                .into(iconView);
        view.findViewById(R.id.closeView).setOnClickListener(this);
        colorNameView.setText(product.getString("colorName"));

        // With one size per colour, the whole size row is hidden, and the UUID comes straight from
        // the colour's single colorSizeList entry.
        if (!hasMultipleSizes()) {
            sizeLabel.setVisibility(View.GONE);
            sizeLayout.setVisibility(View.GONE);
            view.findViewById(R.id.sizeView).setVisibility(View.GONE);
        } else {
            sizeLabel.setText(product.getString("colorSize"));
        }
        stockView.setText("库存");
        // Until a colour is picked, the quantity is capped by the stock summed over every colour
        // and size.
        int totalStock = getTotalStock();
        stockView.append(String.valueOf(totalStock));
        stockView.append("件");
        numberInput.setMaxStock(totalStock);

        loadColors();
        iconView.setOnClickListener(this);
    }

    public final void initTabs() {
        colorTab.setOnClickListener(this);
        sizeTab.setOnClickListener(this);
        // The tabs act as confirm buttons rather than as page switches.
        if (selectedTab == -1) {
            colorTab.setVisibility(View.VISIBLE);
            sizeTab.setVisibility(View.VISIBLE);
        } else if (selectedTab == 0) {
            colorTab.setVisibility(View.VISIBLE);
            sizeTab.setVisibility(View.GONE);
        } else {
            colorTab.setVisibility(View.GONE);
            sizeTab.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iconView: // 点击弹出商品图片列表
                showGallery();
                break;
            case R.id.closeView: //关闭当前界面
                // The close view is disabled before dismissing, so a repeated tap during dismissal
                // does nothing.
                v.setEnabled(false);
                dismiss();
                break;
            case R.id.colorTab:
                selectedTab = 0;
                confirmSelection();
                break;
            case R.id.sizeTab:
                selectedTab = 1;
                confirmSelection();
                break;
            // Chips are created in code and have no ID from the layout, so every chip tap falls
            // through to this branch.
            default: // 商品颜色或者商品尺寸的点击事件
                handleColorClick(v);
                break;
        }
    }

    /**
     * Produces "uuid:quantity", for example "ab12:3", and passes it with position 0. The dialog
     * closes only when validation passes; on failure validateSelection has already shown a toast.
     */
    public final void confirmSelection() {
        if (validateSelection()) {
            String result = getSelectedUuid() + ":" + numberInput.getText().toString();
            confirmCallback.onItemClick(result, 0);
            dismiss();
        }
    }

    /**
     * A tap on a colour first deselects every colour, including the one tapped. Reselecting it
     * therefore fires the listener again and rebuilds the size row, which clears any chosen size.
     */
    public final void handleColorClick(View v) {
        if (v instanceof ColorLayout) {
            ColorLayout columnLayout = (ColorLayout) v;
            if (columnLayout.model.equals(ColorLayoutModel.Color)) {
                clearColorSelection();
                columnLayout.applySelectedStyle(true);
                // Shows the first image of the chosen colour in the header. This assumes
                // colorIconList has at least one entry.
                String icon = columnLayout.data.getJSONArray("colorIconList").getString(0);
                Glide.with(context)
                        .load(UrlUtil.toFullUrl(icon))
                        .apply(RequestOptions.centerCropTransform())
                        .into(iconView);
                if (hasMultipleSizes()) loadSizes(columnLayout.data);
            } else {
                clearSizeSelection();
                columnLayout.applySelectedStyle(true);
            }
        }
    }

    /**
     * With one size per colour, the UUID is taken from the selected colour's only size entry.
     * Otherwise it is taken from the selected size chip. If nothing is selected, the fixed
     * fallback string at the end is returned, but confirmSelection only calls this method after
     * validateSelection has passed.
     */
    public final String getSelectedUuid() {
        int count = colorLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            ColorLayout layout = (ColorLayout) colorLayout.getChildAt(i);
            if (layout.selected) {
                if (!hasMultipleSizes()) {
                    return layout.data.getJSONArray("colorSizeList")
                            .getJSONObject(0).getString("uuid");
                } else {
                    int countSize = sizeLayout.getChildCount();
                    for (int j = 0; j < countSize; j++) {
                        ColorLayout layoutSize = (ColorLayout) sizeLayout.getChildAt(j);
                        if (layoutSize.selected) {
                            return layoutSize.data.getString("uuid");
                        }
                    }
                }
            }
        }
        return "aaa";
    }

    /**
     * Only the first colour's colorSizeList is checked, so every colour is assumed to have the
     * same number of sizes. An empty colorList counts as single-size.
     */
    public final boolean hasMultipleSizes() {
        JSONArray colorList = product.getJSONArray("colorList");
        return !colorList.isEmpty() && colorList.getJSONObject(0)
                .getJSONArray("colorSizeList").size() > 1;
    }

    public final void clearColorSelection() {
        int count = colorLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            ColorLayout layout = (ColorLayout) colorLayout.getChildAt(i);
            if (layout.selected) {
                layout.applySelectedStyle(false);
            }
        }
    }

    public final void clearSizeSelection() {
        int count = sizeLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            ColorLayout layout = (ColorLayout) sizeLayout.getChildAt(i);
            if (layout.selected) {
                layout.applySelectedStyle(false);
            }
        }
    }

    /**
     * The argument is a wrapper: the "product" object is used when that key exists, and
     * "discountProduct" otherwise.
     */
    public void setProduct(JSONObject product) {
        if (product.containsKey("product")) {
            this.product = product.getJSONObject("product");
        } else {
            this.product = product.getJSONObject("discountProduct");
        }
    }

    /**
     * Sums stock over every size of every colour. For example, colours with sizes [3, 0] and [5]
     * give 8.
     */
    public final int getTotalStock() {
        JSONArray arr = this.product.getJSONArray("colorList");
        int stock = 0;
        int c = arr.size();
        for (int i = 0; i < c; i++) {
            JSONArray subs = arr.getJSONObject(i).getJSONArray("colorSizeList");
            int s = subs.size();
            for (int j = 0; j < s; j++) {
                stock += subs.getJSONObject(j).getInt("stock");
            }
        }
        return stock;
    }

    /**
     * Gives the stock of one colour by summing its sizes. loadColors uses this to disable a colour
     * whose sizes total zero or less.
     */
    public final int countStock(JSONObject parent) {
        JSONArray arr = parent.getJSONArray("colorSizeList");
        int stock = 0;
        for (int i = 0, c = arr.size(); i < c; i++) {
            stock += arr.getJSONObject(i).getInt("stock");
        }
        return stock;
    }

    /**
     * Builds "¥ " at 13dp and the price in bold at 20dp. When the old price is positive, two
     * spaces follow and then a grey, struck-through "¥old" at 14dp. For example, 99 and 129 give ¥
     * 99 followed by a struck ¥129, each number formatted by formatPriceTrim.
     */
    public final Spanned buildPriceText(double price, double oldPricePrice) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        SpannableString span = new SpannableString("¥ ");
        span.setSpan(new AbsoluteSizeSpan(DensityUtils.dpToPx(context, 13)), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.append(span);
        SpannableString priceSpan = new SpannableString(NumberFormats.formatPriceTrim(price));
        priceSpan.setSpan(new AbsoluteSizeSpan(DensityUtils.dpToPx(context, 20)), 0, priceSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, priceSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.append(priceSpan);
        if (oldPricePrice > 0) {
            sb.append(" ").append(" ");
            span = new SpannableString("¥" + NumberFormats.formatPriceTrim(oldPricePrice));
            span.setSpan(new AbsoluteSizeSpan(DensityUtils.dpToPx(context, 14)), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(0xFF999999), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new StrikethroughSpan(), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.append(span);
        }
        return sb;
    }

    public final void initClickListener() {
        this.clickListener = (v) -> {
            if (v instanceof ColorLayout) {
                ColorLayout layout = (ColorLayout) v;
                // For a colour, the stock and quantity cap are narrowed to that colour. The price
                // is updated here only when the colour has a single size, since the price is read
                // from its only colorSizeList entry.
                if (layout.model.equals(ColorLayoutModel.Color)) {
                    selectedView.setText("已选：");
                    selectedView.append(layout.data.getString("title"));
                    int stock = countStock(layout.data);
                    stockView.setText("库存");
                    stockView.append(String.valueOf(stock));
                    stockView.append("件");
                    numberInput.setMaxStock(stock);
                    if (hasMultipleSizes()) {
                        loadSizes(layout.data);
                    } else {
                        JSONObject data = layout.data.getJSONArray("colorSizeList").getJSONObject(0);
                        double price = data.getDouble("price"); //原价
                        double newPrice = data.getDouble("newPrice"); //新价格
                        double formerPrice = data.getDouble("formerPrice");
                        // A positive newPrice is shown with price struck through. Otherwise price
                        // is shown with formerPrice struck.
                        if (newPrice > 0) {
                            priceView.setText(buildPriceText(newPrice, price));
                        } else {
                            priceView.setText(buildPriceText(price, formerPrice));
                        }
                    }
                } else {
                    // For a size, the quantity cap uses the size's stock, not its limits value,
                    // which only appears as extra text when it is positive.
                    int limitStock = layout.data.getInt("stock");
                    stockView.setText("库存");
                    stockView.append(String.valueOf(limitStock));
                    stockView.append("件");
                    int limitBuy = layout.data.getInt("limits");
                    if (limitBuy > 0) {
                        stockView.append(" / 限购");
                        stockView.append(String.valueOf(limitBuy));
                        stockView.append("件");
                    }
                    numberInput.setMaxStock(limitStock);
                    selectedView.setText("已选：");
                    // The summary is the selected colour's title, then a separator, then the size.
                    // It is empty at the start if no colour is selected.
                    selectedView.append(getSelectedColorTitle());
                    selectedView.append("、");
                    selectedView.append(layout.data.getString("colorSize"));
                }
            }
        };
    }

    /**
     * Replaces the whole size row, so every new size chip starts unselected. The size chips get a
     * smaller minimum width than the default 64dp.
     */
    public final void loadSizes(JSONObject item) {
        JSONArray sizes = item.getJSONArray("colorSizeList");
        int size = sizes.size();
        sizeLayout.removeAllViews();
        for (int i = 0; i < size; i++) {
            JSONObject obj = sizes.getJSONObject(i);
            ColorLayout columnLayout = new ColorLayout(context);
            columnLayout.selected = false;
            columnLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            columnLayout.label.setMinWidth(DensityUtils.dpToPx(context, 52));
            columnLayout.clickListener = this.clickListener;
            columnLayout.model = ColorLayoutModel.Size;
            columnLayout.applyData(obj);
            columnLayout.setOnClickListener(this);
            if (obj.getInt("stock") <= 0) {
                columnLayout.applyDisabledStyle();
            }
            sizeLayout.addView(columnLayout);
        }
    }

    /**
     * Only appends chips, so it is meant to run once per view. The first colour's sizes are shown
     * before any colour is chosen, so the size row is never empty.
     */
    public final void loadColors() {
        JSONArray colors = this.product.getJSONArray("colorList");
        final int size = colors.size();
        for (int i = 0; i < size; i++) {
            ColorLayout columnLayout = new ColorLayout(context);
            columnLayout.selected = false;
            columnLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            columnLayout.applyData(colors.getJSONObject(i));
            columnLayout.clickListener = this.clickListener;
            columnLayout.setOnClickListener(this);
            if (countStock(columnLayout.data) <= 0) {
                columnLayout.applyDisabledStyle();
            }
            colorLayout.addView(columnLayout);
        }
        if (hasMultipleSizes()) {
            loadSizes(colors.getJSONObject(0));
        }
    }

    public final String getSelectedColorTitle() {
        int c = colorLayout.getChildCount();
        for (int i = 0; i < c; i++) {
            ColorLayout layout = (ColorLayout) colorLayout.getChildAt(i);
            if (layout.selected) return layout.data.getString("title");
        }
        return "";
    }

    /**
     * A colour must be chosen, and with multiple sizes a size must be chosen too. The first
     * missing choice shows a toast made from the prompt text plus the current text of selectedView
     * or sizeLabel, and the method returns false.
     */
    public final boolean validateSelection() {
        boolean selected = false;
        int c = colorLayout.getChildCount();
        for (int i = 0; i < c; i++) {
            ColorLayout layout = (ColorLayout) colorLayout.getChildAt(i);
            if (layout.selected) selected = true;
        }
        if (!selected) {
            ToastUtil.showToast(context, "请选择要购买的商品" + selectedView.getText().toString());
        } else {
            if (hasMultipleSizes()) {
                selected = false;
                int sc = sizeLayout.getChildCount();
                for (int i = 0; i < sc; i++) {
                    ColorLayout layout = (ColorLayout) sizeLayout.getChildAt(i);
                    if (layout.selected) selected = true;
                }
                if (!selected) {
                    ToastUtil.showToast(context, "请选择要购买的商品" + sizeLabel.getText().toString());
                }
            }
        }
        return selected;
    }

    /**
     * Defaults to the product icon when it is non-empty. When a colour is selected, its full
     * colorIconList replaces that default, and if the list is empty nothing is shown. Paging
     * starts at the first image.
     */
    public final void showGallery() {
        List<String> urls = new ArrayList<>();
        String icon = product.getString("icon");
        if (!icon.isEmpty()) {
            urls.add(UrlUtil.toFullUrl(icon));
        }
        int c = colorLayout.getChildCount();
        for (int i = 0; i < c; i++) {
            ColorLayout layout = (ColorLayout) colorLayout.getChildAt(i);
            if (layout.selected) {
                urls.clear();
                JSONArray arr = layout.data
                        .getJSONArray("colorIconList");
                int size = arr.size();
                for (int j = 0; j < size; j++) {
                    urls.add(UrlUtil.toFullUrl(arr.getString(j)));
                }
                break;
            }
        }
        if (urls.isEmpty()) return;
        GalleryViewer viewer = GalleryViewer.with(urls);
        viewer.setIndex(0);
        viewer.setShowIndicator(true);
        viewer.setImageLoader(new DefaultImageLoader());
        viewer.show(context);
    }
}
