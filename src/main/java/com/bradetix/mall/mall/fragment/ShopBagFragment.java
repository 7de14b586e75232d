/*
 * Shows the user's shopping bag as one ShopBagItemLayout per group returned by the cart-list
 * request, and keeps a footer with the checked count, the checked total price and a select-all
 * box. Item layouts report actions back through onItemClick, which routes them to quantity
 * updates, deletions or a summary refresh. The editMode flag switches the footer button between
 * checkout and batch delete. The Alert and Loading dialogs are reused across calls, and the set of
 * checked size ids is saved in CheckedIdStore so the next reload restores the selection.
 */
package com.bradetix.mall.mall.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradetix.mall.R;
import com.bradetix.mall.common.base.BaseFragment;
import com.bradetix.mall.common.dialog.Alert;
import com.bradetix.mall.common.dialog.Loading;
import com.bradetix.mall.common.widget.TitleBar;
import com.bradetix.mall.entity.JSONArray;
import com.bradetix.mall.entity.JSONObject;
import com.bradetix.mall.entity.RestResponse;
import com.bradetix.mall.entity.ShopBagProduct;
import com.bradetix.mall.entity.User;
import com.bradetix.mall.mall.widget.ShopBagItemLayout;
import com.bradetix.mall.order.activity.ConfirmOrderActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import app.common.HttpClientHelper;
import app.common.IntentHelper;
import app.common.PriceSpannables;
import app.common.ToastUtil;
import app.db.CheckedIdStore;
import app.db.UserDataStore;
import app.view.binding.ViewId;
import app.listener.OnItemClickListener;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Serves as its own refresh listener, as the action listener for every item layout it creates, and
 * as the click listener for the title bar, the select-all box and the footer button.
 */
