/*
 * Shows one product and drives buying, sharing, collecting and customer service from it. onCreate
 * reads the product and optional spell id from a link or intent extras, then loadProduct fetches
 * the product. onProductLoaded stores it in productInfo, and renderProduct fills the carousel,
 * prices, counts, html detail, spell list and comments. Actions that need login open the login
 * screen and set loginPending; onResume then fetches and saves the user and, if a buy was pending,
 * reopens the buy dialog in the saved style. The spec dialog calls onConfirm to open order
 * confirmation, and scrolling selects the tab for the section in view.
 */
package com.bradetix.mall.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import base.common.app.store.UserStore;
import base.common.app.display.ScreenSize;
import base.common.app.listener.AddressSelectListener;
import base.common.app.listener.OnShareChannelListener;
import base.common.app.util.LoginState;
import base.common.app.util.Navigator;
import base.common.app.util.JsonUtils;
import base.common.app.util.MoneyFormatter;
import base.common.app.util.DialogUtils;
import base.common.app.util.ViewId;
import base.common.app.util.ViewInjector;
import base.common.app.util.StringUtils;
import base.common.app.util.ImageLoader;
import base.common.app.util.ApiClient;

import com.bradetix.mall.R;
import com.bradetix.mall.consts.enums.BuyStyle;
import com.bradetix.mall.dialogs.ColorDialog;
import com.bradetix.mall.dialogs.Loading;
import com.bradetix.mall.dialogs.ShareDialog;
import com.bradetix.mall.dialogs.SpellDetail;
import com.bradetix.mall.entities.Params;
import com.bradetix.mall.entities.Result;
import com.bradetix.mall.util.Platform;
import com.bradetix.mall.widgets.DetailCarousel;
import com.bradetix.mall.widgets.HtmlText;
import com.bradetix.mall.widgets.ProductDetailCommentLayout;
import com.bradetix.mall.widgets.ProductDetailSpellList;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品详情界面
 */
