/*
 * Base for RecyclerView adapters that hold raw elements of JSON arrays. Subclasses bind rows by
 * reading objects through getItem, and the item count follows the stored list unless a subclass
 * overrides it. Every subclass that calls super.onClick gets the tapped view disabled for 200 ms.
 */
package com.bradetix.mall.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    public final Context context;
    public final LayoutInflater inflater;
    /**
     * Holds array elements as they are, so they may be objects or other JSON values.
     */
    public final List<Object> items;

    public BaseAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
    }

    /**
     * With isReset the old rows are dropped first. A null array then leaves the list empty, or
     * unchanged without isReset. An element that throws on reading is logged and skipped, so the
     * list can end up shorter than the array.
     */
    public void addItems(JSONArray jsonArray, boolean isReset) {
        if (isReset) {
            items.clear();
        }
        if (jsonArray != null) {
            int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
                try {
                    Object o = jsonArray.get(i);
                    items.add(o);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public List<Object> getItems() {
        return items;
    }

    /**
     * Non-object elements come back as a new empty JSONObject, so binders read missing fields
     * instead of receiving null. An out-of-range position still throws from the list.
     */
    public JSONObject getItem(int position) {
        Object o = items.get(position);
        if (o instanceof JSONObject) {
            return (JSONObject) o;
        }
        return new JSONObject();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View v) {
        // briefly disable the view to ignore repeated taps
        v.setEnabled(false);
        // The no-argument Handler posts to the calling thread's looper, which for click callbacks
        // is the main thread.
        new Handler().postDelayed(() -> v.setEnabled(true), 200);
    }
}
