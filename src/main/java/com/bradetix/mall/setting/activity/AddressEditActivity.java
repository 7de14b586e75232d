/*
 * Adds a new delivery address or edits an existing one passed in the intent extra "address".
 * initViews reads that extra and picks the title, and onCreate fills the fields and wires one
 * debounced listener. That listener serves the district picker, the save button and, when editing,
 * the title bar's delete action. saveAddress validates the fields in order and posts them,
 * including the id only when one exists, so the server can tell create from update. A successful
 * save or delete closes the screen.
 */
package com.bradetix.mall.setting.activity;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.bradetix.mall.R;
import com.bradetix.mall.common.base.BaseActivity;
import com.bradetix.mall.common.dialog.Alert;
import com.bradetix.mall.common.dialog.Loading;
import com.bradetix.mall.common.widget.TitleBar;
import com.bradetix.mall.entity.Address;
import com.bradetix.mall.entity.District;
import com.bradetix.mall.entity.RestResponse;
import com.bradetix.mall.setting.dialog.ChooseDistrict;

import app.common.EmptyChecks;
import app.common.HttpClientHelper;
import app.common.ToastUtil;
import app.view.binding.ViewId;
import app.view.filter.InputFilterImpl;
import app.listener.DebouncedClickListener;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 添加/编辑收货地址
 */
public class AddressEditActivity extends BaseActivity {
    
    @ViewId(R.id.et_nickname)
    public EditText nameEdit;
    @ViewId(R.id.et_mobile)
    public EditText phoneEdit;
    @ViewId(R.id.tv_choose_district)
    public TextView areaText;
    @ViewId(R.id.et_street)
    public EditText addressEdit;
    @ViewId(R.id.btn_save)
    public Button saveButton;
    @ViewId(R.id.checkbox)
    public CheckBox defaultCheckBox;
    
    public View.OnClickListener clickListener;
    
    /**
     * Mirrors the checkbox. It starts from the passed address and is then updated on every check
     * change.
     */
    public boolean isDefault;
    
    /**
     * Null until an address is passed in or a district is chosen. A district chosen on the add
     * screen creates an Address with id 0, which saveAddress treats as new.
     */
    public Address address;
    
    public ChooseDistrict districtDialog = null;
    
    /**
     * Stops at the first failing check with a toast, checking in this order: name, phone, region,
     * then street. Only text emptiness is checked here. Phone format is left to the server, whose
     * msg is shown on failure.
     */
    public final void saveAddress() {
        String name = nameEdit.getText().toString();
        if (!EmptyChecks.isStringNotEmpty(name)) {
            ToastUtil.showToast(context, "收货人姓名不能为空");
            return;
        }
        
        String phone = phoneEdit.getText().toString();
        if (!EmptyChecks.isStringNotEmpty(phone)) {
            ToastUtil.showToast(context, "收货人手机号码不能为空");
            return;
        }
        
        // Region text lives on the Address object, not in an EditText, so a fresh screen fails
        // here until the district dialog has filled it.
        if (address == null || !EmptyChecks.isStringNotEmpty(address.getAddress())) {
            ToastUtil.showToast(context, "请选择收货人所在区域");
            return;
        }
        
        String detail = addressEdit.getText().toString();
        if (!EmptyChecks.isStringNotEmpty(detail)) {
            ToastUtil.showToast(context, "请选择收货人详细街道地址");
            return;
        }
        
        Map<String, Object> data = new HashMap<>();
        // Sending id only when it is positive lets one endpoint serve both cases. For example, an
        // edited address with id 12 sends id 12, while a new one omits the key.
        if (address != null && address.getId() > 0) {
            data.put("id", address.getId());
        }

        data.put("name", name);
        data.put("phone", phone);
        data.put("address", address.getAddress());
        data.put("address1", detail);
        // The boolean is sent as 1 or 0, matching the isDefault value read in initViews.
        if (isDefault) {
            data.put("isDefault", 1);
        } else {
            data.put("isDefault", 0);
        }

        if (loading == null) {
            loading = new Loading(context);
        }
        loading.setMessage("保存中...");
        loading.show();

        HttpClientHelper.newInstance(context, true).post("https://mall.example/shop/app/address/saveOrUpdate", data, new HttpClientHelper.ResponseCallback() {

            @Override
            public void onResult(RestResponse response) {
                loading.dismiss();

                if (response.isSuccess()) {
                    ToastUtil.showLayoutToast(context, "保存成功");
                    // Closing after success returns to the list, whose onResume reloads the
                    // addresses.
                    finish();
                } else {
                    ToastUtil.showToast(context, response.msg);
                }
            }
        });
    }
    
