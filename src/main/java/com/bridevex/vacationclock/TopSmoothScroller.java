/*
 * A LinearSmoothScroller whose speed is tied to screen density, while
 * computeScrollVectorForPosition keeps the inherited direction.
 */
package com.bridevex.vacationclock;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.LinearSmoothScroller;

import kotlin.jvm.internal.Intrinsics;

public final class TopSmoothScroller extends LinearSmoothScroller {
    // Time per pixel, shrinking as screen density grows
    @Override
    public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        if (displayMetrics == null) {
            Intrinsics.checkParameterIsNotNull(displayMetrics, "displayMetrics");
            throw null;
        }
        // At 480 dpi this gives 0.00625 ms per pixel; since one inch is densityDpi pixels, each
        // inch of scrolling takes 3 ms on any screen.
        return 3.0F / displayMetrics.densityDpi;
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {

        PointF pnt = super.computeScrollVectorForPosition(targetPosition);

        return pnt;

    }


    public TopSmoothScroller(RecyclerView recyclerView, Context context) {
        super(context);
    }
}
