/*
 * Lets the user pick a delivery address and hands the choice back to the screen that opened this
 * one. onCreate builds the list with the preselected id from the "checkedId" extra and shows the
 * loading state. onResume then fetches the list every time the screen comes to the front, so an
 * address added in AddressEditActivity appears on return. Tapping a row returns that Address with
 * RESULT_OK and closes the screen. The "isAdd" extra opens the editor straight away.
 */
package com.bradetix.mall.mall.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradetix.mall.R;
import com.bradetix.mall.common.base.BaseActivity;
import com.bradetix.mall.common.widget.TitleBar;
import com.bradetix.mall.entity.Address;
import com.bradetix.mall.entity.RestResponse;
import com.bradetix.mall.setting.activity.AddressEditActivity;

import app.view.binding.ViewId;
import app.listener.DebouncedClickListener;
import app.mall.core.shop.adapter.AddressAdapter;
import app.common.EmptyChecks;
import app.common.HttpClientHelper;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
@SuppressLint("NonConstantResourceId")
public class AddressChooseActivity extends BaseActivity {
    /**
     * onCreate only touches this button after the findViews call.
     */
    @ViewId(R.id.bt_user_address)
    public Button addAddressButton;
    /**
     * Created once in onCreate; each reload in loadAddresses refills this same adapter.
     */
    public AddressAdapter addressAdapter;

    @Override
    public void initViews() {
        TitleBar titleBar = findViewById(R.id.titlebar);
        titleBar.setBackTitle("选择收货地址");
    }

    /**
     * @param addressJSON -
     * @return -
     */
    public final List<Address> parseAddressList(String addressJSON) {
        // This empty list is the result for empty text, for text not wrapped in square brackets,
        // and for a Gson failure. For example, "{}" returns it without calling Gson.
        List<Address> addressList = new ArrayList<>();
        if (EmptyChecks.isStringNotEmpty(addressJSON)
                && addressJSON.startsWith("[")
                && addressJSON.endsWith("]")) {
            try {
                // The anonymous TypeToken keeps the generic type List<Address>, so Gson builds
                // Address objects instead of plain maps.
                return new Gson().fromJson(addressJSON, new TypeToken<List<Address>>() {
                }.getType());
            } catch (Exception e) {
                // After a parse error the method falls through to the empty list, so the screen
                // shows no rows rather than crashing.
                e.printStackTrace();
            }
        }
        return addressList;
    }

    /**
     * 加载地址
     */
    public final void loadAddresses() {
        //加载数据
        HttpClientHelper.newInstance(context, true).get(
                "https://api.example/shop/app/address/list",
                new HttpClientHelper.ResponseCallback() {
                    /**
                     * 结果回调
                     *
                     * @param response {@link RestResponse}
                     */
                    @Override
                    public void onResult(RestResponse response) {
                        // On success the adapter is refilled and redrawn, then showContent
                        // replaces the loading state set in onCreate.
                        if (response.isSuccess()) {
                            //解析出地址列表
                            List<Address> dataList = parseAddressList(response.data);
                            //数据填充
                            addressAdapter.replaceAddresses(dataList, true);
                            addressAdapter.notifyDataSetChanged();
                            //界面显示
                            showContent();
                        } else {
                            // On failure the full-screen error view shows the server's message.
                            showError(R.drawable.iv_failure, response.msg, null);
                        }
                    }
                }
        );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_choose);
        // This runs before addAddressButton is used further down.
        findViews(R.id.list);
        //页面参数
        Intent intent = getIntent();
        //默认选中的ID
        int checkedId = intent.getIntExtra("checkedId", 0);

        //依次数据填充,选择回调
        ListView listView = findViewById(R.id.list);
        //地址适配器
        addressAdapter = new AddressAdapter(context);
        //设置选择
        addressAdapter.setSelectedId(checkedId);
        // The adapter already holds the preselected id before it is attached. Rows arrive later,
        // from onResume.
        listView.setAdapter(addressAdapter);
        //地址选择
        listView.setOnItemClickListener((parent, view, position, id) -> {
            //挑选的地址
            Address item = addressAdapter.getItem(position);
            //返回数据
            Intent result = new Intent();
            // The caller reads the chosen Address under the "address" key. The empty list leaves
            // nothing to tap.
            result.putExtra("address", item);
            //设置结果
            setResult(RESULT_OK, result);
            //关闭界面
            finish();
        });
        //添加收货地址按钮
        addAddressButton.setText("添加收货地址");
        // Taps go through DebouncedClickListener, and only its onDebouncedClick opens the editor.
        addAddressButton.setOnClickListener(new DebouncedClickListener() {
            /**
             * 节流后的点击事件处理
             *
             * @param view 事件触发的视图
             */
            @Override
            public void onDebouncedClick(View view) {
                // The editor is started without expecting a result. The new address reaches this
                // list through the reload in onResume.
                Intent intent = new Intent(context, AddressEditActivity.class);
                startActivity(intent);
            }
        });
        //显示加载中
        showLoading();
        // With "isAdd" true, the editor opens on top right away. The list behind it still loads
        // when this screen resumes.
        boolean addNow = intent.getBooleanExtra("isAdd", false);
        if (addNow) {
            Intent jump = new Intent(context, AddressEditActivity.class);
            startActivity(jump);
        }
    }

    @Override
    public void onResume() {
        // This runs after onCreate and again after every return from the editor, so each visit
        // triggers a fresh request.
        super.onResume();
        //加载地址
        loadAddresses();
    }

}