    /**
     * The delete action is wired only in edit mode, where address is non-null with a positive id.
     * Nothing is sent until the user confirms.
     */
    public final void showDeleteDialog() {
        if (alert == null) {
            alert = new Alert();
        }
        alert.setMessage("您确定删除吗？");
        alert.setModel(Alert.Model.Normal);
        alert.setConfirmListener(new Alert.ConfirmListener() {
            @Override
            public void onConfirm() {
                // 立马删除该地址信息
                Map<String, Object> data = new HashMap<>();
                data.put("addressId", address.getId());
                if (loading == null) {
                    loading = new Loading(context);
                }
                loading.setMessage("删除中...");
                loading.show();
                HttpClientHelper.newInstance(context, true).post("https://mall.example/shop/app/address/remove", data, new HttpClientHelper.ResponseCallback() {
                    @Override
                    public void onResult(RestResponse response) {
                        loading.dismiss();
                        if (response.isSuccess()) {
                            ToastUtil.showLayoutToast(context, "删除成功");
                            finish();
                        } else {
                            ToastUtil.showToast(context, response.msg);
                        }
                    }
                });
            }
        });
        alert.showDialog(getSupportFragmentManager());
    }
    
    @Override
    public void initViews() {
        // initData is called here so clickListener exists before the title bar's right action
        // receives it.
        initData();
        TitleBar titleBar = findViewById(R.id.title_bar);
        
        // Reading the extra here sets address and isDefault before onCreate fills the fields and
        // the checkbox from them.
        Serializable serializableAddress = getIntent().getSerializableExtra("address");
        if (serializableAddress != null) {
            address = (Address) serializableAddress;
            isDefault = (address.getIsDefault() == 1);
        }
        
        // A missing address or an id of 0 or less means add mode, so only the back title is shown
        // and no delete action is offered.
        if (address == null || address.getId() <= 0) {
            titleBar.setBackTitle("添加收货地址");
        } else {
            // The title bar's right button reuses clickListener, and the listener recognizes it by
            // the id right_button.
            titleBar.setBackTitleAndRightAction("修改收货地址", clickListener);
        }
    }

    @Override
    public void initData() {
        clickListener = new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                int id = v.getId();
                if (id == R.id.tv_choose_district) {
                    // 弹出收货人所在区域选择框
                    chooseDistrict();
                } else if (id == R.id.btn_save) {
                    saveAddress();
                } else if (id == R.id.right_button) {
                    showDeleteDialog();
                }
            }
        };
    }
    
    /**
     * 选择所在区域弹窗
     */
    public final void chooseDistrict() {
        // The dialog is reused across opens, but the listener is replaced on every open.
        if (districtDialog == null) {
            districtDialog = new ChooseDistrict();
        }
        districtDialog.setListener(new ChooseDistrict.DistrictListener() {

            @Override
            public void onDistrictSelected(District p, District c, District d) {
                if (address == null) {
                    address = new Address();
                }
                // Province, city and district names are joined with single spaces into the one
                // region string that is saved and displayed.
                address.setAddress(p.getName() + " " + c.getName() + " " + d.getName());
                areaText.setText(address.getAddress());

            }
        });
        districtDialog.showDialog(getSupportFragmentManager());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_edit);

        // One shared filter instance is combined with a different length cap for each field.
        // Without filters set here, the fields have no length limit.
        InputFilter filter = new InputFilterImpl();

        // 姓名的输入最多只能是6个字符
        InputFilter nameFilters[] = new InputFilter[] {
            filter, new InputFilter.LengthFilter(6)
        };
        nameEdit.setFilters(nameFilters);

        // 详细地址最多输入100个字符
        InputFilter addrFilters[] = new InputFilter[] {
            filter, new InputFilter.LengthFilter(100)
        };
        addressEdit.setFilters(addrFilters);

        // 设置修改所在区域点击
        areaText.setOnClickListener(clickListener);
        
        // 保存按钮
        saveButton.setText("保存并使用");
        saveButton.setOnClickListener(clickListener);
        // Seeds the checkbox from the isDefault value read in initViews before the change listener
        // is attached, so this initial set does not go through the listener.
        defaultCheckBox.setChecked(isDefault);
        defaultCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isDefault = isChecked;
            }
        });
        
        // 显示收货地址信息
        if (address != null) {
            nameEdit.setText(address.getName());
            phoneEdit.setText(address.getPhone());
            areaText.setText(address.getAddress());
            addressEdit.setText(address.getAddress1());
        }

    }

}
