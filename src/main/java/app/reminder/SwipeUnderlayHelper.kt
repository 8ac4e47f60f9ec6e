/*
 * Lets a RecyclerView row be swiped left or right to uncover tappable buttons drawn on the canvas
 * beneath it. During a swipe, onChildDraw gets the buttons for that adapter position from the
 * subclass once, caches them, and draws them in the uncovered strip while moving the row only as
 * far as they need. When a swipe completes, onSwiped records the row as swipedPosition and makes
 * its buttons the ones that receive taps. A touch listener sends taps inside that row to a gesture
 * detector, which asks each button whether it was hit. A touch outside the row queues it in
 * pendingPositions so that notifyPending rebinds it. The constructor attaches the callback and the
 * touch listener to the RecyclerView itself.
 */
package app.reminder

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

abstract class SwipeUnderlayHelper(context : Context,
                                   val recyclerView : RecyclerView,
                                   private val buttonWidth : Float,
                                   val leftColor : Int,
                                   val rightColor : Int
                           ) :
    ItemTouchHelper.SimpleCallback(0,
        ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {

    /**
     * Adapter position of the row left open by the last completed swipe, or negative when none is
     * open; the touch listener ignores touches while it is negative.
     */
    private var swipedPosition = -1
    var buttons = mutableListOf<UnderlayButton>()

    override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder): Float {
        // ItemTouchHelper reads this value as a fraction of the row width.
        return swipeThreshold
    }

    /**
     * Starts at half the row width; onSwiped replaces it with 0.5 × button count × buttonWidth, so
     * 2 buttons of 150 give 150.
     */
    var swipeThreshold = 0.5f

    /**
     * Buttons built during the current swipe, keyed by adapter position so each row's list is
     * created only once; onSwiped empties the map.
     */
    private val buttonsByPosition = HashMap<Int, MutableList<UnderlayButton>>()
    private val pendingPositions = UniqueIntQueue()

    /**
     * Scales the defaults: a fling needs a tenth of the usual speed to count as a swipe, and the
     * cap on fling speed is five times the usual.
     */
    override fun getSwipeEscapeVelocity(defaultValue : Float): Float
    {
        return defaultValue * 0.1f
    }

    override fun getSwipeVelocityThreshold(defaultValue : Float): Float
    {
        return defaultValue * 5
    }

    private val gestureListener =
        object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            // Only the first button whose last drawn region holds the tap fires, and its row is
            // rebound so it redraws.
            for (button in buttons)
            {
                val position = button.onClick(e.x, e.y)
                if (position > -1)
                {
                    recyclerView.adapter!!.notifyItemRangeChanged(position, 1, null)
                    break
                }
            }
            return true
        }
    }

    private val gestureDetector : GestureDetector = GestureDetector(context, gestureListener)

    init {
        @SuppressLint("ClickableViewAccessibility")
        val touchListener =
            View.OnTouchListener { v: View?, e: MotionEvent ->
                if (swipedPosition < 0) {
                    return@OnTouchListener false
                }
                val point = Point(e.rawX.toInt(), e.rawY.toInt())
                val swipedViewHolder =
                    recyclerView.findViewHolderForAdapterPosition(swipedPosition)
                val swipedItem = swipedViewHolder?.itemView
                val rect = Rect()
                // If the row is off screen, the holder is null and rect stays empty, so the touch
                // counts as outside and the row is queued for a rebind.
                swipedItem?.getGlobalVisibleRect(rect)
                if (e.action == MotionEvent.ACTION_DOWN || e.action == MotionEvent.ACTION_UP || e.action == MotionEvent.ACTION_MOVE) {
                    // Only the vertical position is compared, using raw screen coordinates against
                    // the row's on-screen bounds.
                    if (rect.top < point.y && rect.bottom > point.y) {
                        gestureDetector.onTouchEvent(e)
                    } else  //user tapped on a different view
                    {
                        pendingPositions.add(swipedPosition)
                        swipedPosition = -1
                        notifyPending()
                    }
                }
                // Returning false lets the RecyclerView and ItemTouchHelper still handle each
                // event.
                false
            }
        recyclerView.setOnTouchListener(touchListener)
        ItemTouchHelper(this).attachToRecyclerView(recyclerView)
    }

    abstract fun instantiateUnderlayButtons(
        viewHolder: RecyclerView.ViewHolder?,
        underlayButtons : MutableList<UnderlayButton>
    )

    class UnderlayButton(
        text: String,
        icon: Bitmap?,
        color: Int?,
        listener: ButtonClickListener
    )
    {
        private val text: String = text
        // A null color draws with the helper's default swipe color.
        private val color: Int? = color
        // When (x, y) lies in the last drawn area, notifies the listener and returns the position
        // stored at the last draw; otherwise returns -1. A button that was never drawn has no
        // region and returns -1.
        fun onClick(x: Float, y: Float): Int {


            clickRegion?.let {
                if (it.contains(x,y))
                {
                    listener.onClick(position)
                    return position
                }
            }
            return -1
        }

        private val icon: Bitmap? = icon
        private var clickRegion: RectF? = null
        private val listener: ButtonClickListener = listener
        private var position = 0
        var extra: Int = 0


        fun draw(
            c: Canvas, rect: RectF, position: Int, defaultColor: Int, isLeftSwipe : Boolean, buttonWidth: Float) {
            val p = Paint()

            // Draw background

            p.color = color ?: defaultColor

            // The background reaches 70 px further on the side facing the row, so no gap shows at
            // the row's edge; the click region set below stays the unextended rect.
            val rectForCollisionDetection = if (isLeftSwipe) /*rightSwipe*/ RectF(rect.left, rect.top, rect.right + 70.0f, rect.bottom)
                else //left swipe
                    RectF(rect.left - 70.0f, rect.top, rect.right, rect.bottom)

            c.drawRect(rectForCollisionDetection, p)

            // Draw Text
            p.color = Color.BLACK
            // Text and icon fade in as the slice widens: a 75 px slice of a 150 px button gets
            // alpha 127.
            val grayLevel = (rect.width().toFloat()/buttonWidth * 255f).toInt() // fade text
            p.alpha = grayLevel

            val target = icon

            if (target != null) {
                // Each margin is half the spare space, which centres the bitmap in the slice.
                val cx = rect.width() - target.width
                val hMargin = cx.toFloat() / 2f

                val cy = rect.height() - target.height
                val vMargin = cy.toFloat() / 2f

                val rectForIconPlacement = RectF(rect.left + hMargin, rect.top + vMargin, rect.right - hMargin , rect.bottom - vMargin )
                c.drawBitmap(target, null, rectForIconPlacement, p)
            } else {
                p.textSize = 30.0f



                val r = Rect()
                // Measure height/width of text. This lets us get width/height conventionally after which we can actually use them intuitively
                val processedHeight = rect.height()
                val processedWidth = rect.width()
                p.textAlign = Paint.Align.LEFT
                p.getTextBounds(text, 0, text.length, r)
                // Subtracting the bounds' left and bottom offsets centres the glyph box itself,
                // since drawText places the baseline at y.
                val x: Float = processedWidth / 2f - r.width() / 2f - r.left
                val y: Float = processedHeight / 2f + r.height() / 2f - r.bottom

                c.drawText(text, rect.left + x, rect.top + y, p)
            }
            clickRegion = rect
            this.position = position
        }
    }

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        val pos: Int = viewHolder.adapterPosition
        var faderDirectionModificationFlag: Float = dX
        val view: View = viewHolder.itemView

        // A negative position means the holder has no adapter position; the open row is dropped
        // and nothing is drawn.
        if (pos < 0) {
            swipedPosition = pos
            return
        }
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            val buttons: ArrayList<UnderlayButton>
            if (!buttonsByPosition.containsKey(pos)) {
                buttons = ArrayList()
                instantiateUnderlayButtons(viewHolder, buttons)
                buttonsByPosition[pos] = buttons
            } else {
                buttons = buttonsByPosition[pos] as ArrayList<UnderlayButton>
            }
            // Scales finger travel so that a full-width drag reveals exactly buttons.size ×
            // buttonWidth: with a 1000 px row, 2 buttons of 150 and dX -500, this gives -150, so
            // each button is 75 px wide. The scaled value also goes to super below, so the row
            // moves only that far.
            faderDirectionModificationFlag = dX * buttons.size * buttonWidth / view.width
            if (faderDirectionModificationFlag < 0) {
                var right = view.right.toFloat()
                val dWidth: Float = (-1 * faderDirectionModificationFlag) / buttons.size
                // Laid out from the right edge leftwards over the reversed list, so the first
                // button ends up next to the row.
                for (button in buttons.reversed()) {
                    val left = right - dWidth
                    button.draw(
                        c,
                        RectF(left, view.top.toFloat(), right, view.bottom.toFloat()),
                        pos,
                        leftColor,
                        false,
                        buttonWidth
                    )
                    right = left
                }
            } else if (faderDirectionModificationFlag > 0) {
                var left = 0f
                val dWidth = faderDirectionModificationFlag / buttons.size
                // Laid out from the left edge rightwards over the reversed list, again leaving the
                // first button nearest the row.
                for (button in buttons.reversed()) {
                    val right = left + dWidth
                    button.draw(
                        c,
                        RectF(
                            left,
                            view.top.toFloat(),
                            right,
                            view.bottom.toFloat()
                        ), pos, rightColor, true, buttonWidth
                    )
                    left = right
                }
            }
        }
        super.onChildDraw(
            c,
            recyclerView,
            viewHolder,
            faderDirectionModificationFlag,
            dY,
            actionState,
            isCurrentlyActive
        )
    }

    /**
     * Reordering by drag is off; the drag flags passed to SimpleCallback are 0.
     */
    override fun onMove(view: RecyclerView, source: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) : Boolean {
        return false
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        val pos = viewHolder.adapterPosition
        // When a different row is swiped, the old one is queued for a redraw; -1 may be queued,
        // but notifyPending skips negatives.
        if (swipedPosition != pos) {
            pendingPositions.add(swipedPosition)
        }
        swipedPosition = pos
        if (buttonsByPosition.containsKey(swipedPosition)) {
            // Taps now go to the swiped row's buttons. In the else branch, clear() empties
            // whichever list object buttons currently refers to.
            buttons = buttonsByPosition[swipedPosition]!!
        } else {
            buttons.clear()
        }
        // Emptied so the next swipe builds fresh buttons for whatever row it touches.
        buttonsByPosition.clear()
        swipeThreshold = 0.5f * buttons.size.toFloat() * buttonWidth
        notifyPending()
    }

    fun notifyPending() {
        // Drains every queued position under the helper's lock and rebinds each non-negative one.
        synchronized(this) {
            while (pendingPositions.isNotEmpty()) {
                val position = pendingPositions.poll()

                position?.let {
                    if (it >= 0) {
                        recyclerView.adapter?.notifyItemRangeChanged(
                            it,
                            1,
                            null
                        )
                    }
                }
            }
        }
    }

    interface ButtonClickListener {
        fun onClick(pos: Int)
    }
}
