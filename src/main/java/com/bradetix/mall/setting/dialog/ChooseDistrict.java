/*
 * Bottom-sheet picker that walks through province, then city, then district. Provinces (parent id
 * 0) are loaded once when the view is created and kept in provinces. Tapping a row at the current
 * level stores it and loads its children from DistrictRepository; a tap at the district level
 * reports all three choices to the listener and dismisses. The level field records which list the
 * adapter holds, and the three tabs jump back to an earlier level, with the active tab drawn in
 * bush_100 and the others in ink_60.
 */
package com.bradetix.mall.setting.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradetix.mall.R;
import com.bradetix.mall.common.base.BaseDialog;
import com.bradetix.mall.entity.District;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import app.adapter.base.BaseListAdapter;
import app.config.GlobalState;
import app.db.DistrictRepository;
import app.view.binding.ViewId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @Description: 选择省市县
 */
public class ChooseDistrict extends BaseDialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    @ViewId(R.id.province)    public TextView provinceTab;
    @ViewId(R.id.city)        public TextView cityTab;
    @ViewId(R.id.district)    public TextView districtTab;
    @ViewId(R.id.list_view)   public ListView listView;
    @ViewId(R.id.close)   	  public TextView closeButton;

    public DistrictListener listener;
    public DistrictAdapter adapter;
    /**
     * 0 for provinces, 1 for cities, 2 for districts; onItemClick uses it to read a tap, and the
     * show methods use it to skip reloading the list already shown.
     */
    public int level;
    public List<District> provinces;
    public District selectedProvince;
    public District selectedCity;
    public District selectedDistrict;

    public interface DistrictListener {

        void onDistrictSelected(District province, District city, District district);
    }

    public void setListener(DistrictListener listener) {
        this.listener = listener;
    }

    /**
     * Requires a listener set beforehand and the adapter holding districts; all three selections
     * are passed at once.
     */
    public final void selectDistrict(int position) {
        selectedDistrict = adapter.getItem(position);
        listener.onDistrictSelected(selectedProvince, selectedCity, selectedDistrict);
        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.MessagePop);
        width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Three quarters of the screen height, multiplied before dividing: 1920 gives 1440.
        height = GlobalState.screenHeight * 3 / 4;
        gravity = Gravity.BOTTOM;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_choose_city, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // State is reset each time the view is created, so the picker starts again at provinces.
        level = 0;
        selectedProvince = selectedCity = selectedDistrict = null;
		
		adapter = new DistrictAdapter(context);
		provinces = new ArrayList<>();
		provinces = DistrictRepository.create(context).getDistrictsByParent(0);
		
		// Provinces are shown in repository order, while city and district lists are sorted with
		// Collections.sort.
		DistrictAdapter.getItems(adapter).addAll(provinces);
		listView.setAdapter(adapter);

        provinceTab.setOnClickListener(this);
        cityTab.setOnClickListener(this);
        districtTab.setOnClickListener(this);
        listView.setOnItemClickListener(this);

        provinceTab.setText("省份");
        provinceTab.setTextColor(ContextCompat
                .getColor(context, R.color.bush_100));
        
        closeButton.setText("关闭");
        closeButton.setOnClickListener(this);
	}
    
    public final void showProvinces() {
    	// When provinces are already showing, a tap on that tab does nothing; otherwise the cached
    	// province list is restored without a repository query.
    	if (level == 0) { return; }
    	
        level = 0;
        DistrictAdapter.getItems(adapter).clear();
        DistrictAdapter.getItems(adapter).addAll(provinces);
        adapter.notifyDataSetChanged();
        listView.setSelection(0);

        provinceTab.setTextColor(ContextCompat
                .getColor(context, R.color.bush_100));
        cityTab.setTextColor(ContextCompat
                .getColor(context, R.color.ink_60));
        districtTab.setTextColor(ContextCompat
                .getColor(context, R.color.ink_60));
    }

    public final void showCities() {
        // Needs a chosen province, so the tab does nothing before one is picked. When cities are
        // already showing, the list and scroll position are kept.
        if (selectedProvince == null) return;
        
        if (level != 1) {
            level = 1;
            DistrictAdapter.getItems(adapter).clear();
            List<District> districts = DistrictRepository.create(context).getDistrictsByParent(selectedProvince.getDistrictId());
            Collections.sort(districts);
            DistrictAdapter.getItems(adapter).addAll(districts);
            adapter.notifyDataSetChanged();
            listView.setSelection(0);

            provinceTab.setTextColor(ContextCompat
                    .getColor(context, R.color.ink_60));
            cityTab.setTextColor(ContextCompat
                    .getColor(context, R.color.bush_100));
            districtTab.setTextColor(ContextCompat
                    .getColor(context, R.color.ink_60));
        }
    }

    public final void showDistricts() {
        // Needs a chosen city, which onItemClick clears when a new province is picked, so the
        // district tab cannot show districts of the old city.
        if (selectedCity == null) return;
        
        if (level != 2) {
            level = 2;
            DistrictAdapter.getItems(adapter).clear();
            List<District> districts = DistrictRepository.create(context).getDistrictsByParent(selectedCity.getDistrictId());
            Collections.sort(districts);
            DistrictAdapter.getItems(adapter).addAll(districts);
            adapter.notifyDataSetChanged();
            listView.setSelection(0);

            provinceTab.setTextColor(ContextCompat
                    .getColor(context, R.color.ink_60));
            cityTab.setTextColor(ContextCompat
                    .getColor(context, R.color.ink_60));
            districtTab.setTextColor(ContextCompat
                    .getColor(context, R.color.bush_100));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.province:
                showProvinces();
                break;
            case R.id.city:
                showCities();
                break;
            case R.id.district:
                showDistricts();
                break;
            case R.id.close:
            	// Disabled before dismissing so a quick second tap is ignored.
            	closeButton.setEnabled(false);
            	dismiss();
            	break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (level) {
            case 0:
                selectedProvince = adapter.getItem(position);
                // Clearing the city keeps the district tab from loading the old city's districts.
                // The tabs then show the province name, the placeholder city label and an empty
                // district label.
                selectedCity = null;
                provinceTab.setText(selectedProvince.getName());
                showCities();
                cityTab.setText("城市");
                districtTab.setText("");
                break;
            case 1:
                selectedCity = adapter.getItem(position);
                cityTab.setText(selectedCity.getName());
                // Level is 1 here, so showDistricts always reloads for the chosen city.
                showDistricts();
                districtTab.setText("区县");
                break;
            case 2:
                selectDistrict(position);
                break;
        }
    }
    
    public static final class DistrictAdapter extends BaseListAdapter {

        public final List<District> items = new ArrayList<>();

        public DistrictAdapter(Context context) {
            super(context);
        }
        
        /**
         * Static accessor to the backing list. Callers change it directly and must call
         * notifyDataSetChanged afterwards, as the show methods do; onViewCreated fills it before
         * setAdapter instead.
         */
        public static List<District> getItems(DistrictAdapter obj) {
        	return obj.items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public District getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; rows are told apart by position only.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            
            if (view == null) {
                // Rows are inflated only when no recycled view is given, and the label is found by
                // its "label" tag.
                view = inflater.inflate(R.layout.list_item_district, parent, false);
            }

            TextView cityText = (TextView) view.findViewWithTag("label");
            cityText.setText(getItem(position).getName());

            return view;
        }
    }

}
