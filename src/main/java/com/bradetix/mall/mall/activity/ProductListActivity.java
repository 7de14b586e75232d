/*
 * Shows a two-column, paged product grid filtered by brand, product type, sort order and price
 * range. initViews reads the intent extras and lets query parameters on a link URI override them.
 * onCreate builds the grid and starts the first load. loadProducts takes a mode string that
 * decides the page number and how the response is applied. There are four modes: the first load
 * with its full-screen states, pull-to-refresh, load more, and a sort or filter change behind a
 * blocking dialog. Each successful response also refreshes the brand list that the filter dialog
 * offers.
 */
package com.bradetix.mall.mall.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradetix.mall.R;
import com.bradetix.mall.common.base.BaseActivity;
import com.bradetix.mall.common.dialog.Loading;
import com.bradetix.mall.common.widget.TitleBar;
import com.bradetix.mall.entity.JSONArray;
import com.bradetix.mall.entity.JSONObject;
import com.bradetix.mall.entity.RestResponse;
import com.bradetix.mall.mall.dialog.FiltrateDialog;
import com.bradetix.mall.mall.widget.ProductSortLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.view.binding.ViewId;
import app.mall.core.shop.adapter.ProductListAdapter;
import app.common.EmptyChecks;
import app.common.HttpClientHelper;
import app.common.ToastUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.Locale;

@SuppressLint("NonConstantResourceId")
public class ProductListActivity extends BaseActivity implements OnRefreshLoadMoreListener, ProductSortLayout.SortListener {
    /**
     * 品牌ID
     */
    public int brandId;
    /**
     * 商品类型ID
     */
    public int productTypeId;
    /**
     * 排序类型
     */
    public int sortType;
    /**
     * 分页
     */
    public int page;
    @ViewId(R.id.refresh)
    public SmartRefreshLayout refreshLayout;
    @ViewId(R.id.sort_layout)
    public ProductSortLayout sortLayout;
    /**
     * Created on first use in onSortChanged and then reused.
     */
    public FiltrateDialog filtrateDialog = null;
    /**
     * This instance is final and was handed to the dialog. Responses refill it in place. A
     * response with an empty brand list keeps the previous brands.
     */
    public final JSONArray brands = new JSONArray();
    /**
     * 产品列表
     */
    public ProductListAdapter productAdapter;
    /**
     * Comes from the extra or from the link. onCreate shows it as the first sort label only when
     * it is not empty.
     */
    public String brandName = null;
    /**
     * 筛选条件：价格区间与品牌
     */
    public int minPrice, maxPrice;
    /**
     * Holds the dialog's checked brand ids and is sent as productBandIds only while brandId is 0
     * or less. minPrice and maxPrice start at 0 and are sent as min and max.
     */
    public String brandIds = "";

    @Override
    public void initViews() {
        TitleBar titleBar = findViewById(R.id.titlebar);
        //实例化
        Intent intent = getIntent();
        //分类名称
        String productTypeName = intent.getStringExtra("productTypeName");
        //页面参数
        brandId = intent.getIntExtra("brandId", 0);
        // Both ids default to 0 when the extras are absent.
        productTypeId = intent.getIntExtra("productTypeId", 0);
        //品牌名称-可空
        brandName = intent.getStringExtra("brandName");
        //链接参数
        Uri data = intent.getData();
        // The link's query parameters win over the extras, but only when they are present and
        // valid.
        if (data != null) {
            //品牌ID
            String _brandId = data.getQueryParameter("brandId");
            // The digits-only check rejects values such as "-3" or "abc". parseInt can still
            // overflow, for example on "99999999999". That exception is caught, and the extra's
            // value stays.
            if (_brandId != null && _brandId.matches("[0-9]+")) {
                try {
                    brandId = Integer.parseInt(_brandId);
                } catch (NumberFormatException ignored) {
                }
            }
            //商品类型
            String _productTypeId = data.getQueryParameter("type");
            // Same rule as brandId, for the "type" parameter.
            if (_productTypeId != null && _productTypeId.matches("[0-9]+")) {
                try {
                    productTypeId = Integer.parseInt(_productTypeId);
                } catch (NumberFormatException ignored) {
                }
            }
            //标题
            String title = data.getQueryParameter("title");
            // A non-empty "title" replaces the extra's type name in the title bar.
            if (EmptyChecks.isStringNotEmpty(title)) {
                productTypeName = title;
            }
            //品牌名称
            String bName = data.getQueryParameter("brandName");
            // A non-empty "brandName" from the link replaces the extra.
            if (EmptyChecks.isStringNotEmpty(bName)) {
                brandName = bName;
            }
        }
        //设置标题
        if (!EmptyChecks.isStringNotEmpty(productTypeName)) {
            // Used when neither the extra nor the link gave a name.
            productTypeName = "商品列表";
        }
        titleBar.setBackTitle(productTypeName);
    }

