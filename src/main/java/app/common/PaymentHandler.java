/*
 * Starts an Alipay or WeChat payment, using the payment method fixed at construction, and reports
 * the outcome through PayCallback. pay reads the aliPay string or the wxPay object from the server
 * data, hands it to PayHelper or Platform, and maps each SDK result to onSuccess or onFailure. A
 * PayWay other than these two does nothing.
 */
package app.common;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bradetix.mall.entity.JSONObject;
import com.bradetix.mall.enums.PayWay;
import com.bradetix.mall.util.Platform;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.Map;

import app.wechat.WeChatCallback;

public class PaymentHandler {

    public final Context context;
    public final PayWay payWay;

    public PaymentHandler(Context context, PayWay payWay) {

        this.context = context;
        this.payWay = payWay;
    }

    public static PaymentHandler create(Context context, PayWay payWay) {

        return new PaymentHandler(context, payWay);
    }

    public void pay(JSONObject data, PayCallback callback) {

        switch (payWay) {

            case AliPay: {

                // Alipay needs an Activity; with any other context no payment starts and neither
                // callback runs.
                if (context instanceof Activity) {

                    Activity activity = (Activity)context;
                    String payParams = data.getString("aliPay");
                    if (!EmptyChecks.isStringNotEmpty(payParams)) {

                        callback.onFailure();
                        return;
                    }

                    PayHelper payHelper = new PayHelper(activity);
                    payHelper.pay(payParams, new PayHelper.PayCallback() {
                        @Override
                        public void onResult(Map<String, String> resultMap) {

                            String resultStatus = resultMap.get("resultStatus");
                            // Only a resultStatus of "9000" counts as success. Any other value,
                            // including a missing one, is a failure.
                            if (TextUtils.equals(resultStatus, "9000")) {

                                callback.onSuccess();
                            } else {

                                callback.onFailure();
                            }
                        }
                    });
                }
                break;
            }

            case WXPay: {

                JSONObject resObj = data.getJSONObject("wxPay");
                // The wxPay object is converted to an org.json.JSONObject for Platform.pay.
                // errCode 0 means success, and every other code means failure.
                Platform.getInstance().pay(new org.json.JSONObject(resObj), new WeChatCallback() {
                    @Override
                    public void onResponse(BaseResp baseResp) {

                        if (baseResp.errCode == 0) {

                            callback.onSuccess();
                        } else {

                            callback.onFailure();
                        }
                    }
                });

                break;
            }
        }
    }

    public interface PayCallback {

        void onSuccess();
        void onFailure();
    }
}
