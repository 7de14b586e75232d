package app.wechat;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Receives WeChat's answer to a login, share or payment request: errCode 0 (ERR_OK) on success.
 */
public interface WeChatCallback {
    void onResponse(BaseResp resp);
}
