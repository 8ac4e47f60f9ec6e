/*
 * A LinearLayoutManager whose smooth scrolling is driven by TopSmoothScroller, so scroll speed
 * comes from that class's density-based timing. Only the four-argument constructor exists, the one
 * RecyclerView uses when a layout names the manager in XML.
 */
package com.bridevex.vacationclock;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class SpeedyLinearLayoutManager extends LinearLayoutManager {

    public SpeedyLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // A fresh scroller is made per request, and its target must be set before
        // startSmoothScroll.
        TopSmoothScroller smoothScroller = new TopSmoothScroller(recyclerView, recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