    /**
     * 加载商品
     */
    public final void loadProducts(String mode) {
        // Saved so that a failed REFRESH can put the page back.
        final int previousPage = page;
        // SORT shows the blocking dialog and restarts at page 1. MORE moves on one page, for
        // example from 3 to 4. REFRESH and the first load restart at page 1.
        switch (mode) {
            case "SORT":
                //第一页
                if (loading == null) {
                    // The inherited loading dialog is created only once, on the first SORT.
                    loading = new Loading(context);
                }
                loading.show();
                page = 1;
                break;
            case "MORE":
                //下一个
                page += 1;
                break;
            default:
                //第一页
                page = 1;
                break;
        }
        //产品列表
        String url = "https://api.example/shop/open/main/productTypeInfo?productBandIds=%s&productTypeId=%d&state=2&orderby=%d&current=%d&size=%d&min=%d&max=%d";
        // With no brand (brandId <= 0) the filter's brands fill productBandIds. Page size 16 here
        // must match the check on the list size after success.
        url = String.format(
                Locale.CHINA,
                url,
                brandId > 0 ? brandId : brandIds,
                productTypeId,
                sortType,
                page,
                16,
                minPrice,
                maxPrice
        );
        //实例化客户端
        HttpClientHelper client = HttpClientHelper.newInstance(context, true);
        //开始请求
        client.get(url, new HttpClientHelper.ResponseCallback() {
            /**
             * 结果回调
             *
             * @param response {@link RestResponse}
             */
            @Override
            public void onResult(RestResponse response) {
                //请求成功
                if (response.isSuccess()) {
                    // The response data is an object holding a "products" array and a "brands"
                    // array.
                    JSONObject data = JSONObject.parse(response.data);
                    //数据列表
                    JSONArray productList = data.getJSONArray("products");
                    //品牌列表
                    JSONArray brandList = data.getJSONArray("brands");
                    //品牌列表
                    if (!brandList.isEmpty()) {
                        // Clearing and then adding keeps the same list object that the dialog was
                        // given.
                        brands.clear();
                        brands.addAll(brandList);
                    }
                    //刷新模式
                    switch (mode) {
                        // MORE appends the new page and also stops the footer spinner.
                        case "MORE":
                            //加载更多
                            refreshLayout.finishLoadMore();
                            //数据追加
                            productAdapter.setItems(productList, false);
                            productAdapter.refresh();
                            break;
                        // REFRESH replaces the rows and stops the header spinner.
                        case "REFRESH":
                            //刷新
                            refreshLayout.finishRefresh();
                            //数据填充
                            productAdapter.setItems(productList, true);
                            productAdapter.refresh();
                            break;
                        // SORT replaces the rows and closes the dialog opened at the start.
                        case "SORT":
                            //第一页
                            loading.dismiss();
                            //数据填充
                            productAdapter.setItems(productList, true);
                            productAdapter.refresh();
                            break;
                        // The literal string is the first-load mode that onCreate passes. Only
                        // this mode uses the full-screen empty and error views.
                        case "努力加载中...":
                            //数据为空
                            if (productList.isEmpty()) {
                                // Only the first load shows this empty state. Other modes just
                                // show an empty grid.
                                showError(R.drawable.iv_empty, "未找到相关商品", null);
                            } else {
                                //设置列表
                                productAdapter.setItems(productList, true);
                                productAdapter.refresh();
                                //显示内容
                                showContent();
                            }
                            break;
                        default:
                            break;
                    }
                    // Refresh is turned on after any successful load.
                    refreshLayout.setEnableRefresh(true);
                    // Load more stays on only after a full page of 16, the size sent in the URL.
                    // For example, 10 rows switch it off and 16 keep it on.
                    refreshLayout.setEnableLoadMore(productList.size() >= 16);

                } else {
                    //加载失败
                    switch (mode) {
                        // Undoes the page increment so that the next load-more asks for the same
                        // page again.
                        case "MORE":
                            refreshLayout.finishLoadMore();
                            page--;
                            break;
                        case "REFRESH":
                            // REFRESH had set page to 1, so the page it had before the request is
                            // put back.
                            page = previousPage;
                            refreshLayout.finishRefresh();
                            break;
                        // After a failed SORT the old rows stay on screen, and the server message
                        // is shown as a toast.
                        case "SORT":
                            loading.dismiss();
                            ToastUtil.showToast(context, response.msg);
                            break;
                        case "努力加载中...":
                            // The first load has no rows to keep, so the full-screen error view
                            // takes over.
                            showError(R.drawable.iv_failure, response.msg, null);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * 下拉刷新
     *
     * @param layout -
     */
    @Override
    public void onRefresh(RefreshLayout layout) {
        // Pull-to-refresh reloads page 1.
        loadProducts("REFRESH");
    }

    /**
     * 脚部加载更多
     *
     * @param layout -
     */
    @Override
    public void onLoadMore(RefreshLayout layout) {
        // The footer asks for the next page.
        loadProducts("MORE");
    }

    /**
     * 排序改变
     *
     * @param sortType -
     */
    @Override
    public void onSortChanged(int sortType) {
        // Codes 0 and 20 open the filter dialog. Every other code is an order that is applied
        // straight away.
        if (sortType == 0 || sortType == 20) {
            //未指定品牌时直接排序
            if (sortType == 0 && brandId <= 0) {
                // With no fixed brand, code 0 resets the order without a dialog. If brandId came
                // from the link, for example 12, code 0 opens the dialog instead.
                this.sortType = sortType;
                loadProducts("SORT");
                return;
            }
            //实例化数据
            if (filtrateDialog == null) {
                // One dialog is kept, and its brands and listener are set again on every opening.
                filtrateDialog = new FiltrateDialog();
            }
            //品牌列表
            filtrateDialog.setBrands(brands);
            //品牌列表默认展开
            filtrateDialog.setBrandFilterActive(sortType == 0);
            //品牌选择事件
            filtrateDialog.setFilterListener(new FiltrateDialog.FilterListener() {
                /**
                 * @param min -
                 * @param max -
                 * @param checkedBrandIds -
                 */
                @Override
                public void onConfirm(int min, int max, String checkedBrandIds) {
                    //品牌列表
                    String names = filtrateDialog.getCheckedBrandNames();
                    //加载品牌列表
                    sortLayout.setFirstLabel(TextUtils.equals("", names) ? "品牌" : names);
                    //加载商品
                    brandId = 0;
                    // brandId was set to 0 just above, so the checked brandIds now drive
                    // productBandIds.
                    minPrice = min;
                    maxPrice = max;
                    brandIds = checkedBrandIds;
                    // The brand label (0) resets the order; the filter (20) is no order and keeps it.
                    if (sortType == 0) {
                        // The bare sortType here is the method parameter, which shadows the field.
                        // The qualified name is needed to write the field.
                        ProductListActivity.this.sortType = 0;
                    }
                    // The new filters take effect with a fresh first page behind the blocking
                    // dialog.
                    loadProducts("SORT");
                }
            });
            // Nothing loads until the user confirms. Closing the dialog another way changes
            // nothing.
            filtrateDialog.showDialog(getSupportFragmentManager());
        } else {
            //非选品牌
            this.sortType = sortType;
            // Stores the chosen order, which becomes orderby in the next URL.
            loadProducts("SORT");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //展示布局
        setContentView(R.layout.activity_product_list);
        //查询组件
        findViews(R.id.refresh);
        // The layout is set up before its listener is attached below.
        setupRefreshLayout(refreshLayout);
        //商品列表
        RecyclerView list = findViewById(R.id.list);
        // The grid has two columns, as on the pay-success screen.
        RecyclerView.LayoutManager manager = new GridLayoutManager(context, 2);
        list.setLayoutManager(manager);
        productAdapter = new ProductListAdapter(context);
        list.setAdapter(productAdapter);
        //事件
        refreshLayout.setOnRefreshLoadMoreListener(this);
        //品牌名称
        if (EmptyChecks.isStringNotEmpty(brandName)) {
            // Otherwise the sort layout keeps its own first label.
            sortLayout.setFirstLabel(brandName);
        }
        // Sort and filter taps arrive in onSortChanged.
        sortLayout.setSortListener(this);
        //商品数据
        showLoading();
        // The first load passes the literal mode string that the callback's case matches, so the
        // two must stay identical.
        loadProducts("努力加载中...");
    }

}
