/*
 * Shows a list of District names with one text row each, and reports a tapped row to an
 * OnItemSelectedListener. setDistricts replaces the held list in place and sends no change
 * notification itself. onBindViewHolder stores each District in its text view's tag and makes the
 * adapter that view's click handler. onClick passes the click to the base class first, then hands
 * the tagged District to the listener.
 */
package com.bradetix.mall.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.core.common.listeners.OnItemSelectedListener;

import com.bradetix.mall.R;
import com.bradetix.mall.entities.District;

import java.util.ArrayList;
import java.util.List;

public class DistrictListAdapter extends BaseAdapter {

    /**
     * The adapter owns this list, and setDistricts copies into it instead of keeping the caller's
     * list.
     */
    public final List<District> districts = new ArrayList<>();
    public OnItemSelectedListener<District> listener;

    public DistrictListAdapter(Context context) {
        super(context);
    }

    /**
     * The list is cleared and then refilled, so a caller that later changes its own list does not
     * change what is shown.
     */
    public void setDistricts(List<District> districts) {
        this.districts.clear();
        this.districts.addAll(districts);
    }

    public void setListener(OnItemSelectedListener<District> listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return districts.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder h = (ViewHolder) holder;
        District district = districts.get(position);
        h.nameView.setText(district.getName());
        // The tag carries the District to onClick, so a click needs no position lookup.
        h.nameView.setTag(district);
        h.nameView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A view whose tag is not a District is ignored after the base-class handling.
        if (v.getTag() instanceof District) {
            District address = (District) v.getTag();
            listener.onItemSelected(address);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // inflater comes from BaseAdapter, and every row uses the same layout whatever the view
        // type.
        View itemView = inflater.inflate(R.layout.item_string_list, parent, false);
        return new ViewHolder(itemView);
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {

        public final TextView nameView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name_view);
        }
    }
}
