/*
 * Supplies a fixed list of prebuilt views as ViewPager pages, using each View itself as the page
 * key: instantiateItem adds and returns it, isViewFromObject compares by identity, and destroyItem
 * removes it again.
 */
package com.cyvoria.yeyq.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager的Adapter，每页一个View
 */
public class MyViewPagerAdapter extends PagerAdapter {
    /**
     * Held as given, not copied; getCount and every page lookup read it by position.
     */
    private List<View> mListViews;

    public MyViewPagerAdapter(List<View> mListViews) {
        this.mListViews = mListViews;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mListViews.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(mListViews.get(position), 0);
        return mListViews.get(position);
    }

    @Override
    public int getCount() {
        return mListViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
