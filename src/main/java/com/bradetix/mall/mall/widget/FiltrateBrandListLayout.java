/*
 * A brand picker panel that inflates a mask, a list, a header and a BrandRightLetter column, and
 * fills the list through BrandAdapter with group header rows and brand rows. Scrolling keeps the
 * header and the letter column on the first visible row's letter. Tapping a brand row toggles its
 * checked flag and reports its id and name; tapping the mask reports 0 to actionListener.
 * setBrands only stores the list, and the rows refresh when setPanelVisible(true) calls
 * notifyDataSetChanged.
 */
package com.bradetix.mall.mall.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bradetix.mall.R;
import com.bradetix.mall.entity.Brand;

import app.view.binding.ViewId;
import app.view.binding.ViewInjector;
import app.listener.OnItemClickListener;
import app.common.DensityUtils;

import java.util.List;

public class FiltrateBrandListLayout extends ConstraintLayout implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    @ViewId(R.id.mask)
    public View maskView;
    @ViewId(R.id.listView)
    public ListView listView;
    @ViewId(R.id.titleText)
    public TextView titleText;
    @ViewId(R.id.brandLetterLayout)
    public BrandRightLetter brandLetter;
    public BrandAdapter adapter = null;
    public OnBrandSelectedListener itemListener = null;
    public OnItemClickListener<String> actionListener = null;

    public List<Brand> brands;
    public Context context;

    public FiltrateBrandListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public final void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).
                inflate(R.layout.filtrate_brand_list_layout, this);
        // Injection must run after inflate, so that the ViewId fields resolve to the inflated
        // children, and before any of them is used below.
        ViewInjector.inject(this);
        maskView.setOnClickListener(this);
        listView.setOnScrollListener(this);
        adapter = new BrandAdapter();
        listView.setAdapter(adapter);
        // Before any data arrives, the column and the header start on "#".
        brandLetter.setChecked("#");
        titleText.setText("#");
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any tap on the mask is reported as "" with 0, so actionListener must be set before the
        // panel can be tapped.
        actionListener.onItemClick("", 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Brand brand = adapter.getItem(position);
        if (brand == null) return;
        // Group header rows ignore taps.
        if (brand.isGroup) return;
        // The flag is toggled on the shared Brand object, so the caller's list sees the change.
        // Several brands can be checked at once, and the refresh redraws the highlight colour.
        brand.checked = !brand.checked;
        adapter.notifyDataSetChanged();
        if (itemListener != null) itemListener.onItemSelected(brand.id, brand.name);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    // Keep the header and the letter index in step with the first visible row
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (adapter == null) return;
        // With an empty list, getItem returns a placeholder "#" brand, so the header and the
        // column fall back to "#".
        Brand currentBrand = adapter.getItem(firstVisibleItem);
        if (currentBrand != null) {
            titleText.setText(currentBrand.letter);
            brandLetter.setChecked(currentBrand.letter);
        }
    }

    public void setBrands(List<Brand> brands) {
        // The reference is stored without a refresh, so the rows appear on the next
        // notifyDataSetChanged, for example from setPanelVisible(true).
        this.brands = brands;
    }

    public void setPanelVisible(boolean visible) {
        if (visible) {
            setVisibility(VISIBLE);
            adapter.notifyDataSetChanged();
        } else {
            setVisibility(GONE);
        }
    }

    public void setActionListener(OnItemClickListener<String> actionListener) {
        this.actionListener = actionListener;
    }

    public interface OnBrandSelectedListener {
        void onItemSelected(int id, String brandName);
    }

    public final class BrandAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return brands != null ? brands.size() : 0;
        }

        @Override
        public Brand getItem(int position) {
            // The placeholder is returned only when the list is null or empty. With a non-empty
            // list, position must be within its bounds.
            return brands != null && brands.size() > 0 ? brands.get(position) : new Brand(0, "#", "#", false);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so item ids cannot tell rows apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is built only when no recycled view is given. The styling below is
            // reapplied on every call, because a recycled view may have been either kind of row.
            if (convertView == null) {
                AppCompatTextView textView = new AppCompatTextView(context);
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                );
                textView.setLayoutParams(layoutParams);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                int padding = DensityUtils.dpToPx(context, 15);
                textView.setPadding(padding, 0, padding, 0);
                textView.setIncludeFontPadding(false);
                convertView = textView;
            }
            Brand brand = getItem(position);
            TextView textView = (TextView) convertView;
            ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
            // Group rows are 30dp tall, bold, at 16dp on a light gray background. Brand rows are
            // 41dp tall at 13dp on a transparent background, with a highlight colour when checked.
            if (brand.isGroup) {
                layoutParams.height = DensityUtils.dpToPx(context, 30);
                textView.setLayoutParams(layoutParams);
                textView.setBackgroundColor(0xffefefef);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, 16));
                textView.setTypeface(Typeface.DEFAULT_BOLD);
                textView.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
            } else {
                layoutParams.height = DensityUtils.dpToPx(context, 41);
                textView.setLayoutParams(layoutParams);
                textView.setBackgroundColor(0x00000000);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, 13));
                textView.setTypeface(Typeface.DEFAULT);
                textView.setTextColor(brand.checked ? 0xffe0a96f : ContextCompat.getColor(context, R.color.text_normal));
            }
            textView.setText(brand.name);
            return convertView;
        }
    }
}
