/*
 * Shows one product's detail page. It reads a product id from the launching intent or from a
 * deep-link query, fetches the product detail on every resume, and binds the result into the
 * header, image pager, price block, title, comments, web detail and bottom buttons. One debounced
 * click listener, built in initData, routes taps to collecting, chat with a product card, sharing,
 * section scrolling, the color/size dialog and the shopping bag. Actions that need an account send
 * the user to login and set needsUserRefresh, so the next onResume refreshes the stored user.
 * productData holds the last parsed response and is read by the dialog, cart and share flows.
 */
package com.bradetix.mall.mall.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.core.widget.NestedScrollView;

import com.em.ui.entity.CardMessage;
import com.bradetix.mall.R;
import com.bradetix.mall.common.base.App;
import com.bradetix.mall.common.base.BaseActivity;
import com.bradetix.mall.common.dialog.Alert;
import com.bradetix.mall.common.dialog.Loading;
import com.bradetix.mall.common.dialog.ShareDialog;
import com.bradetix.mall.entity.JSONArray;
import com.bradetix.mall.entity.JSONObject;
import com.bradetix.mall.entity.RestResponse;
import com.bradetix.mall.entity.User;
import com.bradetix.mall.mall.dialog.ColorDialog;
import com.bradetix.mall.mall.fragment.ShopBagFragment;
import com.bradetix.mall.mall.widget.MainPagerLayout;
import com.bradetix.mall.mall.widget.ProductDetailBottomButtons;
import com.bradetix.mall.mall.widget.ProductDetailHeader;
import com.bradetix.mall.mall.widget.ProductDetailHorizontalColorLayout;
import com.bradetix.mall.mall.widget.ProductDetailImagePager;
import com.bradetix.mall.mall.widget.ProductDetailPriceLayout;
import com.bradetix.mall.mall.widget.ProductDetailWebView;
import com.bradetix.mall.order.activity.ConfirmOrderActivity;
import com.bradetix.mall.util.GlideUtils;
import com.bradetix.mall.util.Platform;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import app.view.binding.ViewId;
import app.db.CheckedIdStore;
import app.db.UserDataStore;
import app.common.AppSettings;
import app.common.ChatHelper;
import app.common.CryptoUtil;
import app.common.DensityUtils;
import app.common.EmptyChecks;
import app.common.HttpClientHelper;
import app.common.ImageBytesLoader;
import app.common.IntentHelper;
import app.common.JsonHelper;
import app.common.LoginHelper;
import app.common.NoticeCounter;
import app.common.NumberFormats;
import app.common.base.util.StatusBarUtils;
import app.common.ToastUtil;
import app.common.UrlUtil;
import app.config.GlobalState;
import app.listener.DebouncedClickListener;
import app.listener.OnItemClickListener;
import app.wechat.WeChatCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * The lint suppression covers the switch on R.id values inside the click listener built in
 * initData.
 */
@SuppressLint("NonConstantResourceId")
public class ProductDetailActivity extends BaseActivity implements ProductDetailHorizontalColorLayout.OnItemSelectedListener {

    @ViewId(R.id.header)
    public ProductDetailHeader detailHeader;
    @ViewId(R.id.layout_image)
    public ProductDetailImagePager imagePager;
    /**
     * Zero means no product id was found; onCreate resolves it from the "id" extra or a deep-link
     * query, and it is sent with the detail, collect and cart requests.
     */
    public int productId;
    @ViewId(R.id.tv_title)
    public TextView titleView;
    @ViewId(R.id.tv_sales)
    public TextView salesView;
    @ViewId(R.id.tv_service)
    public TextView serviceView;
    @ViewId(R.id.tv_select_hint)
    public TextView selectHintView;

    @ViewId(R.id.layout_comment)
    public View commentLayout;
    @ViewId(R.id.layout_comment_items)
    public LinearLayout commentContainer;
    @ViewId(R.id.tv_comment_title)
    public TextView commentTitleView;

    @ViewId(R.id.wv_product_detail)
    public ProductDetailWebView detailWebView;

    @ViewId(R.id.layout_button)
    public ProductDetailBottomButtons bottomButtons;
    @ViewId(R.id.layout_price)
    public ProductDetailPriceLayout priceLayout;

    @ViewId(R.id.nested_scroll_view)
    public NestedScrollView scrollView;
    @ViewId(R.id.view_divider_comment)
    public View commentDivider;

