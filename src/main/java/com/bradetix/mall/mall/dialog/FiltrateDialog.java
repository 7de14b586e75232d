/*
 * Shows a full-screen filter sheet with two panels that take turns: a conditions panel for the
 * price range and brands, and a brand-list panel. The two panels share one brands list, so checks
 * made in either one, and the reset, are seen by both. Set the brands, price bounds and
 * brandFilterActive before the view is created. Confirming reads the price and brand IDs from the
 * conditions panel, reports them through FilterListener and closes the dialog.
 */
package com.bradetix.mall.mall.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradetix.mall.R;
import com.bradetix.mall.common.base.BaseDialog;
import com.bradetix.mall.entity.Brand;
import com.bradetix.mall.entity.JSONArray;
import com.bradetix.mall.mall.widget.FiltrateBrandListLayout;
import com.bradetix.mall.mall.widget.FiltrateConditionsLayout;

import app.common.base.util.StatusBarUtils;
import app.view.binding.ViewId;
import app.listener.DebouncedClickListener;
import app.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NonConstantResourceId")
public class FiltrateDialog extends BaseDialog {

    @ViewId(R.id.maskView)
    public View closeButton;

    @ViewId(R.id.conditionsLayout)
    public FiltrateConditionsLayout conditionsLayout;

    @ViewId(R.id.brandListLayout)
    public FiltrateBrandListLayout brandListLayout;

    public View.OnClickListener clickListener = null;
    public FiltrateDialog.FilterListener filterListener = null;
    /**
     * When true, the dialog opens on the brand list, and that panel's action closes the whole
     * dialog instead of returning to the conditions panel.
     */
    public boolean brandFilterActive = false;
    public final List<Brand> brands = new ArrayList<>();
    /**
     * The starting price bounds handed to the conditions panel. confirm reads the panel's values,
     * not these fields, and never writes back to them.
     */
    public int minPrice = 0;
    public int maxPrice = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogWrap);
        width = ViewGroup.LayoutParams.MATCH_PARENT;
        height = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public @NonNull Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The window draws a transparent status bar itself, and onViewCreated pads the content
        // down by the status bar's height so nothing sits under it.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        return dialog;
    }

    @Override
    public @Nullable View onCreateView(@NonNull LayoutInflater inflater,
                                       @Nullable ViewGroup container,
                                       @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_filtrate, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setPadding(0, StatusBarUtils.getStatusBarHeight(context), 0, 0);
        initClickListener();
        closeButton.setOnClickListener(clickListener);
        view.findViewById(R.id.resetView).setOnClickListener(clickListener);
        view.findViewById(R.id.confirmView).setOnClickListener(clickListener);

        conditionsLayout.setFilterData(minPrice, maxPrice, brands);
        // The conditions panel's action switches to the brand list, and the brand list's action
        // either returns to the conditions panel or closes the dialog.
        conditionsLayout.setActionListener(new OnItemClickListener<String>() {
            @Override
            public void onItemClick(String info, int position) {
                brandListLayout.setPanelVisible(true);
                conditionsLayout.setPanelVisible(false);
            }
        });
        brandListLayout.setActionListener(new OnItemClickListener<String>() {
            @Override
            public void onItemClick(String info, int position) {
                if (brandFilterActive) {
                    dismiss();
                } else {
                    brandListLayout.setPanelVisible(false);
                    conditionsLayout.setPanelVisible(true);
                }
            }
        });
        brandListLayout.setBrands(brands);
        if (brandFilterActive) {
            brandListLayout.setPanelVisible(true);
            conditionsLayout.setPanelVisible(false);
        }
    }

    /**
     * Joins the names of checked brands with commas and skips group headers, then drops the
     * leading comma. For example, checking A and B gives "A,B", and checking none gives "".
     */
    public String getCheckedBrandNames() {
        StringBuilder param = new StringBuilder();
        for (Brand b : brands) {
            if (b.isGroup) continue;
            if (b.checked) {
                param.append(",").append(b.name);
            }
        }
        if (param.length() > 0)
            param.delete(0, 1);
        return param.toString();
    }

    /**
     * Without a listener, confirming just closes the dialog.
     */
    public final void confirm() {
        if (filterListener != null) {
            int minPrice = conditionsLayout.getMinPrice();
            int maxPrice = conditionsLayout.getMaxPrice();
            String brandIds = conditionsLayout.getCheckedBrandIds();
            filterListener.onConfirm(minPrice, maxPrice, brandIds);
        }
        dismiss();
    }

    public final void initClickListener() {
        this.clickListener = new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                switch (v.getId()) {
                    case R.id.maskView:
                        dismiss();
                        break;
                    case R.id.confirmView:
                        confirm();
                        break;
                    // Reset unchecks every brand, sets the price bounds back to 0 and 0, and
                    // refreshes the brand list, but leaves the dialog open.
                    case R.id.resetView:
                        for (Brand b : brands) {
                            b.checked = false;
                        }
                        conditionsLayout.setFilterData(0, 0, brands);
                        brandListLayout.adapter.notifyDataSetChanged();
                        break;
                }
            }
        };
    }

    /**
     * Fills the list only while it is empty. Later calls are ignored, so the checked state of the
     * existing entries is kept.
     */
    public void setBrands(JSONArray array) {
        if (brands.isEmpty())
            brands.addAll(Brand.formatList(array));
    }

    public void setFilterListener(FilterListener filterListener) {
        this.filterListener = filterListener;
    }

    public void setBrandFilterActive(boolean brandFilterActive) {
        this.brandFilterActive = brandFilterActive;
    }

    public interface FilterListener {
        void onConfirm(int minPrice, int maxPrice, String brandIds);
    }
}
