/*
 * Adds or edits one shipping address. setupTitle reads the intent's address JSON and
 * isFromChooseActivity flag, sets the title, and fills a fresh AddressBean through parseAddress.
 * onCreate expects that bean to be ready when it copies it into the inputs and the default
 * checkbox. The district picker and the default toggle write back into the bean. saveAddress
 * validates the inputs, posts them with the bean's id and isDefault, and goes back after the
 * success toast closes.
 */
package com.bradetix.mall.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import lib.common.app.listener.DistrictSelectListener;
import lib.common.app.util.ApiClient;
import lib.common.app.util.JsonUtils;
import lib.common.app.util.StringUtils;
import lib.common.app.util.ViewId;

import com.bradetix.mall.R;
import com.bradetix.mall.dialogs.ChooseDistrict;
import com.bradetix.mall.dialogs.IToast;
import com.bradetix.mall.entities.AddressBean;
import com.bradetix.mall.entities.District;
import com.bradetix.mall.entities.Params;
import com.bradetix.mall.entities.Result;

import org.json.JSONObject;

@SuppressLint("NonConstantResourceId")
public class EditAddressActivity extends DeprecatedBaseActivity implements DistrictSelectListener {

	/**
	 * Working bean. saveAddress takes name, phone, district and street from the inputs, but takes
	 * id and isDefault from here.
	 */
	public AddressBean address;

	@ViewId(R.id.name)
	public EditText nameInput;
	@ViewId(R.id.phone)
	public EditText phoneInput;
	@ViewId(R.id.district)
	public TextView districtView;
	@ViewId(R.id.street)
	public EditText streetInput;
	@ViewId(R.id.default_checkbox)
	public ImageView defaultCheckbox;
	@ViewId(R.id.save)
	public TextView saveButton;

	/**
	 * From the intent extra; it forces the "修改地址" title and switches the save label to "保存并使用".
	 */
	public boolean fromChooseActivity;	// 是否来自地址选择.

	/**
	 * Created on first use and reused for later picks.
	 */
	public ChooseDistrict districtPicker = null;

	// 保存地址反馈.
	private void onSaveResult(Result result) {
		// Closed first so the dialog goes away whatever the outcome.
		loadingDialog.dismiss();

		if (!result.isSuccessful()) {
			IToast.create(getSupportFragmentManager()).showText(result.msg);
			return;
		}

		// 地址保存成功, 直接页面返回.
		IToast.create(getSupportFragmentManager()).withDismissListener(() -> onBackPressed()).setAutoDismiss(true).showText("保存成功");
	}

	// 保存地址请求
	public final void saveAddress() {
		final String name = nameInput.getText().toString();
		// Fields are checked in screen order: name, phone, district, street. The first empty one
		// shows its toast and stops the save.
		if (StringUtils.isEmpty(name)) {
			IToast.create(getSupportFragmentManager()).showText("收货人姓名不能为空");
			return;
		}

		final String phone = phoneInput.getText().toString();
		if (StringUtils.isEmpty(phone)) {
			IToast.create(getSupportFragmentManager()).showText("收货人手机号码不能为空");
			return;
		}

		final String district = districtView.getText().toString();
		if (StringUtils.isEmpty(district)) {
			IToast.create(getSupportFragmentManager()).showText("请选择收货人所在区域");
			return;
		}

		final String street = streetInput.getText().toString();
		if (StringUtils.isEmpty(street)) {
			IToast.create(getSupportFragmentManager()).showText("请选择收货人详细街道地址");
			return;
		}

		Params params = new Params();
		params.add("name", name);
		params.add("phone", phone);
		params.add("address", district);
		params.add("address1", street);
		// The id is only sent for an existing address; a new address has id 0 and omits it.
		if (address.addressId > 0) {
			params.add("id", address.addressId);
		}
		// isDefault is 0 or 1, as set by toggleDefault or by onCreate.
		params.add("isDefault", address.isDefault);
		// showLoadingDialog creates loadingDialog, so it must run before setMessage and show.
		showLoadingDialog();
		loadingDialog.setMessage("保存中...");
		loadingDialog.show(getSupportFragmentManager());
		ApiClient.create(context).path("/shop/app/address/saveOrUpdate").params(params).onResult((result) -> {
			onSaveResult(result);
		});
	}

	// 选择地址回调.
	@Override
	public void onDistrictSelected(District province, District city, District district) {
		// Names are joined with no separator, and the same text is what saveAddress later reads
		// from districtView as "address".
		address.address = province.getName() + city.getName() + district.getName();
		districtView.setText(address.address);
	}

	public final void showDistrictPicker() {
		if (districtPicker == null) {
			districtPicker = new ChooseDistrict();
		}
		districtPicker.setListener(this);
		districtPicker.show(getSupportFragmentManager());
	}

	public final void toggleDefault(View view) {
		// Keeps the view's selected state and address.isDefault in step, as 1 when selected and 0
		// when not.
		if (view.isSelected()) {
			address.isDefault = 0;
			view.setSelected(false);
		} else {
			address.isDefault = 1;
			view.setSelected(true);
		}
	}

	public final void parseAddress(String addressData) {
		JSONObject object = JsonUtils.parseObject(addressData);
		// An addressId of 0 here is what onCreate treats as adding a new address.
		address.addressId = JsonUtils.getInt(object, "id");
		address.name = JsonUtils.getString(object, "name");
		address.phone = JsonUtils.getString(object, "phone");
		address.address = JsonUtils.getString(object, "address");
		address.address1 = JsonUtils.getString(object, "address1");
		address.isDefault = JsonUtils.getInt(object, "isDefault");
	}

	@Override
	public void setupTitle() {
		Intent intent = getIntent();
		final String addressData = intent.getStringExtra("address");	// 若请求添加, 空;

		address = new AddressBean();
		fromChooseActivity = intent.getBooleanExtra("isFromChooseActivity", false);
		// Coming from the choose screen always means editing; otherwise the title depends on
		// whether address data was passed.
		if (fromChooseActivity) {
			titleBar.setTitle("修改地址");
		} else {
			if (StringUtils.isEmpty(addressData)) {
				titleBar.setTitle("添加地址");
			} else {
				titleBar.setTitle("修改地址");
			}
		}

		// 解析地址.
		parseAddress(addressData);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			// 保存地址
			case R.id.save: {
				saveAddress();
				break;
			}
			// 选择所在区域.
			case R.id.district: {
				showDistrictPicker();
				break;
			}
			// 设为默认.
			case R.id.default_checkbox: {
				toggleDefault(v);
				break;
			}
			default:
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_address);

		saveButton.setText(fromChooseActivity ? "保存并使用" : "保存");
		defaultCheckbox.setOnClickListener(this);
		nameInput.setText(address.name);
		phoneInput.setText(address.phone);
		districtView.setText(address.address);
		districtView.setOnClickListener(this);
		streetInput.setText(address.address1);

		findViewById(R.id.save).setOnClickListener(this);
		// New addresses start as default, with isDefault forced to 1; existing ones show their
		// stored value.
		if (address.addressId == 0) {
			// 添加地址.
			defaultCheckbox.setSelected(true);
			address.isDefault = 1;
		} else {
			// 修改默认.
			defaultCheckbox.setSelected(address.isDefault == 1);
		}
	}
}
