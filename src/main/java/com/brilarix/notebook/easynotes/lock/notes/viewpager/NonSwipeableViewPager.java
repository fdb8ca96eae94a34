/*
 * A ViewPager that ignores all touch input, so pages change only through code such as
 * setCurrentItem. Its page scrolls always take 350 ms, through a replacement scroller set by
 * reflection.
 */
package com.brilarix.notebook.easynotes.lock.notes.viewpager;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class NonSwipeableViewPager extends ViewPager {

    public NonSwipeableViewPager(Context context) {
        super(context);
        setCustomScroller();
    }

    private void setCustomScroller() {
        try {
            // Reads ViewPager's private field named z. If that field is absent or is not a
            // Scroller, the exception is logged and the default scroller and timing stay in place.
            Field scroller = ViewPager.class.getDeclaredField("z");
            scroller.setAccessible(true);
            scroller.set(this, new FixedSpeedScroller(getContext()));
        } catch (Exception e) {
            Log.d("TAG", "setCustomScroller: ",e);
        }
    }

    /**
     * Returning false here and in onTouchEvent means no gesture is ever taken or consumed, so
     * events pass on to children or parents.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never allow swiping
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Never allow swiping
        return false;
    }

    // Custom Scroller for fixed duration
    private class FixedSpeedScroller extends Scroller {

        public FixedSpeedScroller(Context context) {
            super(context, new DecelerateInterpolator());
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Force a fixed duration (e.g. 350 ms)
            super.startScroll(startX, startY, dx, dy, 350);
        }
    }
}
