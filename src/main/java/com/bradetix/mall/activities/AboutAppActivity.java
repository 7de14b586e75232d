package com.bradetix.mall.activities;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import base.common.app.util.Navigator;

import com.bradetix.mall.R;

//关于屏幕
public class AboutAppActivity extends DeprecatedBaseActivity {

    @Override
    public void setupTitle() {
        titleBar.setShowBottomLine(false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the service agreement id is tested, so every other view routed here, the privacy
        // policy text included, opens the privacy policy page.
        if (v.getId() == R.id.serviceAgreementText) {
            Navigator.openWebPage(context, "/admin/view/open/service.html");//服务协议
        } else {
            Navigator.openWebPage(context, "/admin/view/open/privacy/policy.html");//隐私政策
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setContentView(R.layout.activity_about_app);
        TextView versionText = findViewById(R.id.versionText);
        versionText.setText("版本 ");
        // getVersionName returns an empty string when the lookup fails, so the label then shows
        // only the prefix.
        versionText.append(getVersionName());

        //服务协议
        findViewById(R.id.serviceAgreementText).setOnClickListener(this);
        //隐私政策
        findViewById(R.id.privatePolicyText).setOnClickListener(this);
        TextView appInfoText = findViewById(R.id.appInfoText);
        appInfoText.setText("示例公司 版权所有\n");
        appInfoText.append("Copyright©2019-2021 示例 All Rights Reserved");
    }

    //获取版本名称
    public final String getVersionName() {
        try {
            // Flags 0 asks for the basic PackageInfo, which already carries versionName.
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

}
