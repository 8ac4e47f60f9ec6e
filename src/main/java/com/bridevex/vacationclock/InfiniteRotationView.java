/*
 * Hosts a RecyclerView whose adapter items repeat, and scrolls it to a copy of a chosen item far
 * from position zero. setAdapter must run before the scroll methods. It finds the RecyclerView and
 * attaches the layout manager, the adapter and a LinearSnapHelper. When there is more than one
 * item, it also adds a listener that stores the first fully visible position in firstItem on each
 * scroll-state change. The scroll methods use the adapter's item count as the length of one
 * repetition and post their scrolls to the main looper after a short delay.
 */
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

import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.SnapHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import java.util.HashMap;
import java.util.Objects;
import java.util.TimerTask;

public final class InfiniteRotationView extends RelativeLayout {
    /**
     * Holds the value last returned by the layout manager's
     * findFirstCompletelyVisibleItemPosition; it stays -1 until the first scroll-state change
     * after setAdapter, and scrollToIndex and getFirstVisibleItemIndex compute from it.
     */
    public int firstItem;
    public boolean canScroll;
    @BindView(R.id.Rcl)
    public RecyclerView recyclerView;
    /**
     * Null until setAdapter or setAdp runs; the scroll methods check it and throw the
     * uninitialized-property exception named "adp" when it is missing.
     */
    public InfiniteRotationAdapter adapter;
    public final CustomLayoutManager layoutManager;
    public InfiniteRotationView.ScrollStateListener scrollListener;
    /**
     * Maps a view id to the view found for it, so setAdapter looks up Rcl by id only once; created
     * lazily.
     */
    public HashMap viewCache;