@SuppressLint("NonConstantResourceId")
public class ProductDetailActivity extends BaseActivity
        implements NestedScrollView.OnScrollChangeListener, OnRefreshListener,
        OnShareChannelListener, AddressSelectListener {
    //分享对话框
    public ShareDialog shareDialog = null;
    //商品ID 拼单ID
    public int productId = 0;
    /**
     * Null or empty means no spell. Both bottom buy buttons clear it, while a join from the spell
     * detail dialog keeps it, so onConfirm passes a value on only when it came from the link,
     * intent or that dialog.
     */
    public String spellId = null;
    //商品信息对象
    public JSONObject productInfo = null;

    //未登录时跳转到登录页的标志，回到页面后据此重新获取用户信息
    public boolean loginPending = false;
    //登录前请求的购买方式，登录返回后据此打开购买对话框
    private BuyStyle pendingBuyStyle = null;
    //资源控件
    @ViewId(R.id.carousel)
    public DetailCarousel carousel;

    /**
     * showRedPacketText fills this with a three-part styled sentence containing the red packet
     * amount.
     */
    @ViewId(R.id.red_packet_text)
    public TextView redPacketText;
    //商品现价
    @ViewId(R.id.product_price)
    public TextView priceText;
    //商品名称
    @ViewId(R.id.product_title)
    public TextView titleText;
    @ViewId(R.id.product_subtitle)
    public TextView subtitleText;
    @ViewId(R.id.spell_count_text)
    public TextView spellCountText;
    @ViewId(R.id.sales_text)
    public TextView salesText;
    @ViewId(R.id.spell_list)
    public ProductDetailSpellList spellList;
    @ViewId(R.id.detail_html)
    public HtmlText detailHtml;
    @ViewId(R.id.tab_detail)
    public TextView tabDetail;
    @ViewId(R.id.tab_comment)
    public TextView tabComment;
    @ViewId(R.id.tab_spell)
    public TextView tabSpell;
    @ViewId(R.id.comment_layout)
    public ProductDetailCommentLayout commentLayout;
    /**
     * The original-price button clears spellId and opens the buy dialog in FORMER style.
     */
    @ViewId(R.id.btn_former_buy)
    public TextView originalPriceButton;
    @ViewId(R.id.btn_spell_buy)
    public TextView spellButton;
    /**
     * Its selected state mirrors whether the user has collected the product. It is set from the
     * server on each load and flipped locally after each successful toggle.
     */
    @ViewId(R.id.btn_collect)
    public TextView collectButton;
    //广告图片控件
    @ViewId(R.id.advert_image)
    public ImageView advertImage;
    //规格选择对话框和拼单详情
    public ColorDialog skuDialog = null;
    /**
     * Created lazily in showSpellDetail and reused; buyFromSpellDetail reads its join flag.
     */
    public SpellDetail spellDetailDialog = null;

    /**
     * 处理商品信息的返回结果
     * @param mode Mode
     * @param result mode result
     */
    private void onProductLoaded(String mode, Result result){
        // On failure the initial load shows the error page, while a refresh only stops its spinner
        // and keeps the content already shown.
        if (!result.isSuccessful()){
            if ("努力加载中...".equals(mode)){
                bodyLayout.setLoadError(result.msg);
            } else {
                refreshLayout.finishRefresh();
            }
            return;
        }
        if (mode.equals("REFRESH")){
            refreshLayout.finishRefresh();
        }
        // Pull-to-refresh turns on only after the first successful load, so it cannot be started
        // from the error page.
        if (mode.equals("努力加载中...")){
            bodyLayout.showContent();
            refreshLayout.setEnableRefresh(true);
        }
        // Replaced on every successful load; showBuyDialog, onShare and renderProduct all read
        // this latest copy.
        productInfo = JsonUtils.parseObject(result.data);
        //根据用户是否已收藏该商品设置收藏按钮的选中状态
        boolean collection = JsonUtils.getBoolean(productInfo, "userIsCollection");
        collectButton.setSelected(collection);
        //展示商品信息
        renderProduct();
    }

    /**
     * 登录返回后保存用户信息并打开拼单购买对话框
     * @param result return
     */
    private void onPublicBuyResult(Result result){
        // Dismissed before the result is checked, so a failed fetch does not leave the loading
        // dialog showing.
        loadingDialog.dismiss();
        // The pending style is taken and cleared first, so a later login detour that started
        // without a buy does not reopen the dialog.
        BuyStyle buyStyle = pendingBuyStyle;
        pendingBuyStyle = null;
        if (result.isSuccessful()){
            JSONObject joData = JsonUtils.parseObject(result.data);
            // 保存用户
            UserStore.saveUser(context, joData);
            // Runs after any login detour that set loginPending, and opens the buy dialog only
            // when the login was started from a buy request, in that request's style.
            if (buyStyle != null){
                showBuyDialog(buyStyle);
            }
        }
    }

    /**
     * 以小程序形式分享商品
     */
    private void shareProductLink(String url, String title, Result result){
        // If the thumbnail request failed, an alert shows its message and nothing is shared.
        if (!result.isSuccessful()){
            DialogUtils.showAlert(getSupportFragmentManager(), result.msg);
            return;
        }
        // Example: productId 12 with no spellId gives "/pages/goods/detail?productId=12&spellId=",
        // with the spellId value left empty.
        String path = "/pages/goods/detail?productId="+productId+"&spellId="+(
                StringUtils.isEmpty(spellId)?"":spellId);
        Platform.getInstance().setWebpageUrl(url)
                //设置网页描述信息
                .setDescription("这里有好东西，快来加入我的拼单吧")
                //设置缩略图数据
                .setThumbData(result.bytes)
                //设置网页标题
                .setTitle(title)
                //设置小程序路径信息
                .setMiniProgramPath(path)
                //分享小程序
                .shareMiniProgram((BaseResp res) ->{});

    }

    /**
     * 判断是否点击加入拼单按钮，是则以SPELL模式打开购买对话框
     */
    private void buyFromSpellDetail(){
        // Runs as the dialog's join callback; it buys in SPELL style and leaves spellId as set, so
        // the order joins that spell.
        if (spellDetailDialog.joinClicked){
            showBuyDialog(BuyStyle.SPELL);
        }
    }

    /**
     * 收藏相关操作
     * @param result 请求结果，提示收藏成功或取消收藏成功
     */
    private void onCollectToggled(Result result){
        loadingDialog.dismiss();
        if (!result.isSuccessful()){
            DialogUtils.showToast(context, result.msg);
            return;
        }
        //收藏按钮当前为选中状态时提示取消收藏成功
        boolean selected = collectButton.isSelected();
        // The state before flipping tells which action succeeded: a selected button means the
        // request removed the collection.
        if (selected){
            DialogUtils.showToast(context, "取消收藏成功");
        } else {
            DialogUtils.showToast(context, "收藏成功");
        }
        // The button is flipped locally instead of reloading the product.
        collectButton.setSelected(!selected);
    }

    /**
     * 加载商品详情
     * @param mode mode是当前加载方式
     */
    public final void loadProduct(String mode){
        // Every mode sends the same request; only onProductLoaded treats the reply differently per
        // mode.
        String url = "/shop/open/product/detail?productId="+productId;
        ApiClient.with(context).get(url).enqueue(result->{
                onProductLoaded(mode, result);
        } );
    }

    /**
     * 切换导航栏tab的选中状态
     * @param index index
     */
    public final void selectTab(int index){
        // The index picks from this array, so 0 is the detail tab, 1 the comment tab and 2 the
        // spell tab.
        View[] views = {tabDetail, tabComment, tabSpell};
        //只有下标等于index的tab为选中状态
        for (int i=0; i<3; i++){
            // For index 0 to 2 exactly one tab ends up selected; any other index deselects all
            // three.
            views[i].setSelected(index==i);
        }
    }

   /**
     * 打开购买对话框，未登录时先跳转登录
     *
     * @param buyStyle SPELL或FORMER
     */
    public void showBuyDialog(BuyStyle buyStyle){
        // Logged-in users get the spec dialog. Others go to login with the style remembered, so
        // onResume can reopen the dialog after the user is fetched.
        if(UserStore.isLogin(context)){
            if (skuDialog==null){
                // Created once and reused; the listener, product data and style are set again on
                // each open, so the dialog reflects the latest load.
                skuDialog = new ColorDialog();
            }
            skuDialog.setActionListener(this);
            skuDialog.parseData(productInfo);
            skuDialog.setBuyStyle(buyStyle);
            skuDialog.show(getSupportFragmentManager());
        }else{
            // onResume clears loginPending on return, and onPublicBuyResult consumes
            // pendingBuyStyle.
            loginPending = true;
            pendingBuyStyle = buyStyle;
            Navigator.openLogin(context);

        }
    }

    /**
     * 显示分享对话框
     */
    public final void showShareDialog(){
        // The listener is set only on first creation, since the same instance is reused
        // afterwards.
        if(shareDialog==null){
            shareDialog = new ShareDialog();
            shareDialog.setListener(this);
        }
        shareDialog.show(getSupportFragmentManager());
    }

    /**
     * 显示拼单详情对话框
     */
    public final void showSpellDetail(){
        if (spellDetailDialog==null){
            spellDetailDialog = new SpellDetail();
        }
        // The join callback and spell id are set on every call, so a reused dialog uses the
        // current spellId.
        spellDetailDialog.setOnJoinClick(this::buyFromSpellDetail);
        spellDetailDialog.setSpellId(spellId);
        spellDetailDialog.loadSpellDetails(this);
    }

    /**
     * 打开客服，未登录时先跳转登录
     */
    public final void onShareButtonClick(){
        // Without login this only sets loginPending, so onResume fetches the user on return;
        // customer service is not opened automatically afterwards.
        if(!LoginState.of(context).isLoggedIn()){
            Navigator.openLogin(context);
            loginPending = true;
            return;
        }
        Platform.getInstance().openCustomerService();
    }

    /**
     * 选好规格后跳转到确认订单页面
     * @param sizeAndNum sizeAndNum
     */
    @Override
    public void onConfirm(String sizeAndNum){
        // An empty selection is ignored and the spec dialog stays open.
        if (StringUtils.isEmpty(sizeAndNum)){
            return;
        }
        Intent intent = new Intent(context, ConfirmOrderActivity.class);
        intent.putExtra("sizeAndNum", sizeAndNum);
        // The style comes from the dialog, where showBuyDialog last set it.
        intent.putExtra("buyStyle", skuDialog.getBuyStyle());
        // The extra is added only when a spell id exists, so original-price and new-spell
        // purchases carry none.
        if (!StringUtils.isEmpty(spellId)){
            intent.putExtra("spellId", spellId);
        }
        startActivity(intent);
        skuDialog.dismiss();
    }

    /**
     * 分享商品
     * @param channel 0分享小程序，其他分享网页到朋友圈
     */
    @Override
    public void onShare(int channel){
        // Reads from the latest loaded product; productInfo must already be loaded for the image,
        // title and link to be filled.
        JSONObject product = JsonUtils.getJsonObject(productInfo, "product");
        //商品图片和标题
        String productImage = JsonUtils.getString(product,"icon");
       String title = JsonUtils.getString(product, "title");
       //商品详情网页链接
        String productUrl = "https://shop.example/admin/view/open/product/detail/detail.html"
                +"?productId="+productId+"&spellId="+(
                StringUtils.isEmpty(spellId)?"":spellId);
        // Channel 0 downloads a thumbnail and hands it to shareProductLink, which alerts on
        // failure. Any other channel downloads raw bytes and does nothing when none arrive.
        if (channel == 0){
            //下载商品图片作为缩略图
            ApiClient.with(context).get(productImage).enqueueThumb(result -> {
                shareProductLink(productUrl,title,result);
                    }, 300, 120);
        } else {
            ApiClient.with(context).get(productImage).enqueueBytes(result -> {
                //图片数据不为空时才执行分享
                byte[] bytes = result.bytes;
                if (bytes!=null && bytes.length>0){
                    Platform.getInstance().setThumbData(result.bytes)
                            .setTitle(JsonUtils.getString(product, "title"))
                            .setDescription("这里有好东西，快来加入我的拼单吧")
                            .setWebpageUrl(productUrl)
                            .shareWebpageToTimeline((BaseResp res)->{});
                }
            });
        }
    }

    /**
     * 点击事件
     * @param view view
     */
    @Override
    public void onClick(View view){
        super.onClick(view);
        int btnId = view.getId();
        if (btnId == R.id.btn_message){
            Navigator.open(context, NoticeMessageActivity.class);
        } else if (btnId == R.id.btn_share){
            showShareDialog();
        } else if (btnId == R.id.btn_customer){
            onShareButtonClick();
        } else if (btnId == R.id.btn_collect){
            toggleCollect();
        } else if (btnId == R.id.btn_former_buy){
            //清空拼单ID，以原价购买
            spellId = null;
            showBuyDialog(BuyStyle.FORMER);
        } else if (btnId == R.id.btn_spell_buy){
            // Starting a new spell also clears spellId, so it does not join a spell that came from
            // the link.
            spellId = null;
            showBuyDialog(BuyStyle.SPELL);
        }
    }

    /**
     *
     * @param saveInstanceState 保存的界面状态
     *
     */
    @Override
    public void onCreate(Bundle saveInstanceState){
        super.onCreate(saveInstanceState);
        //设置状态栏颜色
        Window window = getWindow();
        window.setStatusBarColor(ContextCompat.getColor(context, 2131034159));
        setContentView(R.layout.activity_product_detail);
        // Runs after setContentView so the @ViewId fields are bound from the inflated layout.
        ViewInjector.inject(this);
        bodyLayout = findViewById(R.id.body_layout);

        refreshLayout = findViewById(R.id.content_layout);
        //读取商品ID和拼单ID
        readIntentParams();
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
        findViewById(R.id.btn_message).setOnClickListener(this);
        findViewById(R.id.btn_customer).setOnClickListener(this);
        //禁用加载更多和首次刷新，设置刷新监听
        refreshLayout.setEnableLoadMore(false);
        // Refresh starts disabled; onProductLoaded enables it after the first successful load.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnRefreshListener(this);
        //初始化刷新布局
        initRefreshLayout();
        NestedScrollView scroller = findViewById(R.id.scroller);
        //滚动时切换tab的选中状态
        scroller.setOnScrollChangeListener(this);
        advertImage.setOnClickListener(this);
        findViewById(R.id.btn_more_comment).setOnClickListener(this);
        tabDetail.setOnClickListener(this);
        tabComment.setOnClickListener(this);
        tabSpell.setOnClickListener(this);
        // The detail tab starts selected until the first scroll event recomputes it in
        // onScrollChange.
        tabDetail.setSelected(true);
        spellButton.setOnClickListener(this);
        collectButton.setOnClickListener(this);
        //页面显示加载中并加载商品信息
        bodyLayout.showLoading();
        // readIntentParams has already run, because the request URL uses productId and the check
        // below uses spellId.
        loadProduct("努力加载中...");
        //带有拼单ID时延时0.2秒显示拼单详情
        if (!StringUtils.isEmpty(spellId)){
            // The spell detail opens 200 ms later whether or not the product load has finished.
            new Handler().postDelayed(()-> showSpellDetail(),200);
        }
        spellList.setDetailActivity(this);
        originalPriceButton.setOnClickListener(this);
    }

    //下拉刷新时重新加载商品
    @Override
    public void onRefresh(@NonNull RefreshLayout layout) {
        loadProduct("REFRESH");
    }

    /**
     * 根据滚动位置切换tab
     * @param scroller 滚动控件
     * @param scrollx 当前横向滚动位置
     * @param scrolly 当前纵向滚动位置
     * @param oldscrollx 之前的横向滚动位置
     * @param oldscrolly 之前的纵向滚动位置
     */
    @Override
    public void onScrollChange(NestedScrollView scroller, int scrollx, int scrolly, int oldscrollx, int oldscrolly) {
        int detailTop = detailHtml.getTop();
        // Checks run from the lower section up. Once scrolly reaches detailHtml's top minus
        // ScreenSize.sizes[0], index 2 is selected. Otherwise, reaching the comment layout's top
        // minus the same offset selects 1, and above both 0 is selected.
        if (scrolly >= detailTop - ScreenSize.sizes[0]){
            selectTab(2);
        } else if (scrolly >= commentLayout.getTop() - ScreenSize.sizes[0]){
            selectTab(1);
        } else {
            selectTab(0);
        }
    }

    /**
     * 从登录页返回时重新获取用户信息
     */
    @Override
    public void onResume(){
        super.onResume();
        // Cleared before the request, so later resumes do not fetch again. Every login detour
        // (buy, collect, customer service) ends up here.
        if (loginPending){
            loginPending=false;
            // No earlier action may have created the loading dialog yet, so it is made on demand.
            if (loadingDialog==null){
                loadingDialog = new Loading();
            }
            loadingDialog.show(getSupportFragmentManager());
            ApiClient.with(context).get(
                    "/shop/app/userInfo/v2/userPublicBuy?regId=")
                    .enqueue(result -> onPublicBuyResult(result));
        }
    }

    @Override
    public void onDestroy(){
        // Stops the spell list refresh that renderProduct started, before the activity is torn
        // down.
        spellList.stopRefresh();
        super.onDestroy();
    }

    public void toggleCollect(){
        // Without login the collect is not retried after return; onResume only fetches the user
        // and reopens a pending buy.
        if (!LoginState.of(context).isLoggedIn()){
            loginPending = true;
            Navigator.openLogin(context);
            return;
        }
        showLoading();
        loadingDialog.setMessage("收藏中...");
        loadingDialog.show(getSupportFragmentManager());
        Params params = new Params();
        params.add("productId", productId);
        ApiClient.with(context).get("/shop/open/reducedPriceRemind/v1/toggle")
                .post(params).submit(result -> onCollectToggled(result));
    }

    /**
     * 从链接或Intent中读取商品ID和拼单ID
     */
    public final void readIntentParams(){
        Intent intent = getIntent();
        Uri data = intent.getData();
        //从链接打开时读取链接中的参数
        if (data!=null){
            // This local String shadows the int field, which is why the field is written through
            // this.
            String productId = data.getQueryParameter("productId");
            // Only all-digit values are taken, so "12a" is ignored. A digit string beyond int
            // range, for example 3000000000, is ignored as well.
            if (!StringUtils.isEmpty(productId) && productId.matches("[0-9]+")){
                try {
                    this.productId = Integer.parseInt(productId);
                } catch (NumberFormatException e) {
                    this.productId = 0;
                }
            }
            // The "id" parameter is tried only when "productId" gave no usable number.
            if (this.productId==0){
                String id = data.getQueryParameter("id");
                if (!StringUtils.isEmpty(id) && id.matches("[0-9]+")){
                    try {
                        this.productId = Integer.parseInt(id);
                    } catch (NumberFormatException e) {
                        this.productId = 0;
                    }
                }
            }
            // Taken as is from the link, so it may be null or empty here.
            spellId = data.getQueryParameter("spellId");
        }
        //链接中没有时从Intent的extra读取
        if (this.productId == 0){
            // Example: a link with productId=abc and no id leaves 0, so the "id" int extra is
            // used, which itself defaults to 0.
            this.productId = intent.getIntExtra("id", 0);
        }
        // The intent's spellId is used only when the link gave none or an empty one.
        if (StringUtils.isEmpty(spellId)){
            spellId = intent.getStringExtra("spellId");
        }
    }

    /**
     * 显示广告图片
     */
    public final void showAdvertImage(){
        JSONArray adverts = JsonUtils.getJsonArray(productInfo, "adverts");
        //没有广告时隐藏
        if (adverts.length()==0){
            advertImage.setVisibility(View.GONE);
            return;
        }
        // Only the first advert is shown, even when the array holds several.
        JSONObject advert = JsonUtils.getJsonObjectAt(adverts, 0);
        String imageUrl = JsonUtils.getString(advert, "image");
        advertImage.setVisibility(View.VISIBLE);
        ImageLoader.load(advertImage, imageUrl);
    }

    /**
     * 显示红包信息
     * @param product product
     */
    public final void showRedPacketText(JSONObject product){

        // The sentence has three parts: the lead text and the trailing word share one size and
        // dark color, while the amount between them gets its own size resource and color.
        String redPacket = MoneyFormatter.format(JsonUtils
                .getDouble(product, "spellRedPacket"));
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString part1 = new SpannableString("未抢中商品将全额退款，并获得 ");
        int sizePart1 = context.getResources().getDimensionPixelSize(2131099788);
        AbsoluteSizeSpan span1 = new AbsoluteSizeSpan(sizePart1);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps each style to its own part, so text appended after it is
        // not styled by it.
        part1.setSpan(span1, 0, part1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan color1 = new ForegroundColorSpan(Color.argb(0xFF, 0x1F,0x1F, 0x1F));
        part1.setSpan(color1, 0, part1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.append(part1);

        SpannableString part2 = new SpannableString(redPacket+"元");
        int sizePart2 = context.getResources().getDimensionPixelSize(2131099791);
        AbsoluteSizeSpan span2 = new AbsoluteSizeSpan(sizePart2);
        part2.setSpan(span2, 0, part2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan color2 = new ForegroundColorSpan(Color.argb(255, 0xFF, 0x11, 0x22));
        part2.setSpan(color2, 0, part2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(part2);

        SpannableString part3 = new SpannableString(" 红包");
        // New span objects are used here because setting an existing span object again on the same
        // builder moves it instead of adding a second range.
        part3.setSpan(new AbsoluteSizeSpan(sizePart1), 0, part3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        part3.setSpan(new ForegroundColorSpan(Color.argb(0xFF, 0x1F, 0x1F, 0x1F)), 0, part3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(part3);
        redPacketText.setText(builder);
    }


    /**
     * 将商品信息展示到界面上
     */
    public final void renderProduct(){
        // Called after each successful load, so every field below is rewritten from the latest
        // productInfo.
        carousel.bindImages(this.productInfo);
        showAdvertImage();
        JSONObject product = JsonUtils.getJsonObject(this.productInfo, "product");
        showRedPacketText(product);
        //拼单价
        double cheapPrice = JsonUtils.getDouble(product, "cheapPrice");
        // Example: with cheapPrice 9.9, the formatted amount goes into the price text and into the
        // spell button, which shows "¥", the amount, a line break and its label.
        priceText.setText(MoneyFormatter.format(cheapPrice));
        spellButton.setText("¥");
        spellButton.append(MoneyFormatter.format(cheapPrice));
        spellButton.append("\n");
        spellButton.append("发起拼单");
        //原价
        double minFormerPrice = JsonUtils.getDouble(product, "minFormerPrice");
        originalPriceButton.setText("¥");
        originalPriceButton.append(MoneyFormatter.format(minFormerPrice));
        originalPriceButton.append("\n原价购买");
        //已拼件数
        salesText.setText("已拼 ");
        salesText.append(String.valueOf(JsonUtils.getInt(product, "sales")));
        salesText.append(" 件");
        //成团人数和获得奖励人数
        int spellCount = JsonUtils.getInt(product, "spellCount");
        spellCountText.setText(String.valueOf(spellCount));
        int spellWinCount = JsonUtils.getInt(product, "spellWinCount");
        spellCountText.append("人成团，");
        spellCountText.append(String.valueOf(spellWinCount));
        spellCountText.append("人获得奖励");
        //标题和副标题，副标题为空时隐藏
        String title = JsonUtils.getString(product, "title");
        titleText.setText(title);
        String subTitle = JsonUtils.getString(product, "subTitle");
        // An empty subtitle hides the view; its text is still set, so an empty value is what is
        // shown if it becomes visible.
        int subVisibility = StringUtils.isEmpty(subTitle) ? View.GONE : View.VISIBLE;
        subtitleText.setVisibility(subVisibility);
        subtitleText.setText(subTitle);
        // Each successful reload restarts the refresh with new data; onDestroy stops it.
        spellList.startRefresh(this.productInfo);
        //简介和详情拼接成html
        String simpleDesc = JsonUtils.getString(product, "simpleDesc");
        // Two line breaks separate the short description from the details in the combined html.
        simpleDesc+="<br/><br/>";
        String htmlContent = JsonUtils.getString(product, "details");
        htmlContent = simpleDesc + htmlContent;
        detailHtml.setHtml(htmlContent);
        commentLayout.bindComments(productInfo, productId);
        //带删除线的原价
        TextView remarkPrice = findViewById(R.id.btn_single_price);
        remarkPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // Shows the same minFormerPrice as the original-price button, struck through.
        remarkPrice.setText("¥");
        remarkPrice.append(MoneyFormatter.format(minFormerPrice));
    }

}
