/*
 * Loads the share status of one order from the server and shows it in a dialog. The dialog lets
 * the user share the product to WeChat three ways, and each successful share raises the user's
 * lucky value. orderData is filled by fetchOrderForActivity, fetchOrderForFragment or
 * setOrderData, and it must be set before the view is created, because onViewCreated reads every
 * row, label and image from it. A click on a share row starts a share through Platform. A
 * successful WeChat response goes to updateShareCount, which changes orderData in place, refreshes
 * the views and posts the share to the server. A one-second TickTimer keeps the group countdown
 * text current until endTime passes or the dialog is destroyed.
 */
package com.bradetix.mall.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;

import app.common.HttpClientHelper;
import app.common.ImageBytesLoader;
import app.model.json.JsonUtils;
import app.common.TickTimer;
import app.common.EmptyChecks;
import app.common.UrlUtil;

import com.bradetix.mall.R;
import com.bradetix.mall.entities.Params;
import com.bradetix.mall.util.Platform;
import com.bradetix.mall.widgets.AvatarCascade;
import com.bradetix.mall.widgets.ShareImageLayout;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareOrder extends BaseDialog {
    
    
    /**
     * Shows the current lucky value as a percentage. It always gets the same 0 to 100 capped value
     * as luckyValueText.
     */
    public ProgressBar progressBar;
    /**
     * Holds one row per entry of shareTypes, in the same order, so child i belongs to
     * shareTypes[i]. Inside a row, child 0 shows count/max and child 3 shows the lucky value added
     * per share.
     */
    public LinearLayout shareCountLayout;
    public int orderId; //手账开团的订单id，作为拿取分享信息和订单信息的索引
    /**
     * Holds the server response for the order. updateShareCount changes it in place, so each later
     * share builds on the values left by the one before.
     */
    public JSONObject orderData;
    public ShareImageLayout shareImageLayout;
    /**
     * Created on the first fetch and reused by later fetches.
     */
    public Loading loading = null;
    /**
     * Epoch milliseconds, compared with System.currentTimeMillis() on each tick. It is read from
     * orderData only when there are spell users.
     */
    public long endTime;

    /**
     * Replaced on each startCountdown call. It is stopped and cleared when time runs out or in
     * onDestroy.
     */
    public TickTimer countdownTimer = null;
    
    //分享的三个途径：微信好友，微信群，微信朋友圈
    //分享得到的幸运值，在这里定义和点击的存储标签一致
    public final String[] shareTypes = {"sharedFriend","sharedFlock","sharedCircle"};

    public TextView luckyValueText;
    /**
     * Taken from the chosen user layout in fillSpellUsers. It stays null when there are no spell
     * users, and then no countdown starts.
     */
    public TextView spellCountdownText = null;

    /**
     * Callback for the web page share. Only ERR_OK counts, so failed or cancelled shares leave the
     * counts unchanged.
     */
    private void onWechatShareResult(String shareType,BaseResp resp) {
        //这里只统计成功分享的数量
        if(resp.errCode == BaseResp.ErrCode.ERR_OK) updateShareCount(shareType);
    }

    /**
     * The web page share needs the downloaded thumbnail bytes. If the download fails, nothing is
     * shared.
     */
    private void shareWebPageToWechat(String linkUrl,String title,String type,byte[] thumb) {
        // thumb comes from the downloaded product icon. The WeChat response is passed back with
        // the share type so that only the matching row is updated.
        Platform.getInstance().setWebpageUrl(linkUrl)
                .setTitle(title)
                .setDescription("这里有好东西，快来加入吧！")
                .setThumbData(thumb)
                .shareWebpageToTimeline(resp->onWechatShareResult(type,resp));
    }
    
    /**
     * The loading dialog is dismissed first in the callback, whatever the result. On success the
     * response becomes orderData, and only then is the dialog shown, so onViewCreated finds the
     * data. On failure the server message is shown as a toast.
     */
    public void fetchOrderForActivity(final AppCompatActivity appCompatActivity, final Context context) {
        if(loading == null) loading = new Loading();
        loading.setMessage("加载中...");
        loading.showDialog(appCompatActivity.getSupportFragmentManager());
        
        String url = "/shop/app/userOrder/paySuccessShared?orderId=" + orderId;
        HttpClientHelper.newInstance(context, true).get("https://api.example" + url, result->{
                    loading.dismiss();

                    if(result.isSuccess()) {
                        orderData = JsonUtils.parseObject(result.data);
                        showDialog(appCompatActivity.getSupportFragmentManager());
                    }
                    else IToast.create(appCompatActivity.getSupportFragmentManager()).showText(result.msg);
                });
    }

    /**
     * Works the same way as fetchOrderForActivity, but the loading dialog, the toast and this
     * dialog all use the fragment's child fragment manager.
     */
    public void fetchOrderForFragment(final Fragment fragment, final Context context) {
        if(loading == null) loading = new Loading();
        loading.setMessage("加载中...");
        loading.showDialog(fragment.getChildFragmentManager());
        
        String url = "/shop/app/userOrder/paySuccessShared?orderId=" + orderId;

        HttpClientHelper.newInstance(context, true).get("https://api.example" + url, result->{
                    loading.dismiss();

                    if(result.isSuccess()) {
                        orderData = JsonUtils.parseObject(result.data);
                        showDialog(fragment.getChildFragmentManager());
                    }
                    else IToast.create(fragment.getChildFragmentManager()).showText(result.msg);
                });
    }

    /**
     * Stops any running timer first so that only one ticks at a time. Each second it passes the
     * formatted time left while endTime is in the future, and an empty string once it has passed.
     */
    public final void startCountdown() {
        if(countdownTimer != null) {
            countdownTimer.stop();
            countdownTimer = null;
        }
        
        countdownTimer = new TickTimer(context);
        countdownTimer.start(() -> onCountdownTick(endTime > System.currentTimeMillis() ? TickTimer.formatRemaining(endTime) : ""), 1000);
    }

    /**
     * An empty string marks the end. For example, once now passes endTime the tick gets "", stops
     * and clears the timer, and leaves 00:00:00 as the final text.
     */
    private void onCountdownTick(String result) {
        if(!EmptyChecks.isStringNotEmpty(result)) {
            countdownTimer.stop();
            countdownTimer = null;
            showRemainingCount("00:00:00");
        }
        else showRemainingCount(result);
    }

    /**
     * Called after a successful share of the given type. Any JSON or view error is only logged,
     * and the server is still told about the share through bindLuckyValue.
     */
    public final void updateShareCount(String type) {
        try {
            JSONObject jsonObject = JsonUtils.getObject(orderData, type);
            int count = JsonUtils.getInt(jsonObject, "count"), max = JsonUtils.getInt(jsonObject, "max");

            //该类型的分享次数
            count = Math.min(count + 1, max);
            // The count is capped at max. With count 2 and max 3 it becomes 3, and a further share
            // keeps it at 3, yet the lucky value below is still added each time.
            jsonObject.put("count", count);

            //这次分享所获得的幸运值
            int lucky = JsonUtils.getInt(jsonObject, "luckyValue");

            //更新当前的幸运值
            int nowLucky = JsonUtils.getInt(orderData, "nowLuckyValue");
            nowLucky += lucky;
            // Capped at 100 because it drives a percentage bar. For example, 90 plus a luckyValue
            // of 20 gives 110, which is stored and shown as 100.
            nowLucky = Math.min(nowLucky, 100);

            if (orderData != null) orderData.put("nowLuckyValue", nowLucky);

            //刷新当前幸运值进度条和文本标签
            progressBar.setProgress(nowLucky);
            luckyValueText.setText("当前幸运值：");
            luckyValueText.append(String.valueOf(nowLucky));
            luckyValueText.append("%");

            //刷新分享次数
            for (int i = 0; i < shareTypes.length; i++) {
                String shareType = shareTypes[i];
                // Only the row whose type matches is rewritten. Index i ties the type to its child
                // in shareCountLayout.
                if(shareType.equals(type)) {
                    LinearLayout layout = (LinearLayout) shareCountLayout.getChildAt(i);
                    TextView countText = (TextView) layout.getChildAt(0);
                    countText.setText(HtmlCompat.fromHtml("次数<font color='#FF1122'>" + count + "/" + max + "</font>", HtmlCompat.FROM_HTML_MODE_LEGACY));
                    //增加的幸运值
                    countText = (TextView) layout.getChildAt(3);
                    countText.setText("每次增加\n");
                    countText.append(String.valueOf(JsonUtils.getInt(jsonObject, "luckyValue")));
                    countText.append("%幸运值");
                    layout.setTag(shareTypes[i]);
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        bindLuckyValue(type);
    }

    public final void bindLuckyValue(String type) {
        Params params = new Params();
        // Prefers the orderId inside orderData. A value of 0 falls back to the id given through
        // setOrderId.
        int orderId = JsonUtils.getInt(orderData,"orderId");
        if(orderId == 0) orderId = this.orderId; //这里使用备用的orderId

        params.add("orderId",orderId);

        // Maps the share type to the server code: sharedFlock is 1, sharedCircle is 2, and
        // sharedFriend or any other value is 0.
        switch (type) {
            case "sharedFlock": params.add("shareType",1); break;
            case "sharedCircle": params.add("shareType",2); break;
            default: params.add("shareType",0); break;
        }

        // The response is ignored, because the local counts were already updated before this
        // request.
        HttpClientHelper.newInstance(context, false).post("https://api.example/shop/open/userRedPacket/bindLuckyValue", new HashMap<String, Object>(params), result->{});//执行分享动作，更新幸运值
    }

    /**
     * result is the time-left text from the countdown. needCount is read from orderData on every
     * call, so the text shows the latest value.
     */
    public final void showRemainingCount(String result) {
        StringBuilder text = new StringBuilder("<font color='#1F1F1F'>该订单还差 </font>");
        
        //还差的数量
        text.append("<font color='#FF1121'>");
        text.append(JsonUtils.getInt(orderData, "needCount"));
        text.append(" 人</font><font color='#1F1F1F'>成团，剩 </font>");
        
        //剩余时间
        text.append("<font color='#FF1121'>");
        text.append(result);
        text.append("</font><font color='#1F1F1F'> 结束</font>");
        
        spellCountdownText.setText(HtmlCompat.fromHtml(text.toString(), HtmlCompat.FROM_HTML_MODE_LEGACY));
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.DialogTransparentStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_share_order, container, false);
    }

    /**
     * Builds a fixed three-part line with the +100% part in yellow and the rest in white. It does
     * not read orderData.
     */
    public final void fillLuckyValueText(View root) {
        int colorWhite = context.getColor(R.color.white);
        int colorYellow = context.getColor(R.color.color_FFCF50);
        TextView textView = root.findViewById(R.id.text);

        SpannableStringBuilder builder = new SpannableStringBuilder();

        //幸运值微信填充文本

        SpannableString s1 = new SpannableString("幸运值");
        s1.setSpan(new ForegroundColorSpan(colorWhite),0,s1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(s1);

        SpannableString s2 = new SpannableString("+100%");
        s2.setSpan(new ForegroundColorSpan(colorYellow),0,s2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(s2);

        SpannableString s3 = new SpannableString("，获得红包概率是普通的一倍");
        s3.setSpan(new ForegroundColorSpan(colorWhite),0,s3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(s3);

        //填充文本
        textView.setText(builder);
    }

    public final void fillSpellUsers(View root) {
        //填充拼团用户的数据-开团用户和参与用户
        JSONArray users = JsonUtils.getArray(orderData,"spellUsers");
        int length = users.length();

        // Two or fewer users use userLayout1, and more use userLayout2. With zero users,
        // userLayout1 is chosen and set INVISIBLE, which keeps its space, and no countdown starts.
        LinearLayout userLayout = root.findViewById(length <= 2 ? R.id.userLayout1 : R.id.userLayout2);

        if(length <= 0) userLayout.setVisibility(View.INVISIBLE);
        else {
            userLayout.setVisibility(View.VISIBLE);

            // Child 0 of the chosen layout is the avatar cascade, and child 1 is the text that
            // showRemainingCount writes to.
            AvatarCascade avatarCascade = (AvatarCascade) userLayout.getChildAt(0);
            avatarCascade.showAvatars(users);

            spellCountdownText = (TextView) userLayout.getChildAt(1);

            endTime = JsonUtils.getLong(orderData,"endTime");
            startCountdown();
        }
    }

    @Override
    public void onViewCreated(@NonNull View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        fillLuckyValueText(root);

        shareImageLayout = root.findViewById(R.id.shareImage);
        shareCountLayout = root.findViewById(R.id.listLayout);

        // Fills row i from the orderData object named by shareTypes[i]. The count is capped at max
        // for display only, so count 5 with max 3 shows 3/3.
        for(int i = 0;i < shareTypes.length; ++i) {
            JSONObject jsonObject = JsonUtils.getObject(orderData, shareTypes[i]);

            LinearLayout shareLayout = (LinearLayout) shareCountLayout.getChildAt(i);
            //次数显示=次数/上限
            TextView countText = (TextView) shareLayout.getChildAt(0);
            int max = JsonUtils.getInt(jsonObject, "max");
            countText.setText(HtmlCompat.fromHtml("次数<font color='#FF1122'>" + Math.min(JsonUtils.getInt(jsonObject, "count"), max) + "/" + max + "</font>", HtmlCompat.FROM_HTML_MODE_LEGACY));
            //增加的幸运值
            countText = (TextView) shareLayout.getChildAt(3);
            countText.setText("每次增加\n");
            countText.append(String.valueOf(JsonUtils.getInt(jsonObject, "luckyValue")));
            countText.append("%幸运值");

            //类型标签，后面可以看到这个标签的作用是，onClick里能够知道是哪个类型的分享
            shareLayout.setTag(shareTypes[i]);
            shareLayout.setOnClickListener(this);
        }

        //用户当前的幸运值
        luckyValueText = root.findViewById(R.id.label);
        luckyValueText.setText("当前幸运值：");
        int nowLucky = JsonUtils.getInt(orderData, "nowLuckyValue");
        // Capped at 100 so that the label and the bar agree with the values updateShareCount
        // writes later.
        nowLucky = Math.min(nowLucky, 100);
        luckyValueText.append(String.valueOf(nowLucky));
        luckyValueText.append("%");

        progressBar = root.findViewById(R.id.progressBar);
        //进度用百分比表示
        progressBar.setProgress(nowLucky);

        root.findViewById(R.id.close).setOnClickListener(this);
        fillSpellUsers(root);
        
        // Gives the share image layout the order so it can render. shareImageWhenReady waits until
        // this layout reports imageReady.
        shareImageLayout.bindProduct(orderData);
    }

    public void setOrderData(JSONObject jsonObject) {
        orderData = jsonObject;
    }

    public void setOrderId(int id) {
        orderId = id;
    }

    /**
     * Close dismisses the dialog. Any other clicked view whose tag is a String is a share row, and
     * the tag is its share type.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);

        int id = view.getId();

        if(id == R.id.close) dismiss();
        else {
            Object object = view.getTag();
            if(object instanceof String) {
                String type = (String) object;

                String spellId = JsonUtils.getString(orderData, "spellId");
                int productId = JsonUtils.getInt(orderData, "productId");

                // Web page link for the product. Its route parameter is a deep link with the same
                // productId and spellId, encoded as one query value.
                String url = "https://spell.shop.example/admin/view/open/product/detail/detail.html?productId="
                        + productId
                        + "&route=" + UrlUtil.encodeUrl("mallapp://goods/detail?productId=" + productId + "&spellId=" + spellId);

                String imageUrl = JsonUtils.getString(orderData,"icon");
                String title = JsonUtils.getString(orderData,"productTitle");

                // Friend and group shares go out as a mini program card with the rendered share
                // image. The timeline share sends a web page, with the product icon's bytes as its
                // thumbnail.
                if(type.equals("sharedFriend") || type.equals("sharedFlock")) {
                    shareImageWhenReady(type);
                }
                else {
                    ImageBytesLoader.loadBitmapBytes(context, UrlUtil.toFullUrl(imageUrl), bytes->{
                                shareWebPageToWechat(url,title, type, bytes);
                            });
                }
            }
        }
    }
    
    /**
     * Shares once the rendered image exists. Until then it checks again every 50 ms by posting to
     * the image view, and keeps checking until imageReady is true.
     */
    public final void shareImageWhenReady(String type) {
        ShareImageLayout view = shareImageLayout;
        if(view.imageReady) {
            byte[] result = view.toJpegBytes();

            String spellId = JsonUtils.getString(orderData, "spellId");
            int productId = JsonUtils.getInt(orderData,"productId");

            String url = "https://spell.shop.example/admin/view/open/product/detail/detail.html?productId="
                    + productId
                    + "&route=" + UrlUtil.encodeUrl("mallapp://goods/detail?productId=" + productId + "&spellId=" + spellId);

            String title = JsonUtils.getString(orderData,"productTitle");
            // The mini program path carries the same productId and spellId as the web page url set
            // beside it.
            String miniPath = "/pages/goods/detail?productId=" + productId + "&spellId=" + spellId;

            Platform.getInstance().setTitle(title)
                    .setDescription("这里有好东西，快来加入吧！")
                    .setThumbData(result)
                    .setMiniProgramPath(miniPath)
                    .setWebpageUrl(url)
                    .shareMiniProgram(resp->onTimelineShareResult(type,resp));

        }
        else {
            //分享图片还没生成，稍后重试
            view.postDelayed(() -> shareImageWhenReady(type), 50);
        }
    }

    /**
     * Callback for the mini program share. As with the web page share, only ERR_OK increments the
     * count.
     */
    private void onTimelineShareResult(final String type, BaseResp resp) {
        if(resp.errCode == BaseResp.ErrCode.ERR_OK) updateShareCount(type);
    }

    @Override
    public void onDestroy() {
        // Stops the timer so its ticks no longer write to this dialog's views after it is
        // destroyed.
        if(countdownTimer != null) {
            countdownTimer.stop();
            countdownTimer = null;
        }

        super.onDestroy();
    }
}
