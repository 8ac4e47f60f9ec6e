package com.bridevex.vacationclock;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.RecyclerView;

import d.q.b.q;

import e.j.b.c_2;

public final class TopSmoothScroller extends q {
    // Time per pixel, shrinking as screen density grows
    @Override
    public float h(DisplayMetrics displayMetrics) {
        if (displayMetrics == null) {
            c_2.e("displayMetrics");
            throw null;
        }
        // For example, at 480 dpi each pixel takes 3/480, which is 0.00625 ms.
        return 3.0F / displayMetrics.densityDpi;
    }

    @Override
    public PointF a(int targetPosition) {

        PointF pnt = super.a(targetPosition);

        return pnt;

    }


    public TopSmoothScroller(RecyclerView recyclerView, Context context) {
        super(context);
    }
}
