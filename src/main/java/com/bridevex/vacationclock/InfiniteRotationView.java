package com.bridevex.vacationclock;

import app.reminder.ScrollToPositionTask;
import app.reminder.SmoothScrollTask;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import d.q.b.w;
import d.q.b.z;

import e.h;
import e.j.a.b;
import e.j.b.c_2;
import e.j.b.d_2;
import e.j.b.f;

import java.util.HashMap;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public final class InfiniteRotationView extends RelativeLayout {
    public int firstItem;
    public boolean canScroll;
    @BindView
    public RecyclerView recyclerView;
    public InfiniteRotationAdapter adapter;
    public final CustomLayoutManager layoutManager;
    public InfiniteRotationView.ScrollStateListener scrollListener;
    public HashMap viewCache;

    public InfiniteRotationView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.firstItem = -1;
        this.canScroll = true;
        inflate(context, R.layout.sample_infinite_rotation_view, this);
        ButterKnife.a((View) this, (View) this);
        this.layoutManager = new CustomLayoutManager(context);
    }

    public static void scheduleScroll(InfiniteRotationView $this, int i, long delay, int extra, int defaultsMask) {
        int defaultFlag = defaultsMask & 4;
        f ref = new f();
        InfiniteRotationAdapter adapter = $this.adapter;
        if(adapter == null) {
            c_2.f("adp");
            throw null;
        }
        ref.b = i % adapter.items.size();
        InfiniteRotationAdapter adapter2 = $this.adapter;
        if(adapter2 == null) {
            c_2.f("adp");
            throw null;
        }
        // Target a copy of the item far into the repeated list
        ref.b += adapter2.items.size() * 60;
        if(ref.b > 10000000) {

            InfiniteRotationAdapter adapter3 = $this.adapter;
            if(adapter3 == null) {
                c_2.f("adp");
                throw null;
            }
            i %= adapter3.items.size();
            InfiniteRotationAdapter adapter4 = $this.adapter;
            if(adapter4 == null) {
                c_2.f("adp");
                throw null;
            }
            ref.b = i + adapter4.items.size() * 40;

        }

        Timer timer = new Timer();
        TimerTask t;
        if(ref.b > 25) {
            t = new ScrollToPositionTask($this, ref.b - 25);

        } else {
            t = new ScrollToPositionTask($this, ref.b + 25);
        }

        timer.schedule(t, 10L);
        timer.schedule(new SmoothScrollTask($this, ref), delay);
    }

    public final void scrollToIndex(int index) {
        InfiniteRotationAdapter adapter = this.adapter;
        if(adapter == null) {
            c_2.f("adp");
            throw null;
        }

        int listSize = adapter.items.size();
        int paddedFirst = 1 + (this.firstItem + 1)%listSize;
        if(index == 0 && paddedFirst >= listSize) {
            return;
        }

        int distToFirst = index - paddedFirst;
        f ref = new f();
        ref.b = this.firstItem + distToFirst + 1;
        Timer timer = new Timer();
        Handler handler = new Handler(Looper.getMainLooper());
        TimerTask scrollTask;

        // Near the start of the list, jump forward instead of smooth scrolling
        if(ref.b < 200){
            ref.b += listSize * 200;
            scrollTask = new TimerTask() {
                @Override public void run() {
                    handler.post(new Runnable() {
                        public final void run() {
                            getRecyclerView$app_release().scrollToPosition(ref.b);
                        }
                    });
                }
            };
        }else {
            scrollTask = new TimerTask() {
                @Override public void run() {
                    handler.post(new Runnable() {
                        public final void run() {
                            getRecyclerView$app_release().smoothScrollToPosition(ref.b);
                        }
                    });
                }
            };
        }

        timer.schedule(scrollTask, 10L);
    }

    public final void scrollThenSmooth(int index) {
        f ref = new f();
        InfiniteRotationAdapter adapter = this.adapter;
        if(adapter == null) {
            c_2.f("adp");
            throw null;
        }

        ref.b = index % adapter.items.size();
        InfiniteRotationAdapter adapter2 = this.adapter;
        if(adapter2 == null) {
            c_2.f("adp");
            throw null;
        }

        ref.b += adapter2.items.size() * 60;
        if(ref.b > 10000000) {

            InfiniteRotationAdapter adapter3 = this.adapter;
            if(adapter3 == null) {
                c_2.f("adp");
                throw null;
            }
            index %= adapter3.items.size();
            InfiniteRotationAdapter adapter4 = this.adapter;
            if(adapter4 == null) {
                c_2.f("adp");
                throw null;
            }
            ref.b = index + adapter4.items.size() * 40;


        }

        Timer timer = new Timer();
        final int scrollTo;
        if(ref.b > 5) {
            scrollTo = ref.b - 5;
        } else {
            scrollTo = ref.b + 5;
        }
        timer.schedule( (new TimerTask() {
            @Override
            public void run() {
                InfiniteRotationView.this.getRecyclerView$app_release().scrollToPosition(scrollTo);
            }
        }), 10L);
        timer.schedule( new TimerTask() {
            public void run() {
                InfiniteRotationView.this.getRecyclerView$app_release().smoothScrollToPosition(ref.b + 1);
            }
        }, 100L);

    }

    public final int getFirstVisibleItemIndex() {
        return this.firstItem % this.adapter.items.size();
    }

    public final void setAdapter(InfiniteRotationAdapter adapter) {
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View rcl = (View)this.viewCache.get(Integer.valueOf(R.id.Rcl));
        if (rcl == null) {
            rcl = this.findViewById(R.id.Rcl);
            this.viewCache.put(Integer.valueOf(R.id.Rcl), rcl);

        }

        this.recyclerView = (RecyclerView)rcl;
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.setAdapter((RecyclerView.Adapter)adapter);
        this.adapter = adapter;
        z lh = new w();
        lh.a(this.recyclerView);
        Number num = adapter.a();
        num = ((num.intValue() > 1)?num:null);
        if (num != null) {
            num.intValue();

            final class FirstItemTracker extends d_2 implements b {


                FirstItemTracker(InfiniteRotationAdapter access) {
                    super(1);
                }

                public Object c(Object first) {
                    this.c(((Number) first).intValue());
                    return h.a;
                }

                public final void c(int first) {
                    InfiniteRotationView c = InfiniteRotationView.this;
                    View visible = layoutManager.p1(0, layoutManager.A(), true, false);
                    c.setFrstItm(visible == null ? -1 : layoutManager.S(visible));
                    if(first == 1) {
                        Objects.requireNonNull(InfiniteRotationView.this);
                    }
                }
            }

            this.scrollListener = new InfiniteRotationView.ScrollStateListener(adapter.a(), this.layoutManager, (b)(new FirstItemTracker(adapter)));
            this.recyclerView.addOnScrollListener(this.scrollListener);
        }
    }

    public final void setAdp(InfiniteRotationAdapter adapter) {
        this.adapter = adapter;
    }

    public final void setCanScroll(boolean scroll) {
        this.canScroll = scroll;
        try {
            Objects.requireNonNull(this.layoutManager);
        }catch (Throwable t) {

        }

    }

    public final void setRecyclerView$app_release(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public final InfiniteRotationAdapter getAdp() {
        return this.adapter;
    }

    public final boolean getCanScroll() {
        return this.canScroll;
    }

    public final int getFrstItm() {
        return this.firstItem;
    }

    public final RecyclerView getRecyclerView$app_release() {
        return this.recyclerView;
    }

    public final void setFrstItm(int first) {
        this.firstItem = first;

    }

    public static final class ScrollStateListener extends RecyclerView.OnScrollListener {
        public final b<Integer, h> callback;

        public ScrollStateListener(int itemsSize, LinearLayoutManager layoutManager, b<? super Integer, h> callback) {

            this.callback = (b<Integer, h>) callback;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int state) {
           this.callback.c(state);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int x, int y) {
        }
    }
}
