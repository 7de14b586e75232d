/*
 * Turns a ViewPager into a five-page tab host whose pages the user cannot swipe between. setupTabs
 * fills the shared static tabs array and installs a TabAdapter, which creates each page's fragment
 * on first request and caches it on its TabItem. The static currentIndex lets other code choose a
 * page by fragment class before the pager is ready, and applyPendingIndex later applies that
 * choice once. getTabIcon, getTabTitle and isTabEnabled read tab data back through the adapter,
 * and refreshTabFragments pushes refreshes into whichever Me and Home fragments already exist.
 */
package com.bradetix.mall.mall.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bradetix.mall.R;
import com.bradetix.mall.common.base.BaseFragment;
import com.bradetix.mall.mall.fragment.DiscountFragment;
import com.bradetix.mall.mall.fragment.HomeFragment;
import com.bradetix.mall.mall.fragment.MallFragment;
import com.bradetix.mall.mall.fragment.MeFragment;
import com.bradetix.mall.mall.fragment.ShopBagFragment;

public class MainPagerLayout extends ViewPager{

    public MainPagerLayout(Context context, AttributeSet attrs){
        super(context, attrs);
        // With five pages and a limit of four, every other page is always within range, so once
        // created no page is torn down when switching.
        this.setOffscreenPageLimit(4);
    }

    /**
     * Static, so it is shared by every instance and by the static setCurrentIndex; its entries
     * stay null until setupTabs runs.
     */
    public static final TabItem[] tabs = new TabItem[5];

    // Page requested before the pager was ready; applied by applyPendingIndex()
    public static int currentIndex = -1;

    /**
     * Matches by class name and does not stop at the first hit, so the last matching tab wins;
     * with no match currentIndex keeps its old value. Needs setupTabs to have filled tabs first.
     */
    public static void setCurrentIndex(Class<?> clazz){
        int size = tabs.length;
        for(int i = 0; i < size; i++){
            TabItem tab = tabs[i];
            if(tab.getFragmentClass().getName().equals(clazz.getName())){
                currentIndex = i;
            }
        }
    }

    /**
     * Builds a selector that shows the selected icon when the tab is selected and the normal icon
     * otherwise, sized to the average of both icons; for example 40x40 and 44x44 give 42x42
     * bounds. Returns null when there is no adapter or either drawable cannot be loaded.
     */
    public Drawable getTabIcon(int index){
        PagerAdapter adapter = getAdapter();
        if(adapter != null){
            TabAdapter tAdapter = (TabAdapter) adapter;
            TabItem tab = tAdapter.getTabs()[index];
            Drawable tabIcon = ContextCompat.getDrawable(getContext(), tab.getIconRes());
            Drawable tabSelectedIcon = ContextCompat.getDrawable(getContext(), tab.getSelectedIconRes());
            if(tabIcon != null && tabSelectedIcon != null){
                tabIcon.setBounds(0, 0, tabIcon.getMinimumWidth(), tabIcon.getMinimumHeight());
                tabSelectedIcon.setBounds(0, 0, tabSelectedIcon.getMinimumWidth(), tabSelectedIcon.getMinimumHeight());
                StateListDrawable result = new StateListDrawable();
                int minWidth = (tabIcon.getMinimumWidth() + tabSelectedIcon.getMinimumWidth()) / 2;
                int minHeight = (tabIcon.getMinimumHeight() + tabSelectedIcon.getMinimumHeight()) / 2;
                // The selected state has to be added first: a StateListDrawable uses the first
                // matching entry, and the empty state set matches every state.
                result.addState(new int[]{android.R.attr.state_selected}, tabSelectedIcon);
                result.addState(new int[]{}, tabIcon);
                result.setBounds(0, 0, minWidth, minHeight);
                return result;
            }
        }
        return null;
    }

    /**
     * Falls back to an empty title when no adapter is set yet.
     */
    public CharSequence getTabTitle(int index){
        PagerAdapter adapter = getAdapter();
        if(adapter != null){
            return adapter.getPageTitle(index);
        }
        return "";
    }

