/*
 * Lets the user pick a courier company from a list fetched over HTTP, shown in a fixed-height
 * bottom sheet. When logisticsList is empty, onViewCreated shows the empty view and calls
 * loadLogisticsCompanies; otherwise it builds rows straight from the cached list through
 * refreshList. Each row is tagged with its Logistics entry. Tapping a row stores the entry's
 * express code in selectedCode, passes the entry to the callback and dismisses. Because
 * logisticsList and selectedCode live on the instance, showing the same dialog again skips the
 * request and highlights the last pick.
 */
package com.bradetix.mall.order.dialog;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradetix.mall.R;
import com.bradetix.mall.common.base.BaseDialog;
import com.bradetix.mall.entity.Logistics;
import com.bradetix.mall.entity.RestResponse;

import app.common.DensityUtils;
import app.common.HttpClientHelper;
import app.common.ToastUtil;
import app.view.binding.ViewId;
import app.listener.OnItemClickListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class LogisticsDialog extends BaseDialog implements View.OnClickListener {
    @ViewId(R.id.scroll_view) public ScrollView scrollView;
    @ViewId(R.id.empty_view) public View emptyView;
    @ViewId(R.id.container) public LinearLayout container;
    public OnItemClickListener<Logistics> callback;
    /**
     * Filled only by a successful load and kept between shows of the same instance.
     */
    public final List<Logistics> logisticsList = new ArrayList<>();
    /**
     * Express code of the last picked entry; an empty string means nothing has been picked.
     */
    public String selectedCode = "";

    public final void refreshList() {
        // Old rows are cleared first, so a rebuild never shows entries twice.
        container.removeAllViews();
        for(Logistics item: logisticsList) {
            AppCompatTextView textView = new AppCompatTextView(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 40));
            textView.setLayoutParams(lp);
            textView.setIncludeFontPadding(false);
            textView.setGravity(Gravity.CENTER);
            boolean isSelected = isSelectedLogistics(item);
            textView.setTextColor(isSelected?ContextCompat.getColor(context, R.color.theme_main_color):0xFF999999);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, isSelected?15:13));
            textView.setText(item.getExpressCompany());
            textView.setSelected(isSelected);
            textView.setTag(item);
            textView.setOnClickListener(this);
            container.addView(textView);
        }
    }

    public final boolean isSelectedLogistics(Logistics data) {
        // An empty selectedCode matches nothing, so before any pick an entry whose express code is
        // also empty is not highlighted.
        if(selectedCode.equals("")) return false;
        return selectedCode.equals(data.getExpressCode());
    }

    public final void loadLogisticsCompanies() {
        HttpClientHelper.newInstance(context, true).get("https://api.example/shop/open/common/kuaiDi100Code", new HttpClientHelper.ResponseCallback() {
            @Override
            public void onResult(RestResponse response) {
                if(response.isSuccess()) {
                    Type type = new TypeToken<List<Logistics>>() {}.getType();
                    // Parses response.data as a JSON array of Logistics. A null result leaves the
                    // list unchanged, but the list area is still shown.
                    List<Logistics> results = new Gson().fromJson(response.data, type);
                    if(results != null) {
                        logisticsList.addAll(results);
                    }
                    refreshList();
                    emptyView.setVisibility(View.GONE);
                    scrollView.setVisibility(View.VISIBLE);
                } else {
                    // On failure the empty view is hidden and a toast reports the error; the
                    // scroll view keeps the hidden state set in onViewCreated.
                    emptyView.setVisibility(View.GONE);
                    ToastUtil.showToast(context, "物流公司数据加载错误");
                }
            }
        });
    }

    public void setCallback(OnItemClickListener<Logistics> callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.width = ViewGroup.LayoutParams.MATCH_PARENT;
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.gravity = Gravity.BOTTOM;
        this.setStyle(STYLE_NORMAL, R.style.MatchParentDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.order_dialog_select_logistics, container, false);
        // Fixes the root at 374dp tall, however many companies the list holds.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 374));
        view.setLayoutParams(lp);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(logisticsList.isEmpty()) {
            scrollView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            loadLogisticsCompanies();
        } else {
            scrollView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            refreshList();
        }
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The view is disabled at once so a quick second tap cannot fire the callback twice.
        view.setEnabled(false);
        if(view.getId() == R.id.btn_cancel) {
            dismiss();
            return;
        }
        // Any view other than cancel is a row tagged with its Logistics. A missing tag clears
        // selectedCode and sends null to the callback.
        Logistics selected = (Logistics) view.getTag();
        selectedCode = selected!=null?selected.getExpressCode():"";
        // selectedCode is stored before the callback, so reopening this instance highlights the
        // new pick.
        if(callback != null) callback.onItemClick(selected, 0);
        dismiss();
    }
}
