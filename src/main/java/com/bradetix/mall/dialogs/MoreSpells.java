/*
 * Dialog listing entries from a JSONArray through MoreSpellsListAdapter. The caller supplies the
 * items, the host activity and an onJoin consumer before showing. onViewCreated builds the adapter
 * from them and hands it this dialog, and onActivityCreated, which runs after it, refreshes the
 * adapter.
 */
package com.bradetix.mall.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradetix.mall.R;
import com.bradetix.mall.adapters.MoreSpellsListAdapter;

import java.util.function.Consumer;

import org.json.JSONArray;

public class MoreSpells extends BaseDialog {
    /**
     * Null until onViewCreated builds it; onActivityCreated depends on that order.
     */
    public MoreSpellsListAdapter adapter = null;
    public JSONArray items;
    public AppCompatActivity activity;
    /**
     * Passed to the adapter unchanged; the adapter decides what string it receives.
     */
    public Consumer<String> onJoin;

    public void setActivity(AppCompatActivity activity, Consumer<String> onJoin) {
        this.activity = activity;
        this.onJoin = onJoin;
    }

    public void setItems(JSONArray items) {
        this.items = items;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Relies on the adapter created in onViewCreated, which the fragment lifecycle calls
        // earlier.
        adapter.refresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_alert);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_more_spells, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView listView = view.findViewById(R.id.dialog_item_list);
        LinearLayoutManager llm = new LinearLayoutManager(this.context);
        llm.setOrientation(RecyclerView.VERTICAL);
        listView.setLayoutManager(llm);
        adapter = new MoreSpellsListAdapter(this.context);
        // Items are added before the activity, join callback and dialog are attached, and all of
        // this happens before the adapter is set on the list.
        adapter.addItems(items, false);
        adapter.setActivity(activity);
        adapter.onJoin = onJoin;
        adapter.setDialog(this);
        listView.setAdapter(adapter);
    }

}