    /**
     * Created on first use and then reused; its product and confirm callback are replaced on every
     * showColorDialog call.
     */
    public ColorDialog colorDialog = null;

    /**
     * Built once together with its item listener, so later share taps reuse the same dialog and
     * listener.
     */
    public ShareDialog shareDialog = null;

    /**
     * Parsed detail response. It stays null until the first successful load and is replaced on
     * each later one.
     */
    public JSONObject productData = null;
    public View.OnClickListener clickListener = null;
    /**
     * Starts from the server's userIsCollection flag and is flipped locally only after a toggle
     * request succeeds.
     */
    public boolean collected = false;

    /**
     * Set whenever a guarded action sends the user to login, and consumed once by refreshUserInfo
     * on the next onResume.
     */
    public boolean needsUserRefresh;

    @Override
    public void initData() {
        // Several ids share a branch: btn_service and btn_customer both open chat, and darling and
        // btn_collect both toggle collection. The color dialog tab is -1 from the select hint, 0
        // from add-to-bag and 1 from buy-now.
        clickListener = new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                switch (view.getId()) {
                    case R.id.left_button:
                        onBackPressed();
                        break;
                    case R.id.iv_message:
                        IntentHelper.openNoticeMessage(context);
                        break;
                    case R.id.iv_share:
                        showShareOptions();
                        break;
                    case R.id.btn_service:
                    case R.id.btn_customer:
                        shareProductCard();
                        break;
                    case R.id.darling:
                    case R.id.btn_collect:
                        toggleCollect();
                        break;
                    case R.id.btn_detail:
                        // Positions 2 and 1 match the header tab values that the scroll listener
                        // assigns when the detail or comment section reaches the top.
                        scrollToView(detailWebView, 2);
                        break;
                    case R.id.btn_comment:
                        scrollToView(commentLayout, 1);
                        break;
                    case R.id.btn_content:
                        // Content is tab 0, so the header is reset to 0 and the page goes back to
                        // the top.
                        detailHeader.setPosition(0);
                        scrollView.smoothScrollTo(0, 0);
                        break;
                    case R.id.tv_select_hint:
                        showColorDialog(-1);
                        break;
                    case R.id.btn_add_to_shop_bag:
                        showColorDialog(0);
                        break;
                    case R.id.btn_buy_now: // 立刻购买
                        showColorDialog(1);
                        break;
                    case R.id.btn_shop_bag:
                        returnToShopBag();
                        break;
                }
            }
        };
    }

    /**
     * Builds a type-1 card from the product's title, icon, subtitle and cheapPrice, then opens
     * chat with it. The price string gets a "¥" prefix in front of the formatted number.
     */
    public final void shareProductCard() {
        if (!LoginHelper.isLoggedIn(context)) {
            LoginHelper.login(context);
            // Flags a user refresh so that coming back from the login screen reloads the stored
            // user.
            needsUserRefresh = true;
            return;
        }
        JSONObject product = productData.getJSONObject("product");
        CardMessage cardMessage = new CardMessage();
        cardMessage.setType(1);
        cardMessage.title = product.getString("title");
        cardMessage.imageUrl = product.getString("icon");
        cardMessage.desc = product.getString("subTitle");
        cardMessage.price = "¥" + NumberFormats.formatPriceTrim(product.getDouble("cheapPrice"));
        ChatHelper.openChatWithCard(context, cardMessage);
    }

    /**
     * The server decides the new collected state; the client only flips its local flag when the
     * request succeeds. For example, with collected false and a success response, the collect
     * button gets true, collected becomes true, the price layout gets setLowerPrice(true) and the
     * "collected" toast is shown.
     */
    public void toggleCollect() {
        // 判断是否登录
        if (!LoginHelper.isLoggedIn(context)) {
            LoginHelper.login(context);
            needsUserRefresh = true;
            return;
        }

        // The loading dialog is created lazily and shared with addToCart and refreshUserInfo.
        if (loading == null) {
            loading = new Loading(context);
        }

        loading.setMessage("请稍后...");
        loading.show();

        Map<String, Object> data = new HashMap<>();
        data.put("productId", productId);

        HttpClientHelper.newInstance(context, true).post("https://mall-api.example/shop/open/reducedPriceRemind/v1/toggle", data, new HttpClientHelper.ResponseCallback() {
            @Override
            public void onResult(RestResponse response) {
                loading.dismiss();

                if(response.isSuccess()){
                    // The button is given !collected before the flag flips, so the button, the
                    // flag and setLowerPrice all end up on the same new value.
                    bottomButtons.setCollect(!collected);
                    collected = !collected;
                    priceLayout.setLowerPrice(collected);
                    if(collected){
                        ToastUtil.showToast(context, "收藏成功");
                    }else{
                        ToastUtil.showToast(context, "取消收藏成功");
                    }
                }else{
                    // On failure the server message is shown as an error alert and the local
                    // collected state is left as it was.
                    Alert alert = new Alert();
                    alert.setModel(Alert.Model.Error);
                    alert.setMessage(response.msg);
                    alert.showDialog(getSupportFragmentManager());
                }
            }
        });
    }


    /**
     * Does nothing while the bottom buttons are disabled, a state set from productData by
     * updateState. The dialog gets the current productData each time so it reflects the latest
     * load.
     */
    public void showColorDialog(int tab) {
        if(bottomButtons.isDisabled()){
            return;
        }

        if (!LoginHelper.isLoggedIn(context)) {
            LoginHelper.login(context);
            needsUserRefresh = true;
            return;
        }

        if (colorDialog == null) {
            colorDialog = new ColorDialog();
        }

        colorDialog.setSelectedTab(tab);
        colorDialog.setProduct(productData);
        colorDialog.setConfirmCallback(new OnItemClickListener<String>() {
            @Override
            public void onItemClick(String data, int position) {
                // The branch reads the dialog's selectedTab when confirm fires, not the tab
                // argument, so the dialog's own state at confirm time decides between ordering and
                // adding to the bag.
                if (colorDialog.selectedTab == 1) {
                    JSONObject product = productData.getJSONObject("product");
                    Intent intent = new Intent(context, ConfirmOrderActivity.class);
                    // The dialog's selection string is passed on unchanged as idAndNos, together
                    // with the tab and the product's brandId.
                    intent.putExtra("idAndNos", data);
                    intent.putExtra("type", colorDialog.selectedTab);
                    intent.putExtra("brandId", product.getInt("brandId"));
                    startActivity(intent);
                } else {
                    // Any tab other than 1, including -1 from the select hint, adds the selection
                    // to the shopping bag.
                    addToCart(data);
                }
            }
        });
        colorDialog.showDialog(getSupportFragmentManager());
    }

    /**
     * An empty selection string sends no request. Otherwise two requests run one after the other,
     * first add-to-cart and then cartsAndMsgAmount, and the loading dialog stays up until the
     * second one answers.
     */
    public final void addToCart(String data) {
        if (EmptyChecks.isStringNotEmpty(data)) {
            JSONObject product = productData.getJSONObject("product");
            int type = product.getInt("type");
            Map<String, Object> cartData = new HashMap<>();
            cartData.put("productId", productId);
            cartData.put("type", type);
            cartData.put("brandId", product.getInt("brandId"));
            cartData.put("colors", data);

            if (loading == null) {
                loading = new Loading(context);
            }

            loading.setMessage("请稍后...");
            loading.show();

            HttpClientHelper.newInstance(context, true).post("https://mall-api.example/shop/app/order/addToShopCart", cartData, new HttpClientHelper.ResponseCallback() {
                @Override
                public void onResult(RestResponse addResponse) {
                    if(addResponse.isSuccess()){
                        HttpClientHelper.newInstance(context, true).get("https://mall-api.example/shop/app/userInfo/cartsAndMsgAmount", new HttpClientHelper.ResponseCallback() {
                            @Override
                            public void onResult(RestResponse response) {
                                // Dismissing the dialog, the success toast and the checked-id
                                // record happen whatever the second request returns, because the
                                // item has already been added.
                                loading.dismiss();
                                ToastUtil.showLayoutToast(context, "添加成功");
                                // Only the text before the first colon is stored as a checked id.
                                // For example, "12:3" stores "12", and a string with no colon is
                                // stored whole.
                                CheckedIdStore.addCheckedId(context, data.split(":")[0]);

                                // On success the new cart count is written into the stored User
                                // and shown on the bag button. On failure both keep their previous
                                // count.
                                if(response.isSuccess()){
                                    JSONObject object = JSONObject.parse(response.data);
                                    int cartAmount = object.getInt("cartAmount");
                                    User user = UserDataStore.load(context);
                                    user.setShopCartAmount(cartAmount);
                                    UserDataStore.save(context, user);
                                    bottomButtons.setCount(cartAmount);
                                }
                            }
                        });
                    }else{
                        // When the add fails, only the first request ran, so the dialog is
                        // dismissed here before the error is shown.
                        loading.dismiss();
                        Alert.showError(getSupportFragmentManager(), addResponse.msg, false);
                    }
                }
            });
        }
    }

    /**
     * Bolds the brand name and joins it to the title with a non-breaking space. For example, brand
     * "A" and title "Bag" give "<b>A</b>&nbsp;Bag", rendered with the legacy HTML mode.
     */
    public final Spanned buildTitleText(JSONObject detail) {
        return HtmlCompat.fromHtml("<b>" + detail.getString("brandName") + "</b>&nbsp;" + detail.getString("title"), HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    /**
     * Sales text is the fixed label followed by the sales count. The service line and the
     * selection hint are fixed strings.
     */
    public final void bindProductInfo(JSONObject detail) {
        titleView.setText(buildTitleText(detail));
        salesView.setText("销量 ");
        salesView.append(String.valueOf(detail.getInt("sales")));
        serviceView.setText("假一赔十·会员免邮·专业鉴定·不支持七天退换");
        selectHintView.setText("请选择“颜色、尺码”");

        // 加载商品详情
        detailWebView.setDetail(detail);

        // collected has already been set from the response by loadProductDetail, which calls this
        // method.
        bottomButtons.setCollect(collected);
        User user = UserDataStore.load(context);
        // The cart badge comes from the locally stored User, not from the detail response.
        bottomButtons.setCount(user.getShopCartAmount());
    }

    /**
     * The section is always made visible, and its title shows commentCount in brackets. Old rows
     * are removed first, because this runs on every reload from onResume and would otherwise add
     * duplicates.
     */
    public final void bindComments(JSONObject detail) {
        JSONObject commentData = detail.getJSONObject("commentData");
        int totalCount = commentData.getInt("commentCount");

        commentLayout.setVisibility(View.VISIBLE);
        commentTitleView.setText("用户评价（");
        commentTitleView.append(String.valueOf(totalCount));
        commentTitleView.append("）");

        JSONArray comments = commentData.getJSONArray("comments");
        int count = comments.size();
        commentContainer.removeAllViews();
        // The divider follows the total commentCount, not the size of the returned comments list.
        commentDivider.setVisibility(totalCount == 0 ? View.GONE : View.VISIBLE);

        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < count; i++) {
            JSONObject item = comments.getJSONObject(i);
            View commentItem = inflater.inflate(R.layout.list_item_product_comment, commentContainer, false);
            ImageView ivHead = commentItem.findViewById(R.id.iv_avatar);
            GlideUtils.loadCircleImageFromView(ivHead, UrlUtil.toFullUrl(item.getString("head")));
            TextView tvName = commentItem.findViewById(R.id.tv_nick_name);
            tvName.setText(item.getString("createName"));
            TextView tvContent = commentItem.findViewById(R.id.tv_content);
            JSONArray pictures = item.getJSONArray("picturesList");
            ImageView iv_comment_image = commentItem.findViewById(R.id.iv_content_image);

            int paddingLeft = DensityUtils.dpToPx(context, 11);
            int padding = DensityUtils.dpToPx(context, 12);

            // Without pictures, the text has 11dp padding on both sides and the thumbnail is
            // hidden. With pictures, the right padding grows to 101dp to leave room for the first
            // picture only, shown with 3dp rounded corners.
            if (pictures.isEmpty()) {
                tvContent.setPadding(paddingLeft, padding, paddingLeft, 0);
                iv_comment_image.setVisibility(View.GONE);
            } else {
                tvContent.setPadding(paddingLeft, padding, DensityUtils.dpToPx(context, 101), 0);
                iv_comment_image.setVisibility(View.VISIBLE);
                GlideUtils.loadRoundImageFromView(iv_comment_image, UrlUtil.toFullUrl(pictures.getString(0)), DensityUtils.dpToPx(context, 3));
            }
            tvContent.setText(item.getString("content"));
            commentContainer.addView(commentItem);
        }
    }

    /**
     * Both branches lay the content out under the status bar. Below API 23 the bar is black at
     * alpha 200 of 255, since the light-status-bar flag only exists from API 23; from 23 on it is
     * transparent with dark icons.
     */
    public final void setupStatusBar() {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT < 23) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.setStatusBarColor(Color.argb(200, 0, 0, 0));
        } else {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the window flags are in place before the layout is
        // inflated.
        setupStatusBar();
        setContentView(R.layout.activity_product_detail);

        Intent intent = getIntent();

        // Defaults to 0 when the "id" extra is absent, which triggers the deep-link fallback
        // below.
        productId = intent.getIntExtra("id", 0);

        if (productId == 0) {
            Uri data = intent.getData();
            if (data != null) {
                String param = data.getQueryParameter("productId");
                // Only all-digit values are accepted. "12a", "-5" and an empty string all leave
                // productId at 0.
                if(param != null && param.matches("[0-9]+")){
                    this.productId = NumberFormats.parseIntOrZero(param);
                }
            }
        }

        // Binds the @ViewId fields, so it must come before any use of them below.
        findViews(R.id.nested_scroll_view);

        // Because the content is drawn under the status bar, the header is padded down by the
        // bar's height.
        detailHeader.setPadding(0, StatusBarUtils.getStatusBarHeight(context), 0, 0);

        selectHintView.setOnClickListener(clickListener);
        findViewById(R.id.btn_service).setOnClickListener(clickListener);
        findViewById(R.id.tv_select_hint).setOnClickListener(clickListener);
        bottomButtons.setOnClickListener(clickListener);
        detailHeader.setOnClickListener(clickListener);
        priceLayout.setOnClickListener(clickListener);

        scrollView = findViewById(R.id.nested_scroll_view);

        // The detail section is checked first, so it wins once both thresholds are passed. Each
        // check is shifted earlier by GlobalState.level pixels, and a top of 0 means the section
        // is not laid out yet and is skipped.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // 规定渐变区域的距离
                int gradientDistance = DensityUtils.dpToPx(context, 250);

                if (detailWebView.getTop() > 0 && scrollY >= detailWebView.getTop() - GlobalState.level) {
                    if (detailHeader.getPosition() != 2) {
                        detailHeader.setPosition(2);
                    }
                } else if (commentLayout.getTop() > 0 && scrollY >= commentLayout.getTop() - GlobalState.level) {
                    if (detailHeader.getPosition() != 1) {
                        detailHeader.setPosition(1);
                    }
                } else {
                    if (Math.abs(scrollY) >= gradientDistance) {
                        if (detailHeader.getAlpha() != 1) {
                            detailHeader.setAlpha(1);
                        }
                    } else {
                        // Outside both sections, the header fades in over 250dp. If that is 500px,
                        // scrollY 250 gives alpha 0.5, and from 500px on the alpha is held at 1.
                        detailHeader.setAlpha(scrollY / (float) gradientDistance);
                    }
                    if (detailHeader.getPosition() != 0) {
                        detailHeader.setPosition(0);
                    }
                }
            }
        });

        // The loading state stays until loadProductDetail calls showContent or showError.
        showLoading();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only does work when a guarded action set needsUserRefresh. Its request runs
        // independently of the detail request below, so their replies may arrive in either order.
        refreshUserInfo();

        loadProductDetail();

        // The message badge is refreshed from the local notice counter on every resume.
        detailHeader.setMessageCount(NoticeCounter.create(context).getNoticeCount());
    }

    /**
     * The flag is cleared before the request, so each login attempt causes at most one refresh. A
     * failure clears the stored user data, while a success with a null user or uid 0 leaves it
     * untouched.
     */
    public final void refreshUserInfo() {
        if (needsUserRefresh) {
            needsUserRefresh = false;

            if (loading == null) {
                loading = new Loading(context);
            }

            loading.setMessage("请稍后......");
            loading.show();

            HttpClientHelper.newInstance(context, true).get("https://mall-api.example/shop/app/userInfo/v2/userPublicBuy", new HttpClientHelper.ResponseCallback() {
                @Override
                public void onResult(RestResponse response) {
                    loading.dismiss();
                    if (response.isSuccess()) {
                        User user = JsonHelper.fromJson(response.data, User.class);
                        if (user != null && user.getUid() != 0) {
                            UserDataStore.save(context, user);
                            // 登录IM系统
                            ChatHelper.loginChat(context);
                        }
                    } else {
                        UserDataStore.clear(context);
                    }
                }
            });

        }
    }

    /**
     * On success the bottom buttons are updated before the collect state is applied, and the
     * sections are bound before the content is shown. On failure the page switches to an error
     * state with the server message.
     */
    public final void loadProductDetail() {
        String apiUrl = "https://mall-api.example/shop/open/product/detail?productId=" + productId;
        HttpClientHelper.newInstance(context, true).get(apiUrl, new HttpClientHelper.ResponseCallback() {
            @Override
            public void onResult(RestResponse response) {
                if(response.isSuccess()){
                    // The whole response is kept in productData for the dialog, cart and share
                    // flows.
                    productData = JSONObject.parse(response.data);
                    collected = productData.getBoolean("userIsCollection");
                    bottomButtons.updateState(productData);
                    bottomButtons.setCollect(collected);
                    // 加载商品基本信息
                    JSONObject detail = productData.getJSONObject("product");
                    detailHeader.setLoading(false);
                    imagePager.setThumb(detail);
                    priceLayout.bindProduct(productData);
                    bindProductInfo(detail);
                    // 加载评论数据
                    bindComments(detail);
                    showContent();
                }else{
                    showError(0, response.msg, null);
                }
            }
        });
    }

    /**
     * A top above 0 means the target is laid out. The page then scrolls to it less
     * GlobalState.level, selects the given tab and makes the header fully opaque. Otherwise it
     * returns to the top on tab 0.
     */
    public final void scrollToView(View targetView, int position) {
        if (targetView.getTop() > 0) {
            int scrollPosition = targetView.getTop();

            detailHeader.setPosition(position);
            scrollView.smoothScrollTo(0, scrollPosition - GlobalState.level);
            detailHeader.setAlpha(1);
        } else {
            detailHeader.setPosition(0);
            scrollView.smoothScrollTo(0, 0);
        }
    }

    /**
     * The listener acts only once productData has loaded. It loads the icon's bytes as a thumbnail
     * and then shares a web page. Position 0 goes to a chat session and every other position goes
     * to the timeline.
     */
    public final void showShareOptions() {
        if(shareDialog == null){
            shareDialog = new ShareDialog();
            shareDialog.setListener(new OnItemClickListener<String>() {
                @Override
                public void onItemClick(String data, int position) {
                    JSONObject object = productData != null ? productData.getJSONObject("product") : null;

                    if(object != null){
                        String imagePath = object.getString("icon");
                        ImageBytesLoader.loadBitmapBytes(context, UrlUtil.toFullUrl(imagePath), new ImageBytesLoader.ImageCallback() {
                            @Override
                            public void onBytesLoaded(byte[] bytes) {
                                String route = "mallapp://goods/detail?productId=" + productId;
                                // The in-app route for this product is encrypted with encryptAes,
                                // using a key read from AppSettings under "route.key" and a fixed
                                // literal. The result becomes the route parameter of the share
                                // URL.
                                String encryptResult = CryptoUtil.encryptAes(route, AppSettings.get(context, "route.key"), "1122334455667788");
                                String shareUrl = "https://mall-api.example/admin/open/share/product/main.html?productId=" + productId + "&route=" + encryptResult;

                                Platform params = Platform.getInstance();
                                params.setTitle("示例优品");
                                params.setWebpageUrl(shareUrl);
                                // The description takes the title view's displayed text, so the
                                // HTML tags from buildTitleText are not included.
                                params.setDescription(titleView.getText().toString());
                                params.setThumbData(bytes);
                                if(position == 0){
                                    params.shareWebpageToSession(new WeChatCallback() {
                                        @Override
                                        public void onResponse(BaseResp resp) {
                                            ToastUtil.showToast(context, "分享成功");
                                        }
                                    });
                                }else{
                                    params.shareWebpageToTimeline(new WeChatCallback() {
                                        @Override
                                        public void onResponse(BaseResp resp) {
                                            ToastUtil.showToast(context, "分享成功");
                                        }
                                    });
                                }
                            }
                        });
                    }

                }
            });
        }
        shareDialog.showDialog(getSupportFragmentManager());
    }

    /**
     * Asks the App to finish every other activity, selects the ShopBagFragment page through
     * MainPagerLayout, then finishes this activity itself.
     */
    public final void returnToShopBag() {
        ((App) getApplication()).finishOtherActivities(this);
        // 切换到购物车页面
        MainPagerLayout.setCurrentIndex(ShopBagFragment.class);

        finish();
    }

    @Override
    public void onItemSelected(int index) {

    }

}
