/*
 * Wraps the WeChat Open SDK in one shared instance that handles sign-in, sharing of images, web
 * pages and mini programs, a customer-service chat, and payments. init must run first: it creates
 * the IWXAPI, registers the app id, and registers it again whenever the SDK's refresh broadcast
 * arrives. Share content is staged in fields through chaining setters and then read by the share
 * methods. Each request method stores its WeChatCallback in one field that getCallback returns, so
 * only the latest request's callback is kept. handleIntent passes incoming intents to the SDK for
 * a given event handler.
 */
package com.bradetix.mall.util;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.common.ImageUtil;
import app.model.json.JsonUtils;
import app.wechat.WeChatCallback;

import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.UUID;

import org.json.JSONObject;

public class Platform {
    /**
     * Overwritten by login, pay and every share method; read back through getCallback.
     */
    public WeChatCallback callback;
    /**
     * Share payload staged by the setters. The values stay after a share, so a later share reuses
     * any field that is not set again.
     */
    public Bitmap bitmap;
    public String description;
    public String webpageUrl;
    public String title;
    public String miniProgramPath;
    public byte[] thumbData;
    /**
     * Null until init runs; login and handleIntent skip their work while it is null.
     */
    public IWXAPI api;
    public static Platform instance;
    /**
     * Guards init so that a second call neither creates another api nor registers a second
     * broadcast receiver.
     */
    public boolean registered = false;
    /**
     * Creates the single shared instance on first call and returns that same instance afterwards.
     */
    public static Platform getInstance() {
        if (instance == null) { instance = new Platform(); }
        return instance;
    }
    public static IWXAPI getApi(Platform o) { return o.api; }
    public void login(@Nullable WeChatCallback callback) {
        if (api == null) { return; }
        this.callback = callback;
        // A random UUID with its hyphens removed, giving 32 hex characters, sent as the auth
        // request's state value.
        String state = UUID.randomUUID().toString().replaceAll("-", "");
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = state;
        api.sendReq(req);
    }
    /**
     * Produces a width-by-width bitmap taken from the source's top-left corner: the shader draws
     * the source at its own coordinates, and CLAMP repeats its edge pixels beyond it. A 400x300
     * source gives 400x400, with rows 300 to 399 copying the bottom row; a 300x400 source gives
     * 300x300 and keeps the top 300 rows.
     */
    public final Bitmap clipToSquare(Bitmap bitmap) {
        // 获取 bitmap 的宽度
        int width = bitmap.getWidth();
        // 创建新图
        Bitmap newBitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        // 开始绘制在新的区域
        Canvas canvas = new Canvas(newBitmap);
        // 创建画笔
        Paint paint = new Paint();
        // 声明简单的 bitmap Shader 着色器
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // 使用抗锯齿效果
        paint.setAntiAlias(true);
        // 开始设置裁剪区域
        canvas.drawRect(new Rect(0, 0, width, width), paint);
        // 返回正方形图像
        return newBitmap;
    }
    /**
     * Does nothing before init; otherwise lets the SDK parse the intent and report the result to
     * the handler.
     */
    public void handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (api != null) {
            api.handleIntent(intent, handler);
        }
    }
    public WeChatCallback getCallback() { return callback; }
    public void init(Application application) {
        if (registered) { return; }
        // The third argument turns on the SDK's signature check for this app id.
        api = WXAPIFactory.createWXAPI(application, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        // Registers the app id again each time the refresh broadcast arrives, reaching the api
        // through getApi on this same instance.
        application.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Platform.getApi(Platform.this).registerApp("YOUR_WECHAT_APP_ID");
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        registered = true;
    }
    /**
     * The setters return this so a share can be staged in one chain, for example
     * getInstance().setTitle(t).setWebpageUrl(u).shareWebpageToSession(cb).
     */
    public Platform setDescription(String description) {
        this.description = description;
        return this;
    }
    public Platform setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }
    public Platform setMiniProgramPath(String miniProgramPath) {
        this.miniProgramPath = miniProgramPath;
        return this;
    }
    public Platform setThumbData(byte[] thumbData) {
        this.thumbData = thumbData;
        return this;
    }
    public Platform setTitle(String title) {
        this.title = title;
        return this;
    }
    public Platform setWebpageUrl(String webpageUrl) {
        this.webpageUrl = webpageUrl;
        return this;
    }
    /**
     * Needs a bitmap from setBitmap. The image object and a square-clipped thumbnail passed
     * through ImageUtil.compressToLimit are both built from it before it is recycled, so each
     * image share needs a fresh setBitmap.
     */
    public void shareImageToSession(WeChatCallback callback) {
        this.callback = callback;
        WXImageObject imgObj = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        msg.thumbData = ImageUtil.compressToLimit(clipToSquare(bitmap));
        bitmap.recycle();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Transaction ids join the current millisecond with a fixed tag for each kind of share.
        req.transaction = System.currentTimeMillis() + "img";
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
    /**
     * Same steps as shareImageToSession, but the message goes to the timeline scene instead of a
     * chat session.
     */
    public void shareImageToTimeline(WeChatCallback callback) {
        this.callback = callback;
        WXImageObject imgObj = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        msg.thumbData = ImageUtil.compressToLimit(clipToSquare(bitmap));
        bitmap.recycle();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = System.currentTimeMillis() + "img";
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }
    /**
     * Builds a release-type mini program card from the staged webpageUrl, miniProgramPath, title,
     * description and thumbData, and always sends it to a chat session.
     */
    public void shareMiniProgram(WeChatCallback callback) {
        this.callback = callback;
        WXMiniProgramObject obj = new WXMiniProgramObject();//初始化一个WXMiniProgramObject，填充小程序原始id和想要跳转的具体页面的路径
        obj.webpageUrl = webpageUrl;//兼容低版本的网页链接
        obj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;//正式版:0，测试版:1，体验版:2
        obj.userName = "YOUR_MINI_PROGRAM_ID";//小程序原始id
        obj.path = miniProgramPath;//小程序页面路径
        WXMediaMessage msg = new WXMediaMessage(obj);
        msg.title = title;
        msg.description = description;
        msg.thumbData = thumbData;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "miniProgram" + System.currentTimeMillis();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
    /**
     * Sends a link card built from the staged url, title, description and thumbData; description
     * is also copied into messageExt.
     */
    public void shareWebpageToSession(WeChatCallback callback) {
        this.callback = callback;
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = webpage;
        msg.description = description;
        msg.title = title;
        msg.messageExt = description;
        msg.thumbData = thumbData;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "img" + System.currentTimeMillis();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
    /**
     * Same link card as shareWebpageToSession, posted to the timeline scene.
     */
    public void shareWebpageToTimeline(WeChatCallback callback) {
        this.callback = callback;
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = webpage;
        msg.description = description;
        msg.title = title;
        msg.messageExt = description;
        msg.thumbData = thumbData;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "img" + System.currentTimeMillis();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }
    /**
     * Opens a customer-service chat for the fixed corp id and service url; the stored callback is
     * left unchanged.
     */
    public void openCustomerService() {
        WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
        req.corpId = "YOUR_CORP_ID";
        req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID";
        api.sendReq(req);
    }
    /**
     * Copies seven string fields of the prepay JSON, keyed appid, partnerid, prepayid, noncestr,
     * timestamp, package and sign, into a PayReq and hands it to the SDK.
     */
    public void pay(@NonNull JSONObject json, @Nullable WeChatCallback callback) {
        this.callback = callback;
        PayReq req = new PayReq();
        req.appId = JsonUtils.getString(json, "appid");
        req.partnerId = JsonUtils.getString(json, "partnerid");
        req.prepayId= JsonUtils.getString(json, "prepayid");
        req.nonceStr= JsonUtils.getString(json, "noncestr");
        req.timeStamp= JsonUtils.getString(json, "timestamp");
        req.packageValue = JsonUtils.getString(json, "package");
        req.sign= JsonUtils.getString(json, "sign");
        api.sendReq(req);
    }
}
