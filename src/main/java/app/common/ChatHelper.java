/*
 * Wraps the chat SDK: one-time setup, logging the stored user in or out, and opening the chat
 * screen. Opening the chat screen needs a recorded chat login and otherwise sends the user to the
 * app login flow. The login and logout callbacks do nothing, so their outcome shows only in the
 * client's login state.
 */
package app.common;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import app.db.UserDataStore;

import com.em.ui.activity.EMChatActivity;
import com.em.ui.entity.CardMessage;
import com.bradetix.mall.entity.User;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.EMClient;
import com.hyphenate.helpdesk.easeui.UIProvider;

/**
 * @Description 聊天工具类
 */
public class ChatHelper {

    public static void logoutIfLoggedIn() {
        if (EMClient.getInstance().isLoggedInBefore()) {
            //退出登录
            EMClient.getInstance().logout(true, new EMCallBack() {
                @Override
                public void onSuccess() {
                    //退出成功
                }

                @Override
                public void onError(int code, String error) {
                    //退出失败
                }

                @Override
                public void onProgress(int progress, String status) {
                    //正在退出
                }
            });
        }
    }

    public static void initChatSdk(Application application) {
        ChatClient.Options options = new ChatClient.Options();
        options.setAppkey("YOUR_APP_KEY");
        options.setTenantId("YOUR_TENANT_ID");
        // If SDK init fails, the UI layer is left uninitialized and the method returns quietly
        // without reporting an error.
        if (!ChatClient.getInstance().init(application, options)) {
            return;
        }
        UIProvider.getInstance().init(application);
    }

    public static void loginChat(Context context) {
        User user = UserDataStore.load(context);
        // Chat login is skipped unless the stored user has a positive id and a non-empty password.
        // The id's decimal text is the chat user name, so uid 1024 logs in as "1024".
        if (user.getUid() > 0 && EmptyChecks.isStringNotEmpty(user.getPassword())) {
            String userName = String.valueOf(user.getUid());
            EMClient.getInstance().login(userName, user.getPassword(), new EMCallBack() {

                @Override
                public void onSuccess() {
                    //登录成功
                }

                @Override
                public void onError(int code, String message) {
                    //登录失败
                }

                @Override
                public void onProgress(int progress, String status) {
                    //正在登录
                }
            });
        }
    }

    public static void openChat(Context context) {
        openChatWithCard(context, null);
    }

    public static void openChatWithCard(Context context, CardMessage message) {
        // Without a recorded chat login, the app login screen opens instead and the chat screen is
        // not shown.
        if (!EMClient.getInstance().isLoggedInBefore()) {
            LoginHelper.login(context);
            return;
        }
        Intent intent = new Intent(context, EMChatActivity.class);
        intent.putExtra("extra_service_im_number", "YOUR_SERVICE_IM_NUMBER");
        intent.putExtra("extra_title_name", "\u661f\u6cb3\u5ba2\u670d");
        // The card extra is keyed by CardMessage's class name; openChat passes null, so no card is
        // attached.
        if (message != null) {
            intent.putExtra(CardMessage.class.getName(), message);
        }
        context.startActivity(intent);
    }
}
