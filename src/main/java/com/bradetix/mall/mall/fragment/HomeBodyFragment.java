/*
 * Shows the mall home page body inside a pull-to-refresh layout. One request to the main info
 * endpoint fills the banner, the single advert, the new-user zone, up to four category blocks, the
 * discount, brand and zone widgets, and the liked-products grid. loadHomeData is the only fetch;
 * it stores the parsed reply in homeData, and the refresh methods read that shared field, so they
 * must run after a successful reply. The first resume, a pull-down and a scroll to the bottom each
 * call it with a different mode string. The mode decides which widgets are rebound and how page is
 * rolled back on failure.
 */
package com.bradetix.mall.mall.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.bradetix.mall.MainActivity;
import com.bradetix.mall.R;
import com.bradetix.mall.common.base.BaseFragment;
import com.bradetix.mall.common.widget.Banner;
import com.bradetix.mall.entity.HomeBlock;
import com.bradetix.mall.entity.JSONArray;
import com.bradetix.mall.entity.JSONObject;
import com.bradetix.mall.entity.RestResponse;
import com.bradetix.mall.mall.activity.ProductListActivity;
import com.bradetix.mall.mall.activity.ProductListByIdsActivity;
import com.bradetix.mall.mall.widget.FlowProductLayout;
import com.bradetix.mall.mall.widget.HomeBrandViewPager;
import com.bradetix.mall.mall.widget.HomeDiscountLayout;
import com.bradetix.mall.mall.widget.HomeZoneLayout;
import com.bradetix.mall.mall.widget.NewUserZone;
import com.bradetix.mall.util.GlideUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import app.view.binding.ViewId;
import app.listener.DebouncedClickListener;
import app.listener.OnItemClickListener;
import app.common.DensityUtils;
import app.common.EmptyChecks;
import app.common.HttpClientHelper;
import app.common.IntentHelper;
import app.common.ToastUtil;
import app.common.UrlUtil;

import java.util.List;

@SuppressLint("NonConstantResourceId")
public class HomeBodyFragment extends BaseFragment implements OnRefreshLoadMoreListener, OnItemClickListener<String> {

    @ViewId(R.id.banner)
    public Banner banner;
    @ViewId(R.id.singleAdvertImage)
    public ImageView singleAdvertImage;

    @ViewId(R.id.newUserZone)
    public NewUserZone newUserZone;
    @ViewId(R.id.blockLayout)
    public LinearLayout blockLayout;
    @ViewId(R.id.likeProductLayout)
    public FlowProductLayout likeProductLayout;

    @ViewId(R.id.discountLayout)
    public HomeDiscountLayout discountLayout;
    @ViewId(R.id.brandViewPager)
    public HomeBrandViewPager brandViewPager;
    @ViewId(R.id.zoneLayout)
    public HomeZoneLayout zoneLayout;

    /**
     * Parsed data of the latest successful reply. A load-more reply replaces it too, so after
     * paging it holds only the newest page.
     */
    public JSONObject homeData;
    /**
     * Current page of liked products: 1 after a first load or refresh, and raised by one for each
     * load-more.
     */
    public int page;
    /**
     * Root view of the layout, cast in onViewCreated; the loadHomeData callbacks stop its refresh
     * and load-more animations through it.
     */
    public SmartRefreshLayout refreshLayout;

