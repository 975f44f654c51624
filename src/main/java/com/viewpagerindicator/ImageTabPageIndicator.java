package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of image tabs, one per page of a ViewPager. Tapping a tab shows its page, and the tab of
 * the shown page is marked. The tabs are the ImageViews in the indicator's first child; their
 * icons come from an {@link IconDrawablePagerAdapter}.
 */
public class ImageTabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    private static final int TAB_SIZE_DP = 64;
    private static final int SELECTED_TAB_COLOR = 0xff33b5e5;

    private final LinearLayout mTabLayout;
    private ViewPager mViewPager;
    private int mSelectedTabIndex;

    private final OnClickListener mTabClickListener = new OnClickListener() {
        public void onClick(View view) {
            setCurrentItem(mTabLayout.indexOfChild(view));
        }
    };

    public ImageTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mTabLayout = new LinearLayout(context);
        mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager view) {
        mViewPager = view;
        view.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the tabs from the pager's adapter. Each tab is in place before its icon is asked
     * for, so an icon that arrives at once can be set on it.
     */
    public void notifyDataSetChanged() {
        mTabLayout.removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        IconDrawablePagerAdapter iconAdapter = (IconDrawablePagerAdapter) adapter;
        int size = Math.round(TAB_SIZE_DP * getResources().getDisplayMetrics().density);
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            ImageView tab = new ImageView(getContext());
            tab.setFocusable(true);
            tab.setPadding(size / 8, size / 8, size / 8, size / 8);
            tab.setOnClickListener(mTabClickListener);
            mTabLayout.addView(tab, new LinearLayout.LayoutParams(size, size));
            Drawable icon = iconAdapter.getIconDrawable(i);
            if (icon != null) {
                tab.setImageDrawable(icon);
            }
        }
        setCurrentItem(mSelectedTabIndex);
    }

    public void setTabIcon(Drawable icon, int index) {
        ((ImageView) mTabLayout.getChildAt(index)).setImageDrawable(icon);
    }

    public void setCurrentItem(int item) {
        mViewPager.setCurrentItem(item);
        selectTab(item);
    }

    private void selectTab(int item) {
        mSelectedTabIndex = item;
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            final View tab = mTabLayout.getChildAt(i);
            boolean isSelected = i == item;
            tab.setSelected(isSelected);
            tab.setBackgroundColor(isSelected ? SELECTED_TAB_COLOR : Color.TRANSPARENT);
            if (isSelected) {
                post(new Runnable() {
                    public void run() {
                        smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                    }
                });
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
