/*
 * Lays out items in a vertical, non-reversed list. Smooth scrolling uses a scroller whose time per
 * pixel depends on screen density. The layout manager's own computation gives the direction toward
 * the target.
 */
package com.bridevex.vacationclock;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical layout manager whose smooth scrolling runs at a fixed, slower speed.
 */
public final class CustomLayoutManager extends LinearLayoutManager {

    public final Context context;

    public CustomLayoutManager(Context context) {
        super(context, RecyclerView.VERTICAL, false);
        this.context = context;
    }

    @Override
    public void smoothScrollToPosition( RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller linearSmoothScroller = new LinearSmoothScroller(context) {

            // At 160 dpi this is 50/160, about 0.31 ms per pixel, so 1000 pixels take roughly 312
            // ms; denser screens move each pixel faster.
            @Override
            public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // milliseconds per pixel, independent of the screen density
                return 50f/displayMetrics.densityDpi;
            }

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // The scroller uses this layout manager's orientation to find which way the target
                // lies.
                return CustomLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }
        };
        // The target must be set before starting, since the scroller seeks that position once it
        // runs.
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }
}
