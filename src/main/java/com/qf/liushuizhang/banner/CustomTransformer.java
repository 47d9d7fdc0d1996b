/*
 * Shrinks ViewPager pages vertically as they slide off center: the centered page (position 0)
 * keeps full height, height falls linearly with distance, and 0.9 is the floor, which also applies
 * to every page more than one width away.
 */
package com.qf.liushuizhang.banner;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CustomTransformer implements ViewPager.PageTransformer { private static final float MIN_SCALE = 0.9f;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1f) {
            page.setScaleY(MIN_SCALE);
        } else if (position <= 1f) {
            // [-1,1]
            // Modify the default slide transition to shrink the page as well
            if (position < 0) {
                // Scale is 1 minus the distance from center, clamped at MIN_SCALE; e.g. position
                // -0.05 gives max(0.9, 0.95) = 0.95, and -0.5 gives max(0.9, 0.5) = 0.9.
                page.setScaleY(Math.max(MIN_SCALE, 1 + position));

            } else {
                page.setScaleY(Math.max(MIN_SCALE, 1 - position));
            }
        } else {
            // (1,+Infinity]
            page.setScaleY(MIN_SCALE);
        }
    }

}