    // Swiping between pages is disabled; pages change only programmatically
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev){
        return false;
    }

    /**
     * Never intercepting lets child views keep their own touch handling while the pager itself
     * never starts a drag.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev){
        return false;
    }

    /**
     * Each call puts fresh TabItems in the shared array, so fragments cached on the previous items
     * are no longer reachable through tabs.
     */
    public void setupTabs(FragmentManager fragmentManager){
        tabs[0] = new TabItem("首页", R.drawable.tab_home_normal, R.drawable.tab_home_checked, HomeFragment.class, true);
        tabs[1] = new TabItem("分类", R.drawable.tab_mall_normal, R.drawable.tab_mall_checked, MallFragment.class, true);
        tabs[2] = new TabItem("折扣", R.drawable.tab_discount_normal, R.drawable.tab_discount_checked, DiscountFragment.class, true);
        tabs[3] = new TabItem("购物袋", R.drawable.tab_bag_normal, R.drawable.tab_bag_checked, ShopBagFragment.class, true);
        tabs[4] = new TabItem("我的", R.drawable.tab_me_normal, R.drawable.tab_me_checked, MeFragment.class, true);

        TabAdapter tabAdapter = new TabAdapter(fragmentManager);
        tabAdapter.setTabs(tabs);
        setAdapter(tabAdapter);
    }

    /**
     * The reset to -1 means a pending page is applied only once; the jump is made without
     * animation.
     */
    public void applyPendingIndex(){
        if(currentIndex >= 0){
            setCurrentItem(currentIndex, false);
            currentIndex = -1;
        }
    }

    /**
     * Switches immediately, without animation, to the page whose fragment class has the same name;
     * with no match the current page stays.
     */
    public void setCurrentItem(Class<?> clazz){
        int size = tabs.length;
        for(int i = 0; i < size; i++){
            TabItem tab = tabs[i];
            if(tab.getFragmentClass().getName().equals(clazz.getName())){
                setCurrentItem(i, false);
            }
        }
    }

    /**
     * Reports false when there is no adapter or it has no pages.
     */
    public boolean isTabEnabled(int index){
        PagerAdapter adapter = getAdapter();
        if(adapter != null && adapter.getCount() > 0){
            TabAdapter tAdapter = (TabAdapter) adapter;
            TabItem tab = tAdapter.getTabs()[index];
            return tab.isEnabled();
        }
        return false;
    }

    /**
     * Only fragments already created are refreshed: a tab whose fragment is still null matches
     * neither instanceof check. Needs setupTabs to have filled tabs first.
     */
    public void refreshTabFragments(){
        for(TabItem tabItem : tabs){
            if(tabItem.getFragment() instanceof MeFragment){
                ((MeFragment) tabItem.getFragment()).refreshIfLoaded();
            }else if(tabItem.getFragment() instanceof HomeFragment){
                ((HomeFragment) tabItem.getFragment()).refreshUnreadCount();
            }
        }
    }

    /**
     * Pages come straight from the shared TabItem array; the adapter keeps a reference to it.
     */
    public static final class TabAdapter extends FragmentPagerAdapter{
        public TabItem[] tabs = null;

        public TabAdapter(FragmentManager fm){
            // With this behavior only the page on screen is resumed; the other attached pages are
            // held at the started state.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        public TabItem[] getTabs(){
            return tabs;
        }

        public void setTabs(TabItem[] tabs){
            this.tabs = tabs;
        }

        @Override
        public Fragment getItem(int position){
            // Creates the fragment by reflection on first request, which needs a public
            // no-argument constructor; a class that cannot be created or is not a BaseFragment is
            // caught and replaced by a HomeFragment. Later calls return the cached instance.
            TabItem tab = tabs[position];
            if(tab.getFragment() == null){
                Class<?> clazz = tab.getFragmentClass();
                try{
                    BaseFragment frag = (BaseFragment) clazz.newInstance();
                    tab.setFragment(frag);
                }catch(Exception e){
                    e.printStackTrace();
                    // Fall back to the home page if the fragment cannot be created
                    tab.setFragment(new HomeFragment());
                }
            }
            return tab.getFragment();
        }

        @Override
        public int getCount(){
            return tabs.length;
        }

        @Override
        public CharSequence getPageTitle(int position){
            return tabs[position].getTitle();
        }
    }

    /**
     * Fixed tab settings plus a mutable slot for the fragment the adapter creates for that tab.
     */
    public static final class TabItem{

        public final String title;
        public final int iconRes;
        public final int selectedIconRes;
        public final Class<?> fragmentClass;
        public final boolean enabled;
        public Fragment fragment = null;

        public TabItem(String title, int iconRes, int selectedIconRes, Class<?> fragmentClass, boolean enabled){
            this.title = title;
            this.iconRes = iconRes;
            this.selectedIconRes = selectedIconRes;
            this.fragmentClass = fragmentClass;
            this.enabled = enabled;
        }

        boolean isEnabled(){
            return enabled;
        }

        int getIconRes(){
            return iconRes;
        }

        int getSelectedIconRes(){
            return selectedIconRes;
        }

        Fragment getFragment(){
            return fragment;
        }

        Fragment setFragment(Fragment fragment){
            this.fragment = fragment;
            return fragment;
        }

        Class<?> getFragmentClass() {
            return fragmentClass;
        }

        String getTitle(){
            return title;
        }
    }
}
