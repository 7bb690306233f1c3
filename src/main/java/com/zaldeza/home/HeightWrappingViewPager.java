/*
 * Sets the pager's height to the measured height of its first page rather than to the height the
 * parent offers.
 */
package com.zaldeza.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class HeightWrappingViewPager extends ViewPager {
    public HeightWrappingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no pages, getChildAt(0) returns null and the measure call throws; the catch only
        // logs it, so the first measurement stands.
        try{
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            // Size the pager to the measured height of its first page
            View firstChild = getChildAt(0);
            firstChild.measure(widthMeasureSpec, heightMeasureSpec);

            // The second pass reuses the width spec but forces an EXACTLY height, so the pager's
            // height always equals that first child's height.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(firstChild.getMeasuredHeight(), MeasureSpec.EXACTLY));

        }catch(Exception e){
            e.printStackTrace();
        }

    }
}
