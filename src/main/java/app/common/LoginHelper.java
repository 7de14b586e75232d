/*
 * Runs the app's login flows: carrier one-key login through OneKeyLoginClient, WeChat login
 * through Platform, and a fallback to LoginActivity. login checks the phone-state permission,
 * installs the UI from createLoginDialog and opens the auth page. A token from that page goes to
 * oneKeyLogin, while a failure to open the page falls back to the login page. The dialog's WeChat
 * button gets an auth code that wxLogin posts to the server, which may send the user on to bind a
 * phone number. Each server flow closes the auth page on success, and the WeChat flow also closes
 * it on failure.
 */
package app.common;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.bradetix.mall.R;
import com.bradetix.mall.entity.JSONObject;
import com.bradetix.mall.enums.OnKeyLogin;
import com.bradetix.mall.setting.activity.InputNewMobileActivity;
import com.bradetix.mall.setting.activity.LoginActivity;
import com.bradetix.mall.util.Platform;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.HashMap;
import java.util.Map;

import app.wechat.WeChatCallback;
import sdk.onekey.login.OneKeyLoginClient;
import sdk.onekey.login.config.AuthUiConfig;
import sdk.onekey.login.listener.CustomViewClickListener;
import sdk.onekey.login.listener.InitListener;
import sdk.onekey.login.listener.PreloadListener;

public class LoginHelper {

    /**
     * Alias of openLoginPage, used by the dialog's phone-login text and by the failure path in
     * login.
     */
    public static void goToLogin(Context context) {
        openLoginPage(context);
    }

    /**
     * Alias of oneKeyLogin; jsonStr must be a JSON object with a token field.
     */
    public static void loginWithToken(final Context context, String jsonStr) {
        oneKeyLogin(context, jsonStr);
    }

    /**
     * Alias of wxLogin, called with the auth code from a successful WeChat response.
     */
    public static void loginWithWeChatCode(final Context context, String code) {
        wxLogin(context, code);
    }

    /**
     * Sends the carrier token together with the app id and app key. On a failed response it only
     * shows a toast with the server message, and the auth page stays open. On success it closes
     * the auth page.
     */
    public static void oneKeyLogin(final Context context, String jsonStr) {

        JSONObject json = JSONObject.parse(jsonStr);

        Map<String, Object> params = new HashMap<>();
        params.put("appId", OnKeyLogin.AppId.value());
        params.put("appKey", OnKeyLogin.AppKey.value());
        params.put("token", json.getString("token"));

        HttpClientHelper.newInstance(context, true).post("https://api.shop.example/shop/open/auth/v2OneKeyLogin", params, response -> {

            if (!response.isSuccess()) {

                ToastUtil.showToast(context, response.msg);
                return;
            }

            //关闭授权页面
            OneKeyLoginClient.getInstance().finishAuthPage();
        });
    }

