/*
 * Three-step area picker that walks from province to city to district in one list. level records
 * which step the list shows. Picking an item stores it and loads the next step, and picking a
 * district calls the listener with all three choices and closes the dialog. The three header texts
 * double as tabs that jump back to an earlier step, and a later step opens only once the step
 * before it has a choice.
 */
package com.bradetix.mall.dialogs;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.common.app.listeners.DistrictSelectListener;
import base.common.app.listeners.OnItemSelectedListener;
import base.common.app.utils.ViewId;
import base.common.app.utils.DistrictRepository;

import com.bradetix.mall.R;
import com.bradetix.mall.adapters.DistrictListAdapter;
import com.bradetix.mall.entities.District;

import java.util.List;

@SuppressLint("NonConstantResourceId")
public class ChooseDistrict extends BaseDialog implements OnItemSelectedListener<District> {
    /**
     * These are finals initialised with constants, so they can serve as switch case labels in
     * onItemSelected; they must stay distinct.
     */
    public final int provinceLevel = 0;
    public final int cityLevel = 1;
    public final int districtLevel = 2;
    public int level;
    /**
     * Kept across tab switches; reset only when the view is recreated, or for the city when a new
     * province is picked.
     */
    public District selectedProvince;
    public District selectedCity;
    public District selectedDistrict;
    @ViewId(R.id.dialog_province_txt)
    public TextView provinceView;
    @ViewId(R.id.dialog_city_txt)
    public TextView cityView;
    @ViewId(R.id.dialog_district_txt)
    public TextView districtView;
    @ViewId(R.id.dialog_item_list)
    public RecyclerView listView;
    @ViewId(R.id.dialog_neg_btn)
    public TextView cancelView;
    public DistrictListAdapter adapter;
    public List<District> provinces;
    /**
     * Must be set before a district is picked, since selectDistrict calls it.
     */
    public DistrictSelectListener listener;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.dialog_neg_btn:
                cancelView.setEnabled(false);
                dismiss();
                break;
            case R.id.dialog_province_txt:
                loadProvinces();
                break;
            case R.id.dialog_city_txt:
                loadCities();
                break;
            case R.id.dialog_district_txt:
                loadDistricts();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, 2131755236);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(2131427370, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every new view starts at the province step with no choices, regardless of earlier
        // showings.
        level = provinceLevel;
        this.selectedProvince = null;
        this.selectedCity = null;
        this.selectedDistrict = null;
        LinearLayoutManager llm = new LinearLayoutManager(this.context);
        llm.setOrientation(RecyclerView.VERTICAL);
        listView.setLayoutManager(llm);
        cancelView.setText("取消");
        cancelView.setOnClickListener(this);
        adapter = new DistrictListAdapter(this.context);
        adapter.setListener(this);
        // Loaded once per view and kept, so switching back to the province tab reuses this list
        // instead of reading it again.
        provinces = DistrictRepository.getProvinces(this.context);
        adapter.setDistricts(provinces);
        listView.setAdapter(adapter);
        provinceView.setOnClickListener(this);
        cityView.setOnClickListener(this);
        districtView.setOnClickListener(this);
        provinceView.setText("省份");
        provinceView.setTextColor(ContextCompat.getColor(this.context, 2131034316));
        // Set here, which is before BaseDialog reads it in onActivityCreated.
        fullWidth = true;
    }

    public final void loadProvinces() {
        // 不在【省份】级别时，切换到【省份】列表
        if (level != provinceLevel) {
            level = provinceLevel;
            this.adapter.setDistricts(this.provinces);
            this.adapter.notifyDataSetChanged();
            provinceView.setTextColor(ContextCompat.getColor(this.context, 2131034316));
            cityView.setTextColor(ContextCompat.getColor(context, 2131034145));
            districtView.setTextColor(ContextCompat.getColor(context, 2131034145));
        }
    }

    public final void loadCities() {
        // The city tab does nothing until a province has been picked.
        if (selectedProvince == null)
            return;
        // 不在【城市】级别时，切换到所选省份的【城市】列表
        if (level != cityLevel) {
            level = cityLevel;
            // Cities are read fresh each time, keyed by the chosen province's code.
            List<District> items = DistrictRepository.getCities(this.context, this.selectedProvince.getCode());
            this.adapter.setDistricts(items);
            this.adapter.notifyDataSetChanged();
            provinceView.setTextColor(ContextCompat.getColor(this.context, 2131034145));
            cityView.setTextColor(ContextCompat.getColor(context, 2131034316));
            districtView.setTextColor(ContextCompat.getColor(context, 2131034145));
        }
    }

    public final void loadDistricts() {
        // Stays inert until a city is picked, including after a new province clears selectedCity.
        if (selectedCity == null)
            return;
        // 不在【区县】级别时，切换到所选城市的【区县】列表
        if (level != districtLevel) {
            level = districtLevel;
            List<District> items = DistrictRepository.getDistricts(this.context, this.selectedCity.getCode());
            this.adapter.setDistricts(items);
            this.adapter.notifyDataSetChanged();
            provinceView.setTextColor(ContextCompat.getColor(this.context, 2131034145));
            cityView.setTextColor(ContextCompat.getColor(context, 2131034145));
            districtView.setTextColor(ContextCompat.getColor(context, 2131034316));
        }
    }

    public void setListener(DistrictSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemSelected(District item) {
        // Dispatches on the step shown when the item was tapped. For example, a province tap at
        // level 0 stores the province and loadCities moves to level 1; a city tap then moves to
        // level 2; a district tap ends in selectDistrict.
        switch (level) {
            case provinceLevel:
                selectedProvince = item;
                // Clearing the city stops the district tab from reopening districts of the
                // previous province.
                selectedCity = null;
                provinceView.setText(selectedProvince.getName());
                loadCities();
                // Header labels are reset after the step change; the district header is blanked
                // until a city is chosen.
                cityView.setText("城市");
                districtView.setText("");
                break;
            case cityLevel:
                selectedCity = item;
                cityView.setText(selectedCity.getName());
                loadDistricts();
                districtView.setText("区县");
                break;
            case districtLevel:
                selectDistrict(item);
                break;
        }
    }

    public final void selectDistrict(District district) {
        selectedDistrict = district;
        // The listener runs before dismiss and receives the choices from all three steps.
        this.listener.onDistrictSelected(this.selectedProvince, this.selectedCity, this.selectedDistrict);
        this.dismiss();
    }
}
