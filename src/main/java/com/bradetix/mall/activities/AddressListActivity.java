/*
 * Lists the user's delivery addresses and, when opened with isFromChooseActivity set, returns the
 * tapped address to the caller. setupTitle reads the preselected addressId and that flag from the
 * intent, and onCreate hands both to AddressListAdapter. onResume reloads the list from the server
 * each time the screen comes back, so addresses added in EditAddressActivity show up without extra
 * wiring. The add button stays hidden until a load succeeds.
 */
package com.bradetix.mall.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.common.app.listener.AddressSelectListener;
import base.common.app.util.JsonUtil;
import base.common.app.util.InjectView;
import base.common.app.util.EmptyUtil;
import base.common.app.util.Http;

import com.bradetix.mall.R;
import com.bradetix.mall.adapters.AddressListAdapter;
import com.bradetix.mall.entities.Result;

//收货地址列表
@SuppressLint("NonConstantResourceId")
public class AddressListActivity extends DeprecatedBaseActivity implements AddressSelectListener {

    @InjectView(R.id.addButton)
    public TextView addButton;
    public AddressListAdapter adapter;
    public int addressId;
    public boolean fromChooseActivity;

    @Override
    public void setupTitle() {
        titleBar.setTitle("选择收货地址");
        Intent i = getIntent();
        // Defaults to 0 when the caller passes no id, and is handed to the adapter as the selected
        // entry.
        addressId = i.getIntExtra("addressId", 0);
        fromChooseActivity = i.getBooleanExtra("isFromChooseActivity", false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);

        addButton.setText("添加收货地址");
        // Stays hidden until a list load succeeds; handleListResult shows or hides it according to
        // the result.
        addButton.setVisibility(View.GONE);
        addButton.setOnClickListener(this);

        RecyclerView recylerView = findViewById(R.id.recylerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recylerView.setLayoutManager(layoutManager);

        adapter = new AddressListAdapter(context);
        adapter.setListener(this);
        adapter.fromChooseActivity = fromChooseActivity;
        adapter.setSelectedId(addressId);
        recylerView.setAdapter(adapter);
        showLoadWaitView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here rather than in onCreate also refreshes the list after returning from the
        // edit screen.
        loadAddresses();
    }

    //获取收货地址列表
    public final void loadAddresses() {
        Http.with(context).url("/shop/app/address/list").get(result -> handleListResult(result));
    }

    private void handleListResult(Result result) {
        if (result.isSuccessful()) {
            addButton.setVisibility(View.VISIBLE);
            showContent();
            // Parses result.data into addresses, passes them to the adapter together with true,
            // and then redraws the whole list.
            adapter.addItems(JsonUtil.parseAddressList(result.data), true);
            adapter.notifyDataSetChanged();
        } else {
            addButton.setVisibility(View.GONE);
            showLoadError(result.msg);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.addButton) {
            Intent i = new Intent(context, EditAddressActivity.class);
            // Passes the choosing flag on to the edit screen.
            i.putExtra("isFromChooseActivity", fromChooseActivity);
            startActivity(i);
        }
    }

    @Override
    public void onAddressSelected(String address) {
        if (EmptyUtil.isEmpty(address)) {
            return;
        }
        // When the screen was opened only to manage addresses, a selection changes nothing. Only
        // in choosing mode is the address sent back as the "address" extra with RESULT_OK, after
        // which the screen closes.
        if (!fromChooseActivity) {
            return;
        }
        Intent i = new Intent();
        i.putExtra("address", address);
        setResult(Activity.RESULT_OK, i);
        finish();
    }

}
