/*
 * Shows a list of saved addresses, one row per entry of the public addresses list. A row shows a
 * mark when its id equals selectedId and a badge when the address is flagged as default. Callers
 * fill the list through replaceAddresses and set the mark through setSelectedId. Neither method
 * calls notifyDataSetChanged itself, so rows change only after the adapter is refreshed. Each
 * row's edit button starts AddressEditActivity with the bound Address under the extra key
 * "address".
 */
package app.mall.core.shop.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter.base.BaseListAdapter;
import app.adapter.base.BaseViewHolder;
import app.view.binding.ViewId;
import app.listener.DebouncedClickListener;

import com.bradetix.mall.R;
import com.bradetix.mall.entity.Address;
import com.bradetix.mall.setting.activity.AddressEditActivity;

import java.util.ArrayList;
import java.util.List;

public final class AddressAdapter extends BaseListAdapter {
    /**
     * Backing list for getCount and getItem. It is public and final, so callers may also edit it
     * directly, and every position passed in must stay below its size.
     */
    public final List<Address> addresses = new ArrayList<>();
    /**
     * Holds -1 until setSelectedId is called. Rows compare it with Address.getId(), so no row is
     * marked while it holds an id that no address has.
     */
    public int selectedId = -1;

    public AddressAdapter(Context context) {
        super(context);
    }

    /**
     * With clear false the new addresses go after the current ones, so passing the same list twice
     * duplicates rows. With clear true the list is replaced. A null list fails in addAll.
     */
    public void replaceAddresses(List<Address> addresses, boolean clear) {
        if (clear) {
            this.addresses.clear();
        }
        this.addresses.addAll(addresses);
    }

    @Override
    public Address getItem(int position) {
        return addresses.get(position);
    }

    public void setSelectedId(int addressId) {
        this.selectedId = addressId;
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: the holder is built once per inflated view and kept in its tag. Every
        // field must therefore be set on each call, which is why both visibilities are assigned
        // whether the flag is true or false.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.address_item, parent, false);
            convertView.setTag(new AddressViewHolder(convertView));
        }
        AddressViewHolder holder = (AddressViewHolder) convertView.getTag();
        Address address = getItem(position);
        boolean isSelected = address.getId() == selectedId;
        AddressViewHolder.getSelectedMark(holder).setVisibility(isSelected ? View.VISIBLE : View.GONE);
        // Only an isDefault value of exactly 1 shows the badge; any other value hides it.
        boolean isDefault = address.getIsDefault() == 1;
        AddressViewHolder.getDefaultBadge(holder).setVisibility(isDefault ? View.VISIBLE : View.GONE);
        AddressViewHolder.getNameView(holder).setText(address.getName());
        AddressViewHolder.getPhoneView(holder).setText(address.getPhone());
        // The address line is the two parts joined by one space, e.g. "Main St 5" + " " + "Apt 2".
        // setText comes first so it resets whatever text a recycled row held before the appends.
        AddressViewHolder.getAddressView(holder).setText(address.getAddress());
        AddressViewHolder.getAddressView(holder).append(" ");
        AddressViewHolder.getAddressView(holder).append(address.getAddress1());

        // A new listener replaces the old one on each bind, so a recycled row's button opens the
        // address now at this position, not the one the row first showed.
        AddressViewHolder.getEditButton(holder).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                Intent intent = new Intent(context, AddressEditActivity.class);
                // The Address goes into the Intent as an extra, so its class must match one of
                // putExtra's Parcelable or Serializable overloads.
                intent.putExtra("address", address);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    public static final class AddressViewHolder extends BaseViewHolder {
        @ViewId(R.id.selectedMark)
        public View selectedMark;
        @ViewId(R.id.defaultBadge)
        public View defaultBadge;
        @ViewId(R.id.nameView)
        public TextView nameView;
        @ViewId(R.id.phoneView)
        public TextView phoneView;
        @ViewId(R.id.addressView)
        public TextView addressView;
        @ViewId(R.id.editButton)
        public ImageView editButton;

        public static View getSelectedMark(AddressViewHolder holder) {
            return holder.selectedMark;
        }

        public static View getDefaultBadge(AddressViewHolder holder) {
            return holder.defaultBadge;
        }

        public static TextView getNameView(AddressViewHolder holder) {
            return holder.nameView;
        }

        public static TextView getPhoneView(AddressViewHolder holder) {
            return holder.phoneView;
        }

        public static TextView getAddressView(AddressViewHolder holder) {
            return holder.addressView;
        }

        public static ImageView getEditButton(AddressViewHolder holder) {
            return holder.editButton;
        }

        public AddressViewHolder(View itemView) {
            super(itemView);
        }
    }
}
