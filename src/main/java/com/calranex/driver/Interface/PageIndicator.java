/*
 * Declares a page-change listener contract for indicators bound to a ViewPager, with hooks for
 * current item, data changes and a forwarded listener.
 */
package com.calranex.driver.Interface;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
    void setViewPager(ViewPager view);

    void setViewPager(ViewPager view, int initialPosition);

    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    void notifyDataSetChanged();
}
