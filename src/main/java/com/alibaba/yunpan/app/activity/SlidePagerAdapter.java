/*
 * Pages a fixed list of ready-made Views in a ViewPager. Each page object is the View itself,
 * added to the pager when the page is created and removed when it is destroyed.
 */
package com.alibaba.yunpan.app.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class SlidePagerAdapter extends PagerAdapter {
    /**
     * Removes the View at that position, which assumes the list has not shrunk since the page was
     * created.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView(views.get(position));
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return views == null ? 0 : views.size();
    }

    /**
     * Returns the View as the page object so that isViewFromObject can match it by identity.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ((ViewPager) container).addView(views.get(position));
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Set once by the constructor and used as given, so later changes to the list change the
     * pages.
     */
    private List<View> views = null;

    public SlidePagerAdapter(List<View> views) {
        this.views = views;
    }
}
