/*
 * Hosts a tab bar on top of a ViewPager. When the context is an AppCompatActivity, initView
 * inflates main_layout into this view, gives the pager a MainPagerAdapter built on the activity's
 * support FragmentManager, and marks the tab views. A tab is a TextView child whose tag holds a
 * page index as text. Tapping a tab makes onClick move the pager to that index. The pager then
 * calls onPageSelected, which gives selectedColor to the tab whose tag matches the page and
 * normalColor to the others.
 */
package com.bradetix.mall.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.bradetix.mall.R;
import com.bradetix.mall.adapters.MainPagerAdapter;

public class MainLayout extends ConstraintLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {
    public final Context context;
    /**
     * Stays null when the context is not an AppCompatActivity, because initView then inflates
     * nothing; onClick checks for this.
     */
    public ViewPager viewPager = null;
    /**
     * Opaque ARGB text color for the selected tab; normalColor, read from R.color.dark, is used
     * for every other tab.
     */
    public final int selectedColor = 0xffb58757;
    public final int normalColor;

    public MainLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        normalColor = context.getColor(R.color.dark);
        initView();
    }

    public final void initView() {
        // Only an AppCompatActivity provides getSupportFragmentManager for the adapter, so any
        // other context leaves this layout empty.
        if (context instanceof AppCompatActivity) {
            LayoutInflater.from(context).inflate(R.layout.main_layout, this);
            AppCompatActivity activity = (AppCompatActivity) context;
            viewPager = findViewById(R.id.view_pager);
            // Keeps up to three pages on each side of the current one alive, so moving between
            // nearby tabs does not recreate their fragments.
            viewPager.setOffscreenPageLimit(3);

            MainPagerAdapter adapter = new MainPagerAdapter(activity.getSupportFragmentManager());
            viewPager.setAdapter(adapter);
            viewPager.addOnPageChangeListener(this);

            // Marks the first child selected before the loop; if that child is a tagged TextView,
            // the loop then sets its state again from whether its tag is 0.
            this.getChildAt(0).setSelected(true);
            // Tab views carry their page index in the tag
            final int n = this.getChildCount();
            for (int i = 0; i < n; ++i) {
                View child = this.getChildAt(i);
                if (child.getTag() != null && child instanceof TextView) {
                    // The tag text must parse as an int. For example, tag "2" is page 2, so at
                    // start-up that tab is unselected and drawn in normalColor.
                    int tag = Integer.parseInt(child.getTag().toString());
                    child.setSelected(0 == tag);
                    ((TextView) child).setTextColor(0 == tag ? selectedColor : normalColor);
                    child.setOnClickListener(this);
                }
            }
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Walks the tagged TextViews in order and returns at the first one that is already selected
     * and matches position, leaving later tabs as they were. Example: position 1, tabs tagged 0, 1
     * and 2, tab 1 already selected: tab 0 is cleared, the loop returns at tab 1, and tab 2 is not
     * touched.
     */
    @Override
    public void onPageSelected(int position) {
        final int n = this.getChildCount();

        for (int i = 0; i < n; ++i) {
            View child = this.getChildAt(i);
            if (child.getTag() != null && child instanceof TextView) {
                child.setOnClickListener(this);
                int tag = Integer.parseInt(child.getTag().toString());
                if (child.isSelected() && tag == position) {
                    return;
                }
                child.setSelected(position == tag);
                ((TextView) child).setTextColor(position == tag ? selectedColor : normalColor);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View view) {
        if (viewPager == null) {
            return;
        }
        if (view.getTag() == null) return;
        int tag = Integer.parseInt(view.getTag().toString());
        // Passing false jumps straight to the page without animation; the pager's callback
        // onPageSelected then recolors the tabs.
        viewPager.setCurrentItem(tag, false);
    }
}