    /**
     * Binds the banner list as given. The single advert image is shown only when singleAdvert has
     * at least one entry, and only the first entry is used.
     */
    public final void refreshAdverts() {
        JSONArray banners = this.homeData.getJSONArray("bannerAdvert");
        banner.setData(banners);

        JSONArray array = this.homeData.getJSONArray("singleAdvert");
        if (EmptyChecks.isJsonArrayNotEmpty((array))) {
            singleAdvertImage.setVisibility(View.VISIBLE);
            JSONObject advert = array.getJSONObject(0);
            String image = advert.getString("image");
            GlideUtils.loadRoundedCornerImage(singleAdvertImage, UrlUtil.toFullUrl(image));
            singleAdvertImage.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View view) {
                    // The route is read from the captured advert when the click happens.
                    IntentHelper.openUrl(context, advert.getString("route"));
                }
            });
        } else {
            singleAdvertImage.setVisibility(View.GONE);
        }
        // The new-user zone receives the whole home data object, not a single key.
        this.newUserZone.bindData(this.homeData);
    }

    /**
     * clear true replaces the grid's products (first load and refresh); false appends the new page
     * below the current ones (load-more).
     */
    public final void refreshLikeProducts(boolean clear) {
        JSONArray array = homeData.getJSONArray("likeProducts");
        likeProductLayout.addProducts(array, clear);
    }

    public final void refreshBlocks() {
        // Old views are removed first so that repeated refreshes do not stack blocks and dividers.
        this.blockLayout.removeAllViews();

        List<HomeBlock> list = HomeBlock.init(this.homeData);
        LayoutInflater inflater = LayoutInflater.from(this.context);

        int size = list.size();
        if (size == 0) {
            this.blockLayout.setVisibility(View.GONE);
            return;
        }
        this.blockLayout.setVisibility(View.VISIBLE);

        // At most four blocks are shown. With 6 blocks, end is 4, giving four blocks and three
        // dividers, seven children in all; a single block gets no divider.
        int end = Math.min(size, 4);
        for (int i = 0; i < end; i++) {
            final HomeBlock b = list.get(i);
            LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.widget_home_block, this.blockLayout, false);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)layout.getLayoutParams();
            // Width 0 with weight 1 makes every block take an equal share of the row width.
            params.width = 0;
            params.weight = 1f;
            layout.setLayoutParams(params);

            layout.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View view) {
                    openBlock(b);
                }
            });

            String name = b.getZoneName();
            // The inflated block layout must have the name text as child 0 and the tag text as
            // child 1 for these casts to hold.
            TextView nameView = (TextView)layout.getChildAt(0);
            nameView.setText(name);

            TextView typeView = (TextView)layout.getChildAt(1);
            // A block whose name contains 喜欢 (like) gets a red gradient tag reading 为你推荐
            // (recommended for you); every other block gets a transparent grey tag reading 好品好物
            // (good products).
            if (name.contains("喜欢")) {
                typeView.setBackgroundResource(R.drawable.bg_gradient_red_radius_24);
                typeView.setTextColor(0xFFFFFFFF);
                typeView.setText("为你推荐");
            } else {
                typeView.setBackgroundColor(0x00000000);
                typeView.setTextColor(0xFF9A9A9A);
                typeView.setText("好品好物");
            }

            this.blockLayout.addView(layout);
            // divider between the visible blocks
            if (i < end - 1) {
                View view = new View(this.context);

                // Each divider is 0.5dp wide and full height, minus a 15dp margin at top and
                // bottom.
                int space = DensityUtils.dpToPx(this.context, 15);
                LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                        DensityUtils.dpToPx(this.context, 0.5f), ViewGroup.LayoutParams.MATCH_PARENT);
                lineParams.setMargins(0, space, 0, space);

                view.setBackgroundColor(ContextCompat.getColor(this.context, R.color.light_gray));
                view.setLayoutParams(lineParams);

                this.blockLayout.addView(view);
            }
        }
    }

    public final void loadHomeData(final String type) {
        // previousPage lets a failed refresh restore the page number it reset to 1.
        final int previousPage = page;
        // Example: from page 3, MORE asks for page 4; every other mode asks for page 1.
        if (type.equals("MORE")) {
            page++;
        } else {
            page = 1;
        }
        final int pageSize = 16;

        String url = "https://api.shop.example/shop/open/main/info?current=" + page + "&size=" + pageSize;
        HttpClientHelper.newInstance(this.context, true).get(url, new HttpClientHelper.ResponseCallback() {
            @Override
            public void onResult(RestResponse response) {
                // A failed refresh or load-more puts page back and stops its spinner. A failed
                // first load only shows the server message and leaves page at 1.
                if (!response.isSuccess()) {
                    switch (type) {
                        case "REFRESH":
                            page = previousPage;
                            refreshLayout.finishRefresh();
                            break;
                        case "MORE":
                            page--;
                            refreshLayout.finishLoadMore();
                            break;
                        case "努力加载中...":
                            ToastUtil.showToast(context, response.msg);
                            break;
                    }
                } else {
                    // The reply replaces homeData in every mode, including load-more.
                    homeData = JSONObject.parse(response.data);
                    // The first load and a refresh rebind every section. Load-more only appends
                    // liked products.
                    if (type.equals("努力加载中...") || type.equals("REFRESH")) {
                        if (type.equals("REFRESH")) {
                            refreshLayout.finishRefresh();
                        }
                        HomeBodyFragment.this.refreshAdverts();
                        HomeBodyFragment.this.refreshBlocks();
                        HomeBodyFragment.this.refreshLikeProducts(true);

                        HomeBodyFragment.this.discountLayout.bindSecKill(HomeBodyFragment.this.homeData);
                        HomeBodyFragment.this.brandViewPager.setNavigation(HomeBodyFragment.this.homeData);
                        HomeBodyFragment.this.zoneLayout.bindData(HomeBodyFragment.this.homeData);
                    } else {
                        refreshLayout.finishLoadMore();
                        HomeBodyFragment.this.refreshLikeProducts(false);
                    }
                }
            }
        });
    }

    /**
     * A block tied to a brand or a product type (either id above zero) opens the filtered product
     * list. Any other block opens a list built from its product id string, titled with the zone
     * name. Example: brandId 0 and productTypeId 12 go to ProductListActivity with brandId 0.
     */
    public final void openBlock(HomeBlock block) {
        int pid = block.productTypeId, brandId = block.brandId;
        String name = block.getZoneName();

        if (brandId > 0 || pid > 0) {
            Intent intent = new Intent(this.context, ProductListActivity.class);
            intent.putExtra("brandId", brandId);
            intent.putExtra("productTypeId", pid);
            intent.putExtra("productTypeName", block.getZoneName());
            this.startActivity(intent);
        } else {
            String ids = block.getProductIds();
            Intent intent = new Intent(this.context, ProductListByIdsActivity.class);
            intent.putExtra("ids", ids);
            intent.putExtra("title", name);
            this.startActivity(intent);
        }
    }

    @Override
    public void onItemClick(String item, int position) {
        // Called through the discount layout's action listener. The item and position are ignored,
        // and the tab switch happens only when the host is MainActivity.
        FragmentActivity activity = this.getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity)activity).switchTab(DiscountFragment.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_body, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.headerColor = 0xFF666666;
        // The root of fragment_home_body must itself be the SmartRefreshLayout for this cast to
        // succeed.
        this.refreshLayout = (SmartRefreshLayout)view;
        this.setupRefreshLayout(this.refreshLayout);
        this.refreshLayout.setEnableLoadMore(true);
        this.refreshLayout.setOnRefreshLoadMoreListener(this);

        // Registers this fragment so that discount actions reach onItemClick.
        this.discountLayout.setActionListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // loaded limits the fetch to the first resume; later resumes keep the data already shown.
        if (!loaded) {
            loaded = true;
            // the first load uses its loading text as the mode
            this.loadHomeData("努力加载中...");
        }
    }

    @Override
    public void onDestroy() {
        // Stops the discount countdown before the fragment is torn down.
        this.discountLayout.stopCountDown();
        super.onDestroy();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        this.loadHomeData("REFRESH");
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        this.loadHomeData("MORE");
    }

}