    /**
     * Sizes and offsets for the SDK's built-in elements are passed as plain numbers. The three
     * custom views are sized in pixels converted from dp with DensityUtils. The privacy box starts
     * out checked.
     */
    public static AuthUiConfig createLoginDialog(final Context context) {

        AuthUiConfig.Builder builder = new AuthUiConfig.Builder();

        builder.setAuthBackground(new ColorDrawable(Color.WHITE));
        builder.setBackgroundCentered(false);
        builder.setBackgroundFillScreen(true);

        builder.setStatusBarDrawable(ContextCompat.getDrawable(context, R.drawable.bg_login_status_bar));
        builder.setFullScreen(false);
        builder.setStatusBarHeight(10);

        builder.setNavTextSize(17);
        builder.setNavPaddingLeft(2);
        builder.setNavPaddingTop(7);
        builder.setNavText("");

        builder.setLogoDrawable(ContextCompat.getDrawable(context, R.drawable.login_logo));
        builder.setLogoWidth(71);
        builder.setLogoHeight(71);
        builder.setLogoOffsetY(45);


        builder.setSloganTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        builder.setSloganTextSize(14);
        builder.setSloganOffsetY(130);


        builder.setNumberColor(0xff1f1f1f);
        builder.setNumberSize(18);
        builder.setNumberOffsetY(228);
        builder.setLoginButtonText("");

        builder.setLoginButtonTextColor(0xfffefefe);
        builder.setLoginButtonBackground(ContextCompat.getDrawable(context, R.drawable.login_button_bg));
        builder.setLoginButtonOffsetY(270);
        builder.setLoginButtonTextSize(16);
        builder.setLoginButtonHeight(37);
        builder.setLoginButtonWidth(300);


        builder.setAppPrivacy("",  "https://api.shop.example/admin/open/privacy_policy.html");
        builder.setPrivacyTextSize(11);

        builder.setPrivacyColors(0xffa1a1a1, 0xff97bbed);
        builder.setPrivacyOffsetBottom(26);
        builder.setPrivacyCentered(false);
        builder.setPrivacyChecked(true);
        builder.setPrivacyText("","","","","");
        AppCompatTextView authLoginTextView = new AppCompatTextView(context);
        RelativeLayout.LayoutParams wxLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        wxLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Places the phone-login text 320dp from the top, centred horizontally.
        wxLayoutParams.setMargins(0,  DensityUtils.dpToPx(context, 320), 0, 0);
        authLoginTextView.setLayoutParams(wxLayoutParams);
        // setTextSize is given pixels here, so the dp value is converted first; passing 14
        // directly would be read as 14px.
        authLoginTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, 14));
        authLoginTextView.setTextColor(ContextCompat.getColor(context , R.color.colorPrimary));
        authLoginTextView.setText("手机号码登陆");

        CustomViewClickListener phoneLoginListener = (context2, view) -> {
            goToLogin(context2);
            OneKeyLoginClient.getInstance().finishAuthPage();
        };

        builder.addCustomView(authLoginTextView,false,false, phoneLoginListener);


        // Brand image of 300dp by 11.5dp, centred and placed 145dp above the bottom. It has no
        // click listener.
        AppCompatImageView authLogoImageView = new AppCompatImageView(context);
        RelativeLayout.LayoutParams logoLayoutParams = new RelativeLayout.LayoutParams(
                DensityUtils.dpToPx(context, 300), DensityUtils.dpToPx(context, 11.5f)
        );
        logoLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        logoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        logoLayoutParams.setMargins(0,  0, 0, DensityUtils.dpToPx(context, 145));
        authLogoImageView.setLayoutParams(logoLayoutParams);
        authLogoImageView.setImageResource(R.drawable.brand);
        authLogoImageView.setBackgroundColor(Color.TRANSPARENT);

        builder.addCustomView(authLogoImageView,false,false, null);


        // WeChat button of 136dp by 32dp, placed 91dp above the bottom, which puts it below the
        // brand image (145dp up).
        AppCompatImageView wxImageView = new AppCompatImageView(context);
        int imageWidth = DensityUtils.dpToPx(context, 136);
        int imageHeight = DensityUtils.dpToPx(context, 32);
        RelativeLayout.LayoutParams wlParams = new RelativeLayout.LayoutParams(
                imageWidth, imageHeight
        );
        wlParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        wlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        wlParams.setMargins(0,  0, 0, DensityUtils.dpToPx(context, 91));
        wxImageView.setLayoutParams(wlParams);
        wxImageView.setImageResource(R.drawable.wechat_login);
        wxImageView.setBackgroundColor(Color.TRANSPARENT);

        CustomViewClickListener wxLoginListener = new CustomViewClickListener() {
            @Override
            public void onClick(Context clickContext, View view) {

                view.setEnabled(false);
                Platform.getInstance().login(new WeChatCallback() {
                    @Override
                    public void onResponse(BaseResp baseResp) {

                        // The response is cast to SendAuth.Resp before errCode is checked. On
                        // ERR_OK its code goes to wxLogin using the context the dialog was built
                        // with; on any other code the auth page is closed.
                        SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {

                            loginWithWeChatCode(context, resp.code);
                        } else {

                            OneKeyLoginClient.getInstance().finishAuthPage();
                        }
                    }
                });
                view.setEnabled(true);
            }
        };
        builder.addCustomView(wxImageView,false,false, wxLoginListener);

        return builder.build();
    }

    public static void initOneKeyLogin(Context context) {

        OneKeyLoginClient.getInstance().init(context, OnKeyLogin.AppId.value(), new InitListener() {
                    @Override
                    public void onResult(int code, String content) {

                        // status text is built but not shown
                        new StringBuilder().append("一键登录初始化：").append(code == 1022 ? "" : "").toString();
                    }
                });
    }

    /**
     * Login state depends only on whether a non-empty session id is stored; a null context counts
     * as logged out.
     */
    public static boolean isLoggedIn(Context context) {

        if (context == null) { return false; }
        String sessionId = SessionUtils.getSessionId(context);
        return EmptyChecks.isStringNotEmpty(sessionId);
    }

    /**
     * Preloading is skipped for logged-in users and when READ_EXTERNAL_STORAGE is not granted. The
     * preload result is ignored.
     */
    public static void preloadAuth(Context context) {

        if (LoginHelper.isLoggedIn(context)) { return; }

        if (PermissionUtils.hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {

            OneKeyLoginClient.getInstance().preload(new PreloadListener() {
                        @Override
                        public void onResult(int code, String content) { }
                    });
        }
    }

    /**
     * Posts the WeChat auth code. A failed response closes the auth page and shows the server
     * message. On success, an isBindPhone value below 1 opens InputNewMobileActivity with newBind
     * set, and the auth page is closed in both cases.
     */
    public static void wxLogin(final Context context, String code) {

        Map<String, Object> params = new HashMap<>();
        params.put("code", code);

        HttpClientHelper.newInstance(context, true).post("https://api.shop.example/shop/open/auth/wxLogin", params, response -> {

            if (!response.isSuccess()) {

                OneKeyLoginClient.getInstance().finishAuthPage();
                ToastUtil.showToast(context, response.msg);
                return;
            }

            JSONObject json = JSONObject.parse(response.data);
            int isBindPhone = json.getInt("isBindPhone");

            if (isBindPhone < 1) {

                Intent intent = new Intent(context, InputNewMobileActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is needed because context may not be an Activity, and
                // Android requires the flag when an activity is started from any other context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("newBind", true);
                context.startActivity(intent);
            }

            //关闭授权页面
            OneKeyLoginClient.getInstance().finishAuthPage();
        });
    }

    public static void login(final Context context) {

        if (PermissionUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {

            // setAuthUiConfig must run before openAuthPage so the page opens with this dialog's
            // layout.
            OneKeyLoginClient.getInstance().setAuthUiConfig(createLoginDialog(context));
            OneKeyLoginClient.getInstance().openAuthPage(false, (i, s) -> {

                // Any open result other than 1000 falls back to the login page and closes the auth
                // page.
                if (i != 1000) {

                    goToLogin(context);
                    OneKeyLoginClient.getInstance().finishAuthPage();
                }
            }, (j, data) -> {

                // Only result 1000 passes its data on as the token JSON.
                if (j == 1000) {

                    loginWithToken(context, data);
                }
            });
        } else {

            // Without READ_PHONE_STATE the one-key path is skipped entirely.
            openLoginPage(context);
        }
    }

    /**
     * Starts LoginActivity in a new task, so it works from application contexts as well as from
     * activities.
     */
    public static void openLoginPage(Context context) {

        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
