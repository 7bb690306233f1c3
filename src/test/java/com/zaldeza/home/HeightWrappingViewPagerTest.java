/*
 * Checks that HeightWrappingViewPager, measured with an AT_MOST height, takes the height of its
 * first page rather than the tallest page or the limit. The adapter builds each page as a
 * FrameLayout around a fixed-size view, so every page's height is known in advance.
 */
package com.zaldeza.home;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

@RunWith(RobolectricTestRunner.class)
public class HeightWrappingViewPagerTest {
    @Test
    public void measuresToItsFirstPage() {
        Activity context = Robolectric.buildActivity(Activity.class).setup().get();
        HeightWrappingViewPager pager = new HeightWrappingViewPager(context, null);
        // The pages differ on purpose. A pager that measured to its tallest child would report 300
        // instead of 120, and one that filled the limit would report 1000.
        int[] heights = {120, 300};
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return heights.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                FrameLayout page = new FrameLayout(context);
                // The inner view is 100 px wide with an exact height, so the wrapping FrameLayout
                // measures to exactly that height.
                page.addView(new View(context), new FrameLayout.LayoutParams(100, heights[position]));
                container.addView(page);
                return page;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page is its own key object, so the view and the object are compared by
                // identity.
                return view == object;
            }
        });
        context.setContentView(pager);
        pager.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST));
        // ViewPager's default offscreen page limit of 1 instantiates the neighbour as well, so
        // both pages are children when the height is chosen.
        assertEquals(2, pager.getChildCount());
        assertEquals(120, pager.getMeasuredHeight());
    }
}