@SuppressLint("NonConstantResourceId")
public class ShopBagFragment extends BaseFragment implements OnRefreshListener, OnItemClickListener<String>,
        View.OnClickListener {

    /**
     * These views are located through the ViewId annotation by findViews in onViewCreated, and
     * every later method reads them.
     */
    @ViewId(R.id.refreshLayout)
    public SmartRefreshLayout refreshLayout;
    @ViewId(R.id.empty)
    public View emptyView;
    @ViewId(R.id.itemContainer)
    public LinearLayout itemContainer;
    @ViewId(R.id.btnCheckOut)
    public TextView actionButton;
    @ViewId(R.id.price)
    public TextView totalPriceView;
    @ViewId(R.id.ivSelectAll)
    public CheckedTextView selectAllCheckBox;
    @ViewId(R.id.titleBar)
    public TitleBar titleBar;

    /**
     * While true, the footer button deletes instead of checking out, the price is hidden, and
     * updateSummary leaves the button text alone.
     */
    public boolean editMode = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mall_shopbag_fragment, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, for example after returning from the order screen; any tag
        // other than REFRESH makes loadCart treat this as a first load.
        loadCart("努力加载中...");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews(view, R.id.refreshLayout);
        setupRefreshLayout(refreshLayout);
        // Pull-to-refresh stays off until loadCart receives a non-empty cart and turns it on.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnRefreshListener(this);

        emptyView.setVisibility(View.GONE);

        titleBar.setBackTitleAndRightAction("购物袋", this);
        // The edit/done button stays hidden until the cart has at least one group.
        titleBar.setRightButtonVisibility(View.GONE);
        selectAllCheckBox.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        actionButton.setSelected(true);
        // The loading state lasts until loadCart calls showContent or showError.
        showLoading();
    }

    /*
     * 批量删除
     */
    private void deleteItems(String jsonItemsId) {
        // The argument is a JSON array of integer shopBagIds, so "[3,7]" becomes the set {3,7};
        // duplicates collapse, and an empty array returns without showing a dialog.
        JSONArray items = JSONArray.parse(jsonItemsId);
        final Set<Integer> itemIds = new HashSet<>();
        int len = items.size();
        for (int i = 0; i < len; i++) {
            int shopBagId = items.getInt(i);
            itemIds.add(shopBagId);
        }
        if (itemIds.isEmpty()) {
            return;
        }
        confirmDelete(itemIds);
    }

    /*
     * 删除单个商品
     */
    private void deleteProduct(String sizeUUid) {
        // 删除接口 "/shop/app/order/delShopCart" 要求将商品的 shopBagId 传过去
        final Set<Integer> itemIds = new HashSet<>();
        // Every group is searched, and each group that holds a product with this size uuid adds
        // that product's shopBagId.
        int groupCount = itemContainer.getChildCount();
        for (int i = 0; i < groupCount; i++) {
            ShopBagItemLayout layout = (ShopBagItemLayout) itemContainer.getChildAt(i);
            ShopBagProduct product = layout.getProductByUuid(sizeUUid);
            if (product != null) {
                itemIds.add(product.shopBagId);
            }
        }
        if (itemIds.isEmpty()) {
            return;
        }
        confirmDelete(itemIds);
    }


    /*
     * 点击更新按钮
     */
    private void updateSizeQuantity(String sizeUUid) {
        String update_message = "更新中...";

        // Only the first group holding the uuid sends a request, because of the break at the end
        // of the loop.
        int groupCount = itemContainer.getChildCount();
        for (int i = 0; i < groupCount; i++) {
            final ShopBagItemLayout layout = (ShopBagItemLayout) itemContainer.getChildAt(i);
            final String uuid = sizeUUid;
            final ShopBagProduct product = layout.getProductByUuid(uuid);
            if (product == null) {
                // 当前条目没有此uuid对应的商品
                continue;
            }
            // The Loading dialog is created lazily and shared with confirmDelete, which only
            // resets its message.
            if (loading == null) {
                loading = new Loading(context);
            }
            loading.setMessage(update_message);
            loading.show();
            Map<String, Object> param = new HashMap<>();
            param.put("productId", product.productId);
            param.put("type", product.type);
            param.put("brandId", product.brandId);

            final int num = layout.getItemNum(uuid);
            // 格式： 尺寸ID:对应的数量
            param.put("colors", uuid + ":" + num);
            HttpClientHelper.newInstance(context, true).post("https://api.example/shop/app/order/addShopCart", param, new HttpClientHelper.ResponseCallback() {
                @Override
                public void onResult(RestResponse response) {
                    loading.dismiss();
                    if (response.isSuccess()) {
                        // The local product keeps its old num until the server accepts the change,
                        // and only then is the checked total recomputed over all groups; the count
                        // on the button is not recalculated here.
                        product.num = num;
                        int groupCount = itemContainer.getChildCount();
                        BigDecimal[] counterContainer = new BigDecimal[]{BigDecimal.valueOf(0)};
                        for (int i = 0; i < groupCount; i++) {
                            ShopBagItemLayout layout = (ShopBagItemLayout) itemContainer.getChildAt(i);
                            BigDecimal price = layout.getCheckedTotalPrice();
                            counterContainer[0] = counterContainer[0].add(price);
                        }
                        totalPriceView.setText(PriceSpannables.buildPriceParts(context, counterContainer[0].doubleValue()));
                    } else {
                        Alert.showError(getChildFragmentManager(), response.msg, false);
                        // On failure product.num is left unchanged and the layout is asked to
                        // update the number for this uuid.
                        layout.updateNumByUuid(uuid);
                    }
                }
            });
            break;
        }
    }


    // 从购物车删除指定的条目
    private void confirmDelete(final Set<Integer> itemIds) {
        // A single Alert is reused, and each call overwrites its message and confirm listener,
        // which the checkout warning dialog also sets.
        if (this.alert == null) {
            this.alert = new Alert();
        }
        this.alert.setMessage("确认要从购物车中删除吗？");
        this.alert.setConfirmListener(new Alert.ConfirmListener() {
            @Override
            public void onConfirm() {
                if (loading == null) {
                    loading = new Loading(context);
                }
                loading.setMessage("删除中...");
                loading.show();
                Map<String, Object> param = new HashMap<>();
                // Builds a comma-joined list by prefixing each id with a comma and then removing
                // the first character, so {4,9} becomes ",4,9" and then "4,9"; callers never pass
                // an empty set. HashSet gives no fixed order.
                StringBuilder shopCartIds = new StringBuilder();
                for (int id : itemIds) {
                    shopCartIds.append(",");
                    shopCartIds.append(id);
                }
                shopCartIds.delete(0, 1);
                param.put("shopCartIds", shopCartIds.toString());
                HttpClientHelper.newInstance(context, true).post("https://api.example/shop/app/order/delShopCart", param, new HttpClientHelper.ResponseCallback() {
                    @Override
                    public void onResult(RestResponse response) {
                        loading.dismiss();
                        if (response.isSuccess()) {
                            // autoRefresh reaches onRefresh, which reloads with the REFRESH tag
                            // and rebuilds every group from the server.
                            refreshLayout.autoRefresh();
                            ToastUtil.showLayoutToast(context, "删除成功");
                        } else {
                            Alert.showError(getChildFragmentManager(), response.msg, false);
                        }
                    }
                });
            }
        });
        this.alert.showDialog(getChildFragmentManager());
    }

    private void toggleSelectAll() {																		// 点击全选/取消全选
        // The new state is the inverse of the box's current state; the box itself is set again by
        // updateSummary from whether every group reports all items checked.
        boolean selectAll = !selectAllCheckBox.isChecked();
        int groupCount = itemContainer.getChildCount();
        for (int i = 0; i < groupCount; i++) {
            ShopBagItemLayout layout = (ShopBagItemLayout) itemContainer.getChildAt(i);
            layout.setCheckedAll(selectAll);
        }
        updateSummary();
    }

    private void toggleEditMode(View v) {               																// 点击右上角的"编辑"//"完成"
        TextView tv = (TextView) v;
        if (this.editMode) {
            int groupCount = itemContainer.getChildCount();
            // Slot 0 holds the checked item count and slot 1 the checked total price, both summed
            // across groups.
            BigDecimal[] counterContainer = new BigDecimal[]{BigDecimal.valueOf(0), BigDecimal.valueOf(0)};//数量+总价格
            for (int i = 0; i < groupCount; i++) {
                ShopBagItemLayout layout = (ShopBagItemLayout) itemContainer.getChildAt(i);
                int count = layout.getCheckedCount();
                counterContainer[0] = counterContainer[0].add(BigDecimal.valueOf(count));
                BigDecimal price = layout.getCheckedTotalPrice();
                counterContainer[1] = counterContainer[1].add(price);
            }
            // Leaving edit mode rebuilds the checkout label and price, because updateSummary
            // skipped the label while editing.
            actionButton.setText("去结算（");
            actionButton.append(String.valueOf(counterContainer[0].intValue()));
            actionButton.append("）");
            totalPriceView.setText(PriceSpannables.buildPriceParts(context, counterContainer[1].doubleValue()));
            totalPriceView.setVisibility(View.VISIBLE);
            this.editMode = false;
            tv.setText("编辑");
            actionButton.setSelected(true);
        } else {// 进入编辑模式
            tv.setText("完成");
            totalPriceView.setVisibility(View.GONE);
            // In edit mode the footer button becomes a delete action and the price is hidden.
            actionButton.setText("删除");
            this.editMode = true;
            actionButton.setSelected(false);
        }
    }

    private void onCheckoutClick() {
        // The button is disabled for 200 ms to absorb repeated taps, and the Handler is tied to
        // the looper of the calling thread.
        actionButton.setEnabled(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                actionButton.setEnabled(true);
            }
        }, 200);
        if (editMode) {
            // In edit mode the footer collects every checked shopBagId across groups and sends
            // them to the shared delete confirmation.
            final Set<Integer> itemIds = new HashSet<>();
            int groupCount = itemContainer.getChildCount();
            for (int i = 0; i < groupCount; i++) {
                ShopBagItemLayout layout = (ShopBagItemLayout) itemContainer.getChildAt(i);
                Set<Integer> ids = layout.getCheckedShopBagIds();
                itemIds.addAll(ids);
            }
            if (itemIds.isEmpty()) {
                ToastUtil.showToast(context, "请选择要删除的商品");
                return;
            }
            confirmDelete(itemIds);
        } else {
            // When isNewUserPriceAllowed returns false, checkout continues only if the user
            // confirms the dialog.
            if (isNewUserPriceAllowed()) {
                checkoutSelected();
            } else { // 检测原价用户是否选择了【新人专享】商品
                if (this.alert == null) {
                    this.alert = new Alert();
                }
                this.alert.setMessageAndButtons("【新人专享商品】您已是我们尊贵的会员，不能享受新人价", "我再想想", "原价购买");
                this.alert.setConfirmListener(new Alert.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        checkoutSelected();
                    }
                });
                this.alert.showDialog(getChildFragmentManager());
            }
        }

    }

    // 检测原价用户是否选择了【新人专享】商品，有则返回false
    private boolean isNewUserPriceAllowed() {
        // Returns false as soon as any group has a checked item while the stored user is not a new
        // user. It returns true when no group has a checked item or when the user is new; product
        // types are not examined.
        User user = UserDataStore.load(context);
        int groupCount = itemContainer.getChildCount();
        for (int i = 0; i < groupCount; i++) {
            ShopBagItemLayout layout = (ShopBagItemLayout) itemContainer.getChildAt(i);
            if (layout.hasCheckedItem()) {
                if (!user.isNewUser()) {
                    return false;
                }
            }
        }
        return true;
    }

    /*
      确认挑选
     */
    private void checkoutSelected() {
        // Both the shopBagIds and the size uuids of checked items are gathered, but only an empty
        // id set stops checkout.
        final Set<Integer> itemIds = new HashSet<>();
        final Set<String> uuidList = new HashSet<>();
        int groupCount = itemContainer.getChildCount();
        for (int i = 0; i < groupCount; i++) {
            ShopBagItemLayout layout = (ShopBagItemLayout) itemContainer.getChildAt(i);
            Set<Integer> ids = layout.getCheckedShopBagIds();
            itemIds.addAll(ids);
            Set<String> uuids = layout.getCheckedSizeId();
            uuidList.addAll(uuids);
        }
        if (itemIds.isEmpty()) {
            ToastUtil.showToast(context, "请选择要结算的商品");
            return;
        }

        StringBuilder idAndNos = new StringBuilder();
        for (int id : itemIds) {
            idAndNos.append(",");
            idAndNos.append(id);
        }
        idAndNos.delete(0, 1);
        final String idAndNosContent = idAndNos.toString();

        // The same builder is cleared and reused to join the uuids in the same leading-comma way.
        idAndNos.delete(0, idAndNos.length());
        for (String uuid : uuidList) {
            idAndNos.append(",");
            idAndNos.append(uuid);
        }
        idAndNos.delete(0, 1);
        final String uuidListString = idAndNos.toString();

        Intent order = new Intent(context, ConfirmOrderActivity.class);
        order.putExtra("idAndNos", idAndNosContent);
        // The uuid list is passed as UTF-8 bytes, so the receiving screen has to decode it; type 0
        // goes with it.
        order.putExtra("uuidList", uuidListString.getBytes(StandardCharsets.UTF_8));
        order.putExtra("type", 0);
        startActivity(order);
    }

    /**
     * The argument is only a tag: the string REFRESH means a pull-to-refresh, and any other value,
     * including the loading message passed from onResume, means a first load.
     */
    private void loadCart(String type) {
        HttpClientHelper.newInstance(context, true).get("https://api.example/shop/app/order/shopCartList", new HttpClientHelper.ResponseCallback() {
            @Override
            public void onResult(RestResponse response) {
                if (response.isSuccess()) {
                    JSONArray brandGroups = JSONArray.parse(response.data);
                    if (brandGroups.isEmpty()) {
                        // On an empty cart the refresh path stops the refresh spinner first; both
                        // paths then hide the edit button and show the empty-cart state.
                        if (type.equals("REFRESH")) {
                            refreshLayout.finishRefresh();
                            emptyView.setVisibility(View.GONE);
                            titleBar.setRightButtonVisibility(View.GONE);
                            showError(R.drawable.res_empty_nice_box, "喜欢什么，就加入购物车吧", null);
                        } else {
                            titleBar.setRightButtonVisibility(View.GONE);
                            showError(R.drawable.res_empty_nice_box, "喜欢什么，就加入购物车吧", null);
                        }
                    } else {
                        if (type.equals("REFRESH")) {
                            refreshLayout.finishRefresh();
                        }
                        // populateCart must run before updateSummary, because the summary reads
                        // the newly added group layouts.
                        populateCart(brandGroups);
                        updateSummary();
                        emptyView.setVisibility(View.VISIBLE);
                        titleBar.setRightButtonVisibility(View.VISIBLE);
                        refreshLayout.setEnableRefresh(true);
                        showContent();
                    }
                } else {
                    // A failed refresh only stops the spinner and keeps the current list, while a
                    // failed first load shows the server's message instead.
                    if (type.equals("REFRESH")) {
                        refreshLayout.finishRefresh();
                    } else {
                        showError(R.drawable.res_empty_nobody, response.msg, null);
                    }
                }
            }
        });
    }

    private void populateCart(JSONArray brandGroups) {
        // Existing groups are removed first, so a reload never duplicates groups.
        itemContainer.removeAllViews();
        // The same saved set of checked ids goes to each new layout, so earlier selections come
        // back after a reload.
        Set<String> checkedIds = CheckedIdStore.getCheckedIds(context);
        int brandCount = brandGroups.size();
        for (int brandIndex = 0; brandIndex < brandCount; brandIndex++) {
            JSONObject brandGroup = brandGroups.getJSONObject(brandIndex);
            ShopBagItemLayout layout = new ShopBagItemLayout(context);
            layout.setCheckedIdList(checkedIds);
            layout.bindData(brandGroup);
            layout.setActionListener(this);
            itemContainer.addView(layout);
        }
    }

    /*
     * 总价格、数量以及勾选全部按钮的变化
     */
    private void updateSummary() {
        // With two groups having 2 and 1 checked items priced 10.50 and 4.00, the label shows 3
        // and the price 14.50; with no groups checkedAll stays true.
        int groupCount = itemContainer.getChildCount();
        BigDecimal[] counterContainer = new BigDecimal[]{BigDecimal.valueOf(0), BigDecimal.valueOf(0)};
        boolean checkedAll = true;
        for (int i = 0; i < groupCount; i++) {
            ShopBagItemLayout layout = (ShopBagItemLayout) itemContainer.getChildAt(i);
            int count = layout.getCheckedCount();
            counterContainer[0] = counterContainer[0].add(BigDecimal.valueOf(count));
            BigDecimal price = layout.getCheckedTotalPrice();
            counterContainer[1] = counterContainer[1].add(price);
            if (!layout.isAllChecked()) {
                checkedAll = false;
            }
        }
        if (!this.editMode) {
            actionButton.setText("去结算（");
            actionButton.append(String.valueOf(counterContainer[0].intValue()));
            actionButton.append("）");
        }
        totalPriceView.setText(PriceSpannables.buildPriceParts(context, counterContainer[1].doubleValue()));
        selectAllCheckBox.setChecked(checkedAll);

        // The union of checked size ids from all groups is saved, and populateCart reads it on the
        // next load.
        Set<String> checkedIds = new HashSet<>();
        for (int i = 0; i < groupCount; i++) {
            ShopBagItemLayout layout = (ShopBagItemLayout) itemContainer.getChildAt(i);
            checkedIds.addAll(layout.getCheckedSizeId());
        }
        CheckedIdStore.saveCheckedIds(context, checkedIds);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadCart("REFRESH");
    }

    @Override
    public void onItemClick(String sizeUUid, int which) {
        // The which argument is the id of the clicked view inside an item layout. For the collect
        // case the string holds a JSON array of ids rather than a uuid, btn_collect does nothing,
        // and any other id only refreshes the summary.
        switch (which) {
            case R.id.item_shopbag_delete:
                deleteProduct(sizeUUid);
                break;
            case R.id.item_shopbag_item_collect:
                deleteItems(sizeUUid);
                break;
            case R.id.btn_collect:
                break;
            case R.id.item_shopbag_num_edit:
                updateSizeQuantity(sizeUUid);
                break;
            default:
                updateSummary();
                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // right_button is the title bar action registered in onViewCreated, and the clicked
            // view is its TextView whose text is switched between edit and done.
            case R.id.right_button:
                toggleEditMode(v);
                break;
            case R.id.ivSelectAll:
                toggleSelectAll();
                break;
            case R.id.btnCheckOut:
                onCheckoutClick();
                break;
            case R.id.messageNotice:
                IntentHelper.openNoticeMessage(context);
                break;
        }
    }
}