    public InfiniteRotationView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.firstItem = -1;
        this.canScroll = true;
        // Inflation must come before binding, since binding looks up R.id.Rcl among the children
        // this call adds.
        inflate(context, R.layout.sample_infinite_rotation_view, this);
        ButterKnife.bind((View) this, (View) this);
        this.layoutManager = new CustomLayoutManager(context);
    }

    /**
     * Scrolls to a far copy of item i in two posted steps: after 10 ms, a ScrollToPositionTask
     * given a position 25 items from the target, then after delay ms a SmoothScrollTask holding
     * the target.
     */
    public void scheduleScroll(int i, long delay) {
        InfiniteRotationView $this = this;
        Ref.IntRef ref = new Ref.IntRef();
        InfiniteRotationAdapter adapter = $this.adapter;
        if(adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adp");
            throw null;
        }
        // Reducing i modulo the item count wraps indexes past the end; an empty item list throws
        // ArithmeticException here.
        ref.element = i % adapter.items.size();
        InfiniteRotationAdapter adapter2 = $this.adapter;
        if(adapter2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adp");
            throw null;
        }
        // Target a copy of the item far into the repeated list
        ref.element += adapter2.items.size() * 60;
        // Example: 7 items and i = 10 give 3 + 7 * 60 = 423. Only an item count above about
        // 166,000 pushes the target past ten million, and then the base drops to count * 40.
        if(ref.element > 10000000) {

            InfiniteRotationAdapter adapter3 = $this.adapter;
            if(adapter3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("adp");
                throw null;
            }
            i %= adapter3.items.size();
            InfiniteRotationAdapter adapter4 = $this.adapter;
            if(adapter4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("adp");
                throw null;
            }
            ref.element = i + adapter4.items.size() * 40;

        }

        Handler handler = new Handler(Looper.getMainLooper());
        TimerTask t;
        // With target 423 the jump goes to 398; targets of 25 or less get the offset added instead
        // of subtracted.
        if(ref.element > 25) {
            t = new ScrollToPositionTask($this, ref.element - 25);

        } else {
            t = new ScrollToPositionTask($this, ref.element + 25);
        }

        // A delay under 10 ms makes the smooth task run before this jump, because the handler
        // orders messages by due time.
        handler.postDelayed(t, 10L);
        handler.postDelayed(new SmoothScrollTask($this, ref), delay);
    }

    /**
     * Moves by the distance between index and the item taken as current, counted from firstItem
     * rather than from a freshly computed far copy.
     */
    public final void scrollToIndex(int index) {
        InfiniteRotationAdapter adapter = this.adapter;
        if(adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adp");
            throw null;
        }

        int listSize = adapter.items.size();
        // paddedFirst is firstItem + 1 reduced modulo the count, plus one, so it lies in 1..count;
        // with 7 items and firstItem 100, 101 % 7 = 3 gives 4.
        int paddedFirst = 1 + (this.firstItem + 1)%listSize;
        // Nothing is scrolled when index is 0 and paddedFirst equals the count.
        if(index == 0 && paddedFirst >= listSize) {
            return;
        }

        int distToFirst = index - paddedFirst;
        Ref.IntRef ref = new Ref.IntRef();
        // Continuing the example with index 3: distance 3 - 4 = -1, so the target is 100 - 1 + 1 =
        // 100.
        ref.element = this.firstItem + distToFirst + 1;
        Handler handler = new Handler(Looper.getMainLooper());
        TimerTask scrollTask;

        // Near the start of the list, jump forward instead of smooth scrolling
        if(ref.element < 200){
            // Example: before any scroll firstItem is -1, so index 3 with 7 items gives
            // paddedFirst 1 and target 2, moved to 2 + 1400 = 1402 by a jump with no animation;
            // targets of 200 or more are reached by a smooth scroll instead.
            ref.element += listSize * 200;
            scrollTask = new TimerTask() {
                @Override public void run() {
                    // The task already runs from the main-looper handler and posts once more, so
                    // the scroll happens one message later.
                    handler.post(new Runnable() {
                        public final void run() {
                            getRecyclerView$app_release().scrollToPosition(ref.element);
                        }
                    });
                }
            };
        }else {
            scrollTask = new TimerTask() {
                @Override public void run() {
                    handler.post(new Runnable() {
                        public final void run() {
                            getRecyclerView$app_release().smoothScrollToPosition(ref.element);
                        }
                    });
                }
            };
        }

        handler.postDelayed(scrollTask, 10L);
    }

    /**
     * Computes the same far target as scheduleScroll, then jumps 5 items from it after 10 ms and
     * smooth-scrolls to one past it after 100 ms; 7 items and index 3 give target 423, a jump to
     * 418 and a smooth scroll to 424.
     */
    public final void scrollThenSmooth(int index) {
        Ref.IntRef ref = new Ref.IntRef();
        InfiniteRotationAdapter adapter = this.adapter;
        if(adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adp");
            throw null;
        }

        ref.element = index % adapter.items.size();
        InfiniteRotationAdapter adapter2 = this.adapter;
        if(adapter2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adp");
            throw null;
        }

        ref.element += adapter2.items.size() * 60;
        // Same fallback as scheduleScroll, reached only by item counts large enough to pass ten
        // million.
        if(ref.element > 10000000) {

            InfiniteRotationAdapter adapter3 = this.adapter;
            if(adapter3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("adp");
                throw null;
            }
            index %= adapter3.items.size();
            InfiniteRotationAdapter adapter4 = this.adapter;
            if(adapter4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("adp");
                throw null;
            }
            ref.element = index + adapter4.items.size() * 40;


        }

        Handler handler = new Handler(Looper.getMainLooper());
        final int scrollTo;
        // Small targets are offset upward, as in scheduleScroll.
        if(ref.element > 5) {
            scrollTo = ref.element - 5;
        } else {
            scrollTo = ref.element + 5;
        }
        // Because this delay is shorter, the jump always runs before the smooth scroll posted
        // below.
        handler.postDelayed( (new TimerTask() {
            @Override
            public void run() {
                InfiniteRotationView.this.getRecyclerView$app_release().scrollToPosition(scrollTo);
            }
        }), 10L);
        handler.postDelayed( new TimerTask() {
            public void run() {
                InfiniteRotationView.this.getRecyclerView$app_release().smoothScrollToPosition(ref.element + 1);
            }
        }, 100L);

    }

    /**
     * Maps the stored position back to an item index; Java's remainder keeps the sign, so the
     * initial -1 returns -1. The adapter is read without a null check, so an adapter must be set
     * first.
     */
    public final int getFirstVisibleItemIndex() {
        return this.firstItem % this.adapter.items.size();
    }

    /**
     * Item counts of 0 or 1 get no scroll listener, so for them firstItem stays at -1.
     */
    public final void setAdapter(InfiniteRotationAdapter adapter) {
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View rcl = (View)this.viewCache.get(Integer.valueOf(R.id.Rcl));
        if (rcl == null) {
            rcl = this.findViewById(R.id.Rcl);
            this.viewCache.put(Integer.valueOf(R.id.Rcl), rcl);

        }

        // Replaces the RecyclerView bound in the constructor with the one found by id.
        this.recyclerView = (RecyclerView)rcl;
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.setAdapter((RecyclerView.Adapter)adapter);
        this.adapter = adapter;
        // The snap helper settles the list on the item nearest its center when scrolling stops.
        SnapHelper lh = new LinearSnapHelper();
        lh.attachToRecyclerView(this.recyclerView);
        Number num = adapter.getItemCount();
        // num becomes null for counts of 1 or less, which skips the listener block.
        num = ((num.intValue() > 1)?num:null);
        if (num != null) {
            num.intValue();

            final class FirstItemTracker extends Lambda implements Function1 {


                FirstItemTracker(InfiniteRotationAdapter access) {
                    super(1);
                }

                public Object invoke(Object first) {
                    this.invoke(((Number) first).intValue());
                    return Unit.INSTANCE;
                }

                /**
                 * Runs on every scroll-state change and stores the first completely visible
                 * position, which is -1 when no item is fully visible.
                 */
                public final void invoke(int first) {
                    InfiniteRotationView c = InfiniteRotationView.this;
                    c.setFrstItm(layoutManager.findFirstCompletelyVisibleItemPosition());
                    if(first == 1) {
                        Objects.requireNonNull(InfiniteRotationView.this);
                    }
                }
            }

            this.scrollListener = new InfiniteRotationView.ScrollStateListener(adapter.getItemCount(), this.layoutManager, (Function1)(new FirstItemTracker(adapter)));
            this.recyclerView.addOnScrollListener(this.scrollListener);
        }
    }

    /**
     * Sets the adapter only; the RecyclerView, snap helper and listener are left as they were.
     */
    public final void setAdp(InfiniteRotationAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Only stores the flag, which getCanScroll returns.
     */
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

    /**
     * Passes each new scroll state to the callback; scroll offsets are not used.
     */
    public static final class ScrollStateListener extends RecyclerView.OnScrollListener {
        public final Function1<Integer, Unit> callback;

        public ScrollStateListener(int itemsSize, LinearLayoutManager layoutManager, Function1<? super Integer, Unit> callback) {

            this.callback = (Function1<Integer, Unit>) callback;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int state) {
           this.callback.invoke(state);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int x, int y) {
        }
    }
}
