/*
 * Serves a fixed list of prebuilt page views to a ViewPager: instantiateItem adds the view for a
 * position to the container and returns that view as its key, so isViewFromObject compares by
 * identity and destroyItem removes the same view.
 */
package com.fenlalor.LogoQuiz.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A pager over views that are built beforehand.
 */
public class SamplePagerAdapter extends PagerAdapter {
    private List<View> pages;

    public SamplePagerAdapter(List<View> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pages.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
