/*
 * Builds the body of a product option picker: a list of colors, each holding sizes with their own
 * stock and prices, with at most one size id selected at a time. Subclasses inflate a layout and
 * call bindViews. bindData then copies the colors, picks a default size, and lets refreshSelection
 * fill in the stock, selected label, price, image and size list for that size. Color or size taps
 * arrive through onSelected and move the selection. The action button runs addToCart, which checks
 * the ColorNumEditor quantity against stock before passing "sizeId:quantity" to the action
 * listener. setDialog must be called before the close button is tapped or a low-stock toast can
 * appear.
 */
package com.bradetix.mall.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import lib.common.core.listeners.AddressSelectListener;
import lib.common.core.listeners.OnColorSelectListener;
import lib.common.core.utils.MoneyFormatter;
import lib.common.core.utils.StringUtils;
import lib.common.core.utils.ImageLoader;

import com.bradetix.mall.R;
import com.bradetix.mall.consts.enums.BuyStyle;
import com.bradetix.mall.dialogs.IToast;
import com.bradetix.mall.entities.ColorBean;
import com.bradetix.mall.entities.SizeBean;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NonConstantResourceId")
public class BaseColorDialogLayout extends RelativeLayout implements View.OnClickListener, OnColorSelectListener {
    public FlowColorsLayout colorLayout;
    public ImageView image;
    public TextView priceView;
    public TextView selectedText;
    public TextView stockView;
    public TextView titleView;
    public ColorNumEditor numEditor;
    public TextView actionButton;
    public TextView subtitleView;
    public FlowColorsLayout sizeLayout;
    /**
     * The one selected size. A color choice is turned into the first size of that color.
     */
    public String selectedSizeId;
    public DialogFragment dialog;
    public AddressSelectListener actionListener;
    public final Context context;
    public final List<ColorBean> colors;
    /**
     * SPELL by default. It chooses the button label and background, and whether unitPrice or
     * formerPrice is shown.
     */
    public BuyStyle buyStyle = BuyStyle.SPELL;
    public BaseColorDialogLayout(Context context) {
        super(context);
        this.context = context;
        colors = new ArrayList<>();
        setupLayoutParams();
    }
    /**
     * Reads the editor's text as the quantity and falls back to 1 when it is not all digits; "0"
     * is read as 0.
     */
    private int getNum() {
        String text = numEditor.getText().toString();
        return text.matches("[0-9]+") ? Integer.parseInt(text) : 1;
    }
    @Override
    public void onSelected(String targetId, String type) {
        // A color tap selects that color's first size, and a color without sizes changes nothing.
        // The loop does not stop at a match, so with duplicate color ids the last one wins. Any
        // other type treats targetId as a size id.
        if (type.equals("colors")) {
            int cLen = colors.size();
            for (int i = 0; i < cLen; i++) {
                ColorBean bean = colors.get(i);
                if (bean.colorId.equals(targetId)) {
                    if (StringUtils.isNotEmpty(bean.sizes)) {
                        selectedSizeId = bean.sizes.get(0).sizeId;
                        refreshSelection();
                    }
                }
            }
        } else {
            selectedSizeId = targetId;
            refreshSelection();
        }
    }
    public final void setupLayoutParams() {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
    public void setData(List<ColorBean> list, String colorTitle) {
        bindData(list, colorTitle, null);
    }
    /**
     * bindViews must have run, since every step here touches a bound view. Call setBuyStyle first,
     * because the label, background and price all read buyStyle.
     */
    public void bindData(List<ColorBean> list, String colorTitle, String buttonName) {
        updateColors(list);
        actionButton.setText(buyStyle.equals(BuyStyle.SPELL) ? "发起拼单" : "单独购买");
        if (BuyStyle.SPELL.equals(buyStyle)) {
            actionButton.setBackgroundResource(2131165296);
        } else {
            actionButton.setBackgroundColor(Color.BLACK);
        }
        titleView.setText(colorTitle);
        // Runs after updateColors so the chip layout receives the defaulted size id.
        colorLayout.setColors(list, selectedSizeId);
        refreshSelection();
        if (subtitleView != null && buttonName != null) { subtitleView.setText(buttonName); }
    }
    /**
     * Replaces the color list. A size id that is already selected is kept even if the new list
     * lacks it; refreshSelection then finds no match and leaves the views as they were.
     */
    public final void updateColors(List<ColorBean> list) {
        if (!colors.isEmpty()) { colors.clear(); }
        colors.addAll(list);
        if (StringUtils.isEmpty(selectedSizeId) && StringUtils.isNotEmpty(colors)) {
            ColorBean colorBean = colors.get(0);
            if (StringUtils.isNotEmpty(colorBean.sizes)) { selectedSizeId = colorBean.sizes.get(0).sizeId; }
        }
    }
    /**
     * Finds the selected size by scanning every color's sizes. The break leaves only the inner
     * loop, so if a size id appeared under two colors, the later color's values would end up
     * shown.
     */
    public final void refreshSelection() {
        if (StringUtils.isEmpty(selectedSizeId) || !StringUtils.isNotEmpty(colors)) { return; }
        int cLen = colors.size();
        for (int i = 0; i < cLen; i ++) {
            ColorBean colorBean = colors.get(i);
            if (!StringUtils.isNotEmpty(colorBean.sizes)) { continue; }
            int sLen = colorBean.sizes.size();
            for (int j = 0; j < sLen; j++) {
                SizeBean sizeBean = colorBean.sizes.get(j);
                if (sizeBean.sizeId.equals(selectedSizeId)) {
                    stockView.setText("库存 ");
                    // With stock 12 this reads 库存 12 件. setStock also resets the editor's count.
                    stockView.append(String.valueOf(sizeBean.stock));
                    stockView.append(" 件");
                    numEditor.setStock(sizeBean.stock);
                    // For color Red and size XL this yields 选中：“Red、XL”; an empty size title drops
                    // the separator.
                    selectedText.setText("选中：“");
                    selectedText.append(colorBean.colorTitle);
                    if (!StringUtils.isEmpty(sizeBean.sizeTitle)) {
                        selectedText.append("、");
                        selectedText.append(sizeBean.sizeTitle);
                    }
                    selectedText.append("”");
                    priceView.setText(buyStyle.equals(BuyStyle.SPELL) ? MoneyFormatter.format(sizeBean.unitPrice) : MoneyFormatter.format(sizeBean.formerPrice));
                    ImageLoader.loadImage(image, colorBean.icon);
                    if (sizeLayout != null) {
                        sizeLayout.setSizes(colorBean.sizes, selectedSizeId);
                    }
                    break;
                }
            }
        }
    }
    public void bindViews() {
        image = findViewById(R.id.item_img);
        priceView = findViewById(R.id.product_price);
        selectedText = findViewById(R.id.selected_color);
        titleView = findViewById(R.id.recommend_text);
        colorLayout = findViewById(R.id.color_layout);
        colorLayout.setOnColorSelectedListener(this);
        stockView = findViewById(R.id.stock_text);
        numEditor = findViewById(R.id.num_editor);
        actionButton = findViewById(R.id.settlement_btn);
        actionButton.setOnClickListener(this);
        subtitleView = findViewById(R.id.name_text);
        sizeLayout = findViewById(R.id.size_layout);
        if (sizeLayout != null) { sizeLayout.setOnColorSelectedListener(this); }
        View closeButton = findViewById(R.id.close_button);
        closeButton.setOnClickListener(this);
    }
    /**
     * Disables the tapped button for 200 ms to absorb repeated taps. Only the first size matching
     * selectedSizeId is checked, and success also ends the outer loop. Quantity 3 of size s42 with
     * stock 5 sends "s42:3". A quantity above stock, or a stock of 0 or less, shows 库存不足 instead.
     * If no size matches, nothing happens.
     */
    public final void addToCart(View view) {
        view.setEnabled(false);
        int num = getNum();
        int sLen = colors.size();
        boolean success = false;
        for (int i = 0; i < sLen; i ++) {
            ColorBean colorBean = colors.get(i);
            if (!StringUtils.isNotEmpty(colorBean.sizes)) { continue; }
            SizeBean sizeBean;
            int qLen = colorBean.sizes.size();
            for (int j = 0; j < qLen; j++) {
                sizeBean = colorBean.sizes.get(j);
                if (!sizeBean.sizeId.equals(selectedSizeId)) { continue; }
                success = true;
                if (num > sizeBean.stock || sizeBean.stock <= 0) {
                    IToast.create(dialog.getChildFragmentManager()).showText("库存不足");
                } else {
                    if (actionListener != null) {
                        String param = selectedSizeId + ":" + num;
                        actionListener.onAction(param);
                    }
                }
                break;
            }
            if (success) { break; }
        }
        new Handler().postDelayed(() -> view.setEnabled(true), 200L);
    }
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The close button disables itself and then dismisses the dialog given through setDialog.
        if (id == R.id.close_button) {
            view.setEnabled(false);
            dialog.dismiss();
        } else if (id == R.id.settlement_btn) {
            addToCart(view);
        }
    }
    public void setActionListener(AddressSelectListener actionListener) {
        this.actionListener = actionListener;
    }
    /**
     * Also passes the style to the editor, which caps increments by stock only outside SPELL;
     * bindViews must have run first.
     */
    public void setBuyStyle(BuyStyle buyStyle) {
        this.buyStyle = buyStyle;
        numEditor.setBuyStyle(buyStyle);
    }
    public void setDialog(DialogFragment dialog) {
        this.dialog = dialog;
    }
}
