/*
 * Shows the user's delivery addresses in a list and offers a button that opens the editor to add a
 * new one. onCreate builds the adapter and shows the loading state. onResume fetches the list each
 * time the screen becomes visible, so returning from an add or edit shows fresh data. The response
 * payload is parsed into Address objects and handed to the adapter, or an error view is shown with
 * the server message.
 */
package com.bradetix.mall.setting.activity;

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

import app.common.EmptyChecks;
import app.common.HttpClientHelper;
import app.mall.core.shop.adapter.AddressAdapter;
import app.view.binding.ViewId;
import app.listener.DebouncedClickListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AddressListActivity extends BaseActivity {
    
    @ViewId(R.id.btn_add)
    public Button addButton;
    
    public AddressAdapter addressAdapter;
    
    /**
     * Always returns a list, never null. A blank string, text not wrapped in brackets, or a parse
     * exception all leave the empty list created at the start.
     */
    public final List<Address> parseAddresses(String strJson) {
        List<Address> addresses = new ArrayList<>();
        if (EmptyChecks.isStringNotEmpty(strJson)) {
            // Only a JSON array is parsed. An object such as {"id":1} is skipped and yields an
            // empty list.
            if (strJson.startsWith("[") && strJson.endsWith("]")) { // 是数组的情况
                try {
                    Type type = new TypeToken<List<Address>>() {
                    }.getType();
                    // The TypeToken keeps the element type, so Gson builds Address objects.
                    addresses = new Gson().fromJson(strJson, type);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        
        return addresses;
    }
    
    public final void loadAddresses() {
        HttpClientHelper.newInstance(context, true).get("https://mall.example/shop/app/address/list", new HttpClientHelper.ResponseCallback() {
            @Override
            public void onResult(RestResponse response) {
                if (response.isSuccess()) {
                    List<Address> addresses = parseAddresses(response.data);
                    // Replaces the adapter's whole data set on each load, so repeated onResume
                    // calls do not pile up duplicates, then refreshes the view.
                    addressAdapter.replaceAddresses(addresses, true);
                    addressAdapter.notifyDataSetChanged();
                    showContent();
                } else {
                    showError(R.drawable.img_load_failed, response.msg, null);
                }
            }
        });
    }

    @Override
    public void initViews() {

        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setBackTitle("我的收货地址");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);

        findViews(R.id.list_view);
        addressAdapter = new AddressAdapter(context);
        addressAdapter.setSelectedId(0);
        ((ListView) findViewById(R.id.list_view)).setAdapter(addressAdapter);
        
        addButton.setText("添加收货地址");
        addButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                Intent intent = new Intent(context, AddressEditActivity.class);
                startActivity(intent);
            }
        });

        // The loading state stays until the first callback from loadAddresses switches to content
        // or the error view.
        showLoading();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Reloading here covers both the first display and every return from AddressEditActivity
        // after a save or delete.
        loadAddresses();
    }
}
