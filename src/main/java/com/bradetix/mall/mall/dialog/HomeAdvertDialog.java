/*
 * Shows a home-page advert as a transparent dialog: the image comes from advertData's "image"
 * field, and tapping the image opens its "route" field as an ACTION_VIEW intent. advertData is
 * written to the instance-state bundle and read back in onCreate, so a recreated dialog has it
 * again before onViewCreated loads the image. The close button and the image share onClick, which
 * disables the tapped view and dismisses before doing anything else.
 */
package com.bradetix.mall.mall.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.bradetix.mall.R;
import com.bradetix.mall.common.base.BaseDialog;
import com.bradetix.mall.entity.JSONObject;
import com.bradetix.mall.util.GlideUtils;

import app.common.DensityUtils;
import app.common.UrlUtil;

/**
 * 首页广告
 */
public class HomeAdvertDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Must be set through setAdvertData before the dialog is shown, and is kept when the dialog is
     * recreated. onViewCreated and onClick read it without a null check.
     */
    public JSONObject advertData=null;

    public HomeAdvertDialog() {
    }

    public void setAdvertData(JSONObject advertData) {
        this.advertData = advertData;
    }

    @Override
    public void onClick(View view) {
        // Disabling the view first stops a quick second tap from opening the route twice while the
        // dismissal runs.
        view.setEnabled(false);
        dismiss();
        if (view.getId() == R.id.advert_image) {
            String route = advertData.getString("route");
            // An empty route makes the image tap act as a plain close.
            if (!route.isEmpty()) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(route));
                // Starting an activity from a context that is not an Activity needs
                // FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bundle is non-null only when the dialog is being recreated, and the key must match
        // the one written in onSaveInstanceState.
        if (savedInstanceState != null) {
            advertData = (JSONObject) savedInstanceState.getSerializable("advertData");
        }
        setStyle(DialogFragment.STYLE_NORMAL, R.style.TransparentDialog);
        width = ViewGroup.LayoutParams.WRAP_CONTENT;
        height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("advertData", advertData);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.home_advert_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImageView advert_image = view.findViewById(R.id.advert_image);
        String url = advertData.getString("image");
        // The stored path goes through UrlUtil.toFullUrl before loading, and the corner radius is
        // 3dp converted to pixels.
        GlideUtils.loadRoundImage(context, advert_image, UrlUtil.toFullUrl(url), DensityUtils.dpToPx(context, 3));

        view.findViewById(R.id.dialog_close).setOnClickListener(this);
        advert_image.setOnClickListener(this);
    }
}
