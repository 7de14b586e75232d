package app.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;

import com.bradetix.mall.entity.JSONArray;

/**
 * Base of the list and grid adapters: holds the items as a JSONArray.
 */
public abstract class BaseListAdapter extends android.widget.BaseAdapter {
    public final Context context;
    public final LayoutInflater inflater;
    public final JSONArray items = new JSONArray();

    public BaseListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * With clear the items are replaced, else appended; then the list is redrawn.
     */
    public void setItems(JSONArray items, boolean clear) {
        if (clear) {
            this.items.clear();
        }
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
