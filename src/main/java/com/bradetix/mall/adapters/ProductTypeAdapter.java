/*
 * Shows category tabs built in code, one TextView per ProductCategory, and keeps them in step with
 * a ViewPager. Selection is tracked by category id, not by position. setItems selects the first
 * category. A click moves the pager to the clicked position, records that category's id and
 * rebinds every row, so only tabs with that id get the highlighted style. setViewPager must run
 * before any tab is clicked, because onClick calls the pager directly.
 */
package com.bradetix.mall.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.mall.core.model.ProductCategory;

import com.bradetix.mall.R;

import java.util.ArrayList;
import java.util.List;

public class ProductTypeAdapter extends BaseAdapter {

    private final List<ProductCategory> items2 = new ArrayList<>();
    public ProductTypeAdapter(Context context) {
        super(context);
    }

    /**
     * The input is copied into items2; an empty list clears the tabs but leaves selectedId at its
     * previous value.
     */
    public void setItems(List<ProductCategory> items) {
        items2.clear();
        items2.addAll(items);
        if(!items2.isEmpty()){
            this.selectedId = items2.get(0).id;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(createTabView());
    }

    private TextView createTabView(){
        TextView v = new AppCompatTextView(this.context);
        // Full width and a fixed height from product_type_w, so every tab is the same height
        // whatever its text.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,context.getResources().getDimensionPixelSize(R.dimen.product_type_w));
        v.setLayoutParams(params);
        v.setGravity(Gravity.CENTER);
        v.setMaxLines(1);
        // One line with end ellipsis keeps long category names from changing the tab height.
        v.setEllipsize(TextUtils.TruncateAt.END);
        v.setTextColor(ContextCompat.getColor(context,R.color.p_0202A1));
        int padding = context.getResources().getDimensionPixelSize(R.dimen.common_margin);
        v.setPadding(padding,0,padding,0);
        v.setIncludeFontPadding(false);
        return v;
    }

    @Override
    public int getItemCount() {
        return items2.size();
    }

    private int selectedId ;

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    private ViewPager viewPager;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ProductCategory pc = items2.get(position);
        ViewHolder vh = (ViewHolder) holder;
        TextView tv = (TextView) vh.itemView;
        // Comparing ids rather than positions keeps the highlight on the same category when
        // setItems reorders the list.
        tv.setSelected(pc.id == selectedId);
        tv.setText(pc.name);
        if(tv.isSelected()){
            tv.setBackgroundResource(R.drawable.product_type_black);
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the pixel size from getDimensionPixelSize
            // is applied unscaled.
            tv.setTextSize(0,context.getResources().getDimensionPixelSize(R.dimen.product_type_selected_font));
            tv.setTextColor(0xFFFF4754);
        }else{
            tv.setTextSize(0,context.getResources().getDimensionPixelSize(R.dimen.product_type_font));
            tv.setBackgroundColor(Color.TRANSPARENT);
            tv.setTextColor(ContextCompat.getColor(context,R.color.p_0202A1));
        }
        // The adapter position is stored as an Integer tag and read back in onClick.
        vh.itemView.setTag(position);
        vh.itemView.setOnClickListener(this);
    }

    private static final class ViewHolder extends RecyclerView.ViewHolder{
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getTag() instanceof Integer){
            int position = (int) v.getTag();
            // Passing false jumps without animation; pager pages are expected to match items2
            // positions one to one.
            viewPager.setCurrentItem(position,false);
            selectedId = items2.get(position).id;
            // A full rebind is needed because both the old and the new selected tab have to change
            // style.
            notifyDataSetChanged();
        }
    }
}
