/*
 * Option picker for a product. parseData fills the option list and the colorName and colorSize
 * labels from a JSON object. On view creation, one of two layout variants is chosen and handed the
 * dialog, the action listener, the buy style and the parsed data. parseData has to run before the
 * view is created, because the layout choice reads colorSize.
 */
package com.bradetix.mall.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import base.common.app.listeners.AddressSelectListener;
import base.common.app.utils.JsonUtils;
import base.common.app.utils.StringUtils;

import com.bradetix.mall.consts.enums.BuyStyle;
import com.bradetix.mall.entities.ColorBean;
import com.bradetix.mall.widgets.BaseColorDialogLayout;
import com.bradetix.mall.widgets.ColorDialogLayout1;
import com.bradetix.mall.widgets.ColorDialogLayout2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ColorDialog extends BaseDialog {
    public String colorName;
    public String colorSize;
    /**
     * Final and reused; parseData clears it before refilling, so repeated calls replace the
     * options rather than append to them.
     */
    public final List<ColorBean> colorBeans = new ArrayList<>();
    public BaseColorDialogLayout layout = null;
    /**
     * Defaults to SPELL unless setBuyStyle is called before the view is created.
     */
    public BuyStyle buyStyle = BuyStyle.SPELL;
    public AddressSelectListener actionListener;

    public BuyStyle getBuyStyle() {
        return buyStyle;
    }

    public void setActionListener(AddressSelectListener listener) {
        this.actionListener = listener;
    }

    public void setBuyStyle(BuyStyle style) {
        this.buyStyle = style;
    }

    public void parseData(JSONObject data) {
        if (!colorBeans.isEmpty())
            colorBeans.clear();
        colorBeans.addAll(ColorBean.create(data));
        // Both labels come from the nested product object.
        JSONObject productJson = JsonUtils.getJSONObject(data, "product");
        this.colorName = JsonUtils.getString(productJson, "colorName");
        this.colorSize = JsonUtils.getString(productJson, "colorSize");
    }

    @Override
    public void onClick(View v) {
        // No handling of its own; only the base class debounce runs.
        super.onClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, 2131755236);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // 有尺码使用layout2，否则layout1
        if (StringUtils.isEmpty(colorSize))
            this.layout = new ColorDialogLayout1(this.context);
        else
            this.layout = new ColorDialogLayout2(this.context);
        // Kept in layout so onViewCreated configures the same instance returned here.
        return this.layout;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set before onActivityCreated, where BaseDialog applies the bottom full-width sizing.
        fullWidth = true;
        layout.setDialog(this);
        layout.setActionListener(actionListener);
        layout.setBuyStyle(buyStyle);
        layout.setData(colorBeans, colorName);
    }

}
