/*
 * Builds the home list's header from a single JSON object: a banner, a row of navigation items, a
 * fixed notice line and a grid of up to four blocks. bindData fills these parts in order, and each
 * item's click target travels in its view tag. onClick dispatches on the view id first and then on
 * the tag's type: Params tags come from navigation items, JSONObject tags come from blocks, and
 * the rulesTip view opens the rules dialog. Navigation titles that name a group size open a
 * product list filtered by that size, and the ranking list requires login.
 */
package com.bradetix.mall.widgets;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.mall.core.utils.LoginState;
import app.mall.core.utils.Navigator;
import app.mall.core.utils.JsonUtils;
import app.mall.core.utils.ImageLoader;

import com.bradetix.mall.R;
import com.bradetix.mall.activities.ProductListActivity;
import com.bradetix.mall.activities.RedPacketRankingListActivity;
import com.bradetix.mall.dialogs.RulesDialog;
import com.bradetix.mall.entities.Params;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each clickable item stores its target in its own tag, so this single listener serves the rules
 * tip, the navigation items and the grid blocks.
 */
public class HomeListHeader extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final Context context;
    public final HomeBanner banner;
    public final LinearLayout navigationLayout;
    public final TextView noticeText;
    public final GridLayout blockGrid;

    /**
     * Supplies the child fragment manager for the rules dialog, so setFragment must be called
     * before the first tap on the rules tip.
     */
    public Fragment fragment;
    /**
     * Created on the first tap and reused on later taps, so the dialog is never built twice.
     */
    public RulesDialog rulesDialog = null;

    /**
     * Only the rules tip gets its listener here; navigation items and blocks get theirs when data
     * is bound.
     */
    public HomeListHeader(@NonNull View itemView, Context context) {
        super(itemView);
        this.banner = itemView.findViewById(R.id.banner);
        this.navigationLayout = itemView.findViewById(R.id.flex);
        this.noticeText = itemView.findViewById(R.id.noticeText);
        this.blockGrid = itemView.findViewById(R.id.blockGrid);
        this.context = context;
        itemView.findViewById(R.id.rulesTip).setOnClickListener(this);
    }

    public void pauseBanner() {
        if (banner != null) {
            banner.stopAutoScroll();
        }
    }

    /**
     * The banner and navigation are bound from the JSON, the notice text is the same fixed
     * two-part line on every call, and the blocks are bound last.
     */
    public void bindData(JSONObject jsonObject) {
        JSONArray bannerAdvert = JsonUtils.getArray(jsonObject, "bannerAdvert");
        banner.setBanners(bannerAdvert);
        bindNavigation(jsonObject);

        // The notice joins a larger, bold, colored prefix and a smaller grey description; each
        // span covers its whole piece, and SPAN_EXCLUSIVE_EXCLUSIVE keeps the styles from
        // spreading to text appended after it.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        SpannableString spannableString1 = new SpannableString("系统公告：");
        int size30 = context.getResources().getDimensionPixelSize(R.dimen.size30);
        int size20 = context.getResources().getDimensionPixelSize(R.dimen.size20);

        spannableString1.setSpan(new AbsoluteSizeSpan(size30), 0, spannableString1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString1.setSpan(new ForegroundColorSpan(0xffff1122), 0, spannableString1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString1.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(spannableString1);

        SpannableString spannableString2 = new SpannableString("参与规则与说明详情");
        spannableString2.setSpan(new ForegroundColorSpan(0xff999999), 0, spannableString2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString2.setSpan(new AbsoluteSizeSpan(size20), 0, spannableString2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(spannableString2);
        noticeText.setText(spannableStringBuilder);

        bindBlocks(jsonObject);
    }

    /**
     * Only the fifth to eighth entries of "blocks" (indices 4 to 7) are shown here, placed in the
     * grid children at positions 0, 2, 4 and 6; the first four entries are not used by this
     * method.
     */
    public final void bindBlocks(JSONObject jsonObject) {
        JSONArray zoneList = JsonUtils.getArray(jsonObject, "blocks");
        int count = zoneList.length();
        // With four or fewer entries there is nothing from index 4 onward to show, so the whole
        // grid is hidden.
        if (count <= 4) {
            blockGrid.setVisibility(View.GONE);
            return;
        }
        blockGrid.setVisibility(View.VISIBLE);
        // All four slots are hidden and disabled first, so a slot with no matching entry stays
        // blank and cannot be tapped, even after an earlier bind filled it. The children at odd
        // positions are never touched.
        int[] indexList = new int[] { 0, 2, 4, 6 };
        for (int j : indexList) {
            View view = blockGrid.getChildAt(j);
            view.setVisibility(View.INVISIBLE);
            view.setEnabled(false);
        }
        // A one-element array serves as the running slot counter; it steps through indexList as
        // entries are placed.
        final int[] i = { 0 };
        // Example: with 6 blocks, entries 4 and 5 fill slots 0 and 2, and slots 4 and 6 stay
        // invisible. With 20 blocks the loop still stops after entry 7.
        for (int j = 4; j < count && j < 8; j++) {
            JSONObject zone = JsonUtils.getObject(zoneList, j);
            LinearLayout childView = ((LinearLayout) blockGrid.getChildAt(indexList[i[0]++]));
            childView.setVisibility(View.VISIBLE);
            childView.setEnabled(true);
            childView.setOnClickListener(this);
            // The zone object becomes the tag, so onClick sends the tap to openBlockProducts. Each
            // slot's first TextView gets zoneName and its second gets subTitle.
            childView.setTag(zone);
            ((TextView) childView.getChildAt(0)).setText(JsonUtils.getString(zone, "zoneName"));
            ((TextView) childView.getChildAt(1)).setText(JsonUtils.getString(zone, "subTitle"));
        }
    }

    /**
     * Fills the navigation row from "navigationAdvert"; an empty array hides the row. Each child
     * must be a LinearLayout with an ImageView first and a TextView second.
     */
    public final void bindNavigation(JSONObject jsonObject) {
        JSONArray navigationAdvert = JsonUtils.getArray(jsonObject, "navigationAdvert");
        int count = navigationAdvert.length();
        if (count == 0) {
            navigationLayout.setVisibility(View.GONE);
            return;
        }
        navigationLayout.setVisibility(View.VISIBLE);
        // Every child is hidden before any is filled, so items left over from a longer earlier
        // list disappear. Only min(childCount, count) children become visible again.
        int childCount = navigationLayout.getChildCount();
        for (int j = 0; j < childCount; j++) {
            navigationLayout.getChildAt(j).setVisibility(View.GONE);
        }
        for (int j = 0; j < childCount && j < count; j++) {
            LinearLayout childView = (LinearLayout) navigationLayout.getChildAt(j);
            JSONObject navigation = JsonUtils.getObject(navigationAdvert, j);
            String image = JsonUtils.getString(navigation, "image");
            String title = JsonUtils.getString(navigation, "title");
            ImageLoader.load((ImageView) childView.getChildAt(0), image, 0);
            ((TextView) childView.getChildAt(1)).setText(title);
            childView.setVisibility(View.VISIBLE);
            // The whole navigation object is kept as a JSON string under "nav"; onClick parses it
            // back to read its title and route.
            Params params = new Params();
            params.add("nav", navigation.toString());
            childView.setTag(params);
            childView.setOnClickListener(this);
        }
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rulesTip) {
            showRulesDialog();
        } else if (v.getTag() instanceof String) {
            // String tags are matched against four fixed titles; any other string does nothing.
            String title = (String) v.getTag();
            switch (title) {
                case "3人团":
                    openProductList(3, title);
                    break;
                case "5人团":
                    openProductList(5, title);
                    break;
                case "10人团":
                    openProductList(10, title);
                    break;
                case "排行榜":
                    openRankingList();
                    break;
            }
        } else if (v.getTag() instanceof JSONObject) {
            // The JSONObject tags set in bindBlocks land here.
            openBlockProducts((JSONObject) v.getTag());
        } else if (v.getTag() instanceof Params) {
            // The Params tags set in bindNavigation land here.
            Params params = (Params) v.getTag();
            JSONObject navigation = JsonUtils.parseObject(params.get("nav"));
            String title = JsonUtils.getString(navigation, "title");
            // A title naming a group size, written either with a digit or with a Chinese numeral,
            // opens the list for that size; for example "五人团" and "5人团" both give flag 5. A title
            // that matches no case falls to the navigation's own route.
            switch (title) {
                case "3人团":
                case "三人团":
                    openProductList(3, title);
                    break;
                case "4人团":
                case "四人团":
                    openProductList(4, title);
                    break;
                case "5人团":
                case "五人团":
                    openProductList(5, title);
                    break;
                case "6人团":
                case "六人团":
                    openProductList(6, title);
                    break;
                case "7人团":
                case "七人团":
                    openProductList(7, title);
                    break;
                case "8人团":
                case "八人团":
                    openProductList(8, title);
                    break;
                case "9人团":
                case "九人团":
                    openProductList(9, title);
                    break;
                case "10人团":
                case "十人团":
                    openProductList(10, title);
                    break;
                case "排行榜":
                    openRankingList();
                    break;
                default:
                    // The route is opened with the flag false.
                    String route = JsonUtils.getString(navigation, "route");
                    Navigator.openRoute(context, route, false);
                    break;
            }
        }
    }

    /**
     * Uses the fragment field set through setFragment, so it needs that field to be set before the
     * first call.
     */
    public final void showRulesDialog() {
        if (this.rulesDialog == null) {
            this.rulesDialog = new RulesDialog();
        }
        this.rulesDialog.showDialog(fragment.getChildFragmentManager());
    }

    public void resumeBanner() {
        banner.resumeAutoScroll();
    }

    /**
     * Example: flag 5 gives the URL "/shop/open/main/productList?state=2&flag=5". The list opens
     * with paging and sorting, and the title is the tapped navigation title.
     */
    public final void openProductList(int flag, String title) {
        String url = "/shop/open/main/productList?state=2" + "&flag=" + flag;
        Intent intent = new Intent(context, ProductListActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("needLoadMore", true);
        intent.putExtra("needShowSortLayout", true);
        context.startActivity(intent);
    }

    /**
     * A positive brandId or productTypeId opens a paged, sortable list filtered by both ids; the
     * other id may be 0. Otherwise productIds is sent as the productIds parameter of
     * blockProductList, and the list opens without paging or sorting.
     */
    public final void openBlockProducts(JSONObject jsonObject) {
        int brandId = JsonUtils.getInt(jsonObject, "brandId");
        int productTypeId = JsonUtils.getInt(jsonObject, "productTypeId");
        String zoneName = JsonUtils.getString(jsonObject, "zoneName");
        String productIds = JsonUtils.getString(jsonObject, "productIds");
        // Example: brandId 12 and productTypeId 0 take this branch and give
        // "...productList?state=2&brandId=12&productTypeId=0". Only when both ids are 0 or
        // negative is productIds used.
        if (brandId > 0 || productTypeId > 0) {
            String url = "/shop/open/main/productList?state=2" + "&brandId=" + brandId + "&productTypeId=" + productTypeId;
            Intent intent = new Intent(context, ProductListActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", zoneName);
            intent.putExtra("needLoadMore", true);
            intent.putExtra("needShowSortLayout", true);
            context.startActivity(intent);
        } else {
            String url = "/shop/open/main/blockProductList?productIds=" + productIds;
            Intent intent = new Intent(context, ProductListActivity.class);
            intent.putExtra("title", zoneName);
            intent.putExtra("needLoadMore", false);
            intent.putExtra("needShowSortLayout", false);
            intent.putExtra("url", url);
            context.startActivity(intent);
        }
    }

    /**
     * A user who is not logged in goes to the login screen instead, and the ranking list is not
     * opened afterwards.
     */
    public final void openRankingList() {
        LoginState loginState = LoginState.getInstance(context);
        if (loginState.isLoggedIn()) {
            Navigator.open(context, RedPacketRankingListActivity.class);
        } else {
            Navigator.openLogin(context);
        }
    }

}
