/*
 * Lists saved addresses from BaseAdapter's JSON objects. Each row shows the name, phone and joined
 * address, a mark for the default address, and a check on the entry whose "id" equals selectedId.
 * The row and its edit button share one click handler and both carry the row's JSON as their tag.
 * A tap on the edit button opens EditAddressActivity with that JSON; a tap on the row passes the
 * JSON text to the listener.
 */
package com.bradetix.mall.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.mall.core.listeners.AddressSelectListener;
import app.mall.core.utils.JsonUtils;
import app.mall.core.utils.ViewId;
import app.mall.core.utils.ViewInjector;

import com.bradetix.mall.activities.EditAddressActivity;

import org.json.JSONObject;

public class AddressListAdapter extends BaseAdapter {
    /**
     * May be left unset. Row taps then only trigger the base click handling.
     */
    public AddressSelectListener listener;
    /**
     * Compared against each row's "id" during binding, so a change shows only after the rows are
     * rebound.
     */
    public int selectedId;
    /**
     * Forwarded to EditAddressActivity as the "isFromChooseActivity" extra.
     */
    public boolean fromChooseActivity = false;

    public AddressListAdapter(Context context) {
        super(context);
    }

    public void setListener(AddressSelectListener listener) {
        this.listener = listener;
    }

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = inflater.inflate(2131427363, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        JSONObject jsonObject = getItem(position);
        int id = JsonUtils.getInt(jsonObject, "id");
        boolean isSelected = id == selectedId;

        viewHolder.getNameText().setText(JsonUtils.getString(jsonObject, "name"));
        viewHolder.getPhoneText().setText(JsonUtils.getString(jsonObject, "phone"));

        int isDefault = JsonUtils.getInt(jsonObject, "isDefault");
        // Only a value of exactly 1 shows the default mark.
        viewHolder.getDefaultIcon().setVisibility(1 == isDefault ? View.VISIBLE : View.GONE);
        // Spaces are removed from both parts before they are joined. For example, "A B" and "C 1"
        // display as "ABC1".
        String address1 = JsonUtils.getString(jsonObject, "address").replaceAll(" ", "");
        String address2 = JsonUtils.getString(jsonObject, "address1").replaceAll(" ", "");
        viewHolder.getAddressText().setText(address1);
        viewHolder.getAddressText().append(address2);

        viewHolder.getCheckIcon().setVisibility(isSelected ? View.VISIBLE : View.GONE);
        viewHolder.getEditButton().setOnClickListener(this);
        // The tag is set again on every bind so a recycled row passes its current address.
        viewHolder.getEditButton().setTag(jsonObject);
        viewHolder.itemView.setTag(jsonObject);
        viewHolder.itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The base handler briefly disables the tapped view before the tag is read.
        super.onClick(view);
        if (view.getTag() instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) view.getTag();
            // The edit button is recognised by its id; any other tagged view counts as a row
            // selection.
            if (view.getId() == 2131231005) {
                Intent intent = new Intent(context, EditAddressActivity.class);
                intent.putExtra("isFromChooseActivity", fromChooseActivity);
                intent.putExtra("address", jsonObject.toString());
                context.startActivity(intent);
            } else {
                if (null != listener) {
                    listener.onAddressSelected(jsonObject.toString());
                }
            }
        }
    }

    @SuppressLint("NonConstantResourceId")
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @ViewId(2131231327)
        public TextView nameText;
        @ViewId(2131231328)
        public TextView phoneText;
        @ViewId(2131231003)
        public ImageView defaultIcon;
        @ViewId(2131231326)
        public TextView addressText;
        @ViewId(2131231000)
        public ImageView checkIcon;
        @ViewId(2131231005)
        public ImageView editButton;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ViewInjector.bind(this);
        }

        public TextView getNameText() {
            return nameText;
        }

        public TextView getPhoneText() {
            return phoneText;
        }

        public ImageView getDefaultIcon() {
            return defaultIcon;
        }

        public TextView getAddressText() {
            return addressText;
        }

        public ImageView getCheckIcon() {
            return checkIcon;
        }

        public ImageView getEditButton() {
            return editButton;
        }
    }
}
