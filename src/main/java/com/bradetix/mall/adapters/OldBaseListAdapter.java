/*
 * A base RecyclerView adapter that keeps its rows in one JSONArray and wraps JSON reads and writes
 * so that a JSONException is printed instead of thrown. Subclasses add rows with appendItems, read
 * them with getItemObject and inherit onClick, which briefly disables the clicked view. Appending
 * and clearing do not notify the RecyclerView, so callers must do that themselves.
 */
package com.bradetix.mall.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class OldBaseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    public final Context context;
    public final LayoutInflater inflater;
    public final JSONArray items;

    public OldBaseListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        items = new JSONArray();
    }

    /**
     * With refresh true the list is emptied first, so a null array then leaves it empty. Entries
     * that getArrayItem cannot read come back null and are skipped.
     */
    public void appendItems(JSONArray items, boolean refresh) {
        if(refresh) clearItems();
        if(items == null) return;
        for(int i = 0; i < items.length(); i++) {
            Object o = getArrayItem(items, i);
            if(o != null) this.items.put(o);
        }
    }

    public final void clearItems() {
        int count = getItemCount();
        if(count > 0) {
            // Removing from the last index down keeps every remaining index valid during the loop.
            for (int i = (count - 1); i >= 0; i--) {
                items.remove(i);
            }
        }
    }

    /**
     * Returns null rather than throwing, for example when the index is out of range.
     */
    public final Object getArrayItem(JSONArray array, int index) {
        try {
            return array.get(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null when the position is out of range or the entry is not a JSON object.
     */
    public JSONObject getItemObject(int position) {
        try {
            return items.getJSONObject(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * JSONObject.put throws for a null key; in that case the exception is printed and the object
     * is left unchanged.
     */
    public void safePutInt(JSONObject jsonObject, String key, int value) {
        try {
            jsonObject.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void safePutBoolean(JSONObject jsonObject, String key, boolean value) {
        try {
            jsonObject.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return items.length();
    }

    @Override
    public void onClick(View v) {
        // Disabling the view for 200 ms drops repeated taps. The Handler posts to the looper of
        // the calling thread, which for a click is the main thread.
        v.setEnabled(false);
        Handler handler = new Handler();
        handler.postDelayed(() -> v.setEnabled(true), 200);
    }
}
