/*
 * Shows the new-user gift bag as a transparent dialog that can't be cancelled, so the close button
 * is the way out. However it closes, onDismiss clears the cached new-user coupon and sends the
 * coupon request.
 */
package com.bradetix.mall.mall.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.bradetix.mall.R;
import com.bradetix.mall.common.base.BaseDialog;
import com.bradetix.mall.entity.RestResponse;

import app.common.CacheProperties;
import app.common.HttpClientHelper;

public class NewUserGiftBag extends BaseDialog implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        // Disabled first so a second tap can't call dismiss again before the dialog is gone.
        view.setEnabled(false);

        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.TransparentDialog);
        width = ViewGroup.LayoutParams.WRAP_CONTENT;
        height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Back presses and outside touches do not close the dialog.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.new_user_gift_bag, container, false);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // This runs on every dismissal, and its result is ignored. The login's cached coupon is
        // spent with it, so the gift bag does not come back on the next resume.
        CacheProperties.writeCache(context, "new.user.coupon.properties", "");
        HttpClientHelper helper = HttpClientHelper.newInstance(context, false);
        String url = "https://mall.example/shop/app/userInfo/getCoupon";
        helper.get(url, new HttpClientHelper.ResponseCallback() {

            @Override
            public void onResult(RestResponse r) {

            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // close_button is the only view in this class that gets a listener.
        view.findViewById(R.id.close_button).setOnClickListener(this);
    }
}
