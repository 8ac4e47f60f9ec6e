/*
 * Lets the user dial a countdown on seven digit wheels, then starts, pauses, resumes or ends it by
 * sending intents to TimerForegroundService. onCreateView binds every view into fields of the
 * TimerControls companion, so code outside the fragment can reach the same views and values
 * statically, and each new view rebinds them. Wheel scroll listeners call onWheelIdle, which posts
 * a delayed task while no timer runs. computeTotalTime reads the wheels into totalMillis, timeText
 * and timeScale, and the start click runs it and puts those values into the start intent.
 * Switching between the setting and counting screens uses fade and zoom animations whose listeners
 * fix the final alpha and visibility, and stopTimer returns the screen to the wheels.
 */
package app.reminder

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.bridevex.vacationclock.InfiniteRotationAdapter
import com.bridevex.vacationclock.InfiniteRotationView
import com.bridevex.vacationclock.R
import com.bridevex.vacationclock.TimerForegroundService

import java.text.DecimalFormat

/**
 * Holds no per-instance state: every view reference and timer value lives in the companion, so all
 * instances share one set.
 */
class TimerFragment : Fragment() {

    /**
     * Inflates the layout, binds the companion's view fields and gives each wheel its digit
     * adapter. It then matches the screen to the service: the wheels are reset when serviceRunning
     * is false, and the counter is restored from the service's static fields when a countdown is
     * in progress. Scroll and click listeners are attached only after that initial state is set.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val controls = TimerControls
        val mview = inflater.inflate(R.layout.fragment_timer_frg, container, false)
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR needs API 23, so older devices keep their default status
        // bar. The flag draws dark status-bar icons so they stay visible on the light color.
        if(Build.VERSION.SDK_INT >= 23){
            val window = activity!!.window
            val typedValue = TypedValue()
            Alerts.appContext!!.theme.resolveAttribute(R.attr.backgroundColor, typedValue, true)
            val color =  Color.parseColor("#F3F3F3")
            window.setStatusBarColor(color)
            window.getDecorView().systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        // These assignments overwrite the companion fields, so after a view is recreated all
        // static callers act on the newest views. Touching any lateinit field before the first
        // onCreateView throws UninitializedPropertyAccessException.
        hrTensWheel = mview.findViewById(R.id.HrLV)
        hrUnitsWheel = mview.findViewById(R.id.HrLV1)
        hrThirdWheel = mview.findViewById(R.id.HrLV2)
        minTensWheel = mview.findViewById(R.id.MntLV)
        minUnitsWheel = mview.findViewById(R.id.MntLV1)
        secTensWheel = mview.findViewById(R.id.ScndLV)
        secUnitsWheel = mview.findViewById(R.id.ScndLV1)
        startButton = mview.findViewById(R.id.StrtBtn)
        endButton = mview.findViewById(R.id.EndBtn)
        timerText = mview.findViewById(R.id.txx)
        counterLayout = mview.findViewById(R.id.counterCL)
        totalTimeView = mview.findViewById(R.id.totalTmrTB)
        timerProgress = mview.findViewById(R.id.tmrPrgrss)
        val timerScrollView = mview.findViewById<ScrollView>(R.id.scrollView2)
        remainingTimeView1 = mview.findViewById(R.id.rmTm1)
        remainingTimeView3 = mview.findViewById(R.id.rmTm3)
        // The layout is also published through Alerts for use outside this fragment.
        Alerts.secondaryLayout = mview.findViewById<ConstraintLayout>(R.id.Layout22)

        // Set each wheel to an infinite adapter
        minTensAdapter = InfiniteRotationAdapter(ArrayUtils.toFixedList(arrayOf("0", "1", "2", "3", "4", "5")))
        // The six-entry lists for minute and second tens and the ten-entry lists elsewhere match
        // the wrap limits in computeTotalTime, which subtracts 6 or 10. Changing a list size means
        // changing that arithmetic too.
        minTensWheel.setAdapter(minTensAdapter)
        minUnitsAdapter = InfiniteRotationAdapter(ArrayUtils.toFixedList(arrayOf("0", "1", "2", "3", "4", "5", "6", "7", "8", "9")))
        minUnitsWheel.setAdapter(minUnitsAdapter)
        secTensAdapter = InfiniteRotationAdapter(ArrayUtils.toFixedList(arrayOf("0", "1", "2", "3", "4", "5")))
        secTensWheel.setAdapter(secTensAdapter)
        secUnitsAdapter = InfiniteRotationAdapter(ArrayUtils.toFixedList(arrayOf("0", "1", "2", "3", "4", "5", "6", "7", "8", "9")))
        secUnitsWheel.setAdapter(secUnitsAdapter)
        hrTensAdapter = InfiniteRotationAdapter(ArrayUtils.toFixedList(arrayOf("0", "1", "2", "3", "4", "5", "6", "7", "8", "9")))
        hrTensWheel.setAdapter(hrTensAdapter)
        hrUnitsAdapter = InfiniteRotationAdapter(ArrayUtils.toFixedList(arrayOf("0", "1", "2", "3", "4", "5", "6", "7", "8", "9")))
        hrUnitsWheel.setAdapter(hrUnitsAdapter)
        hrThirdAdapter = InfiniteRotationAdapter(ArrayUtils.toFixedList(arrayOf("0", "1", "2", "3", "4", "5", "6", "7", "8", "9")))
        hrThirdWheel.setAdapter(hrThirdAdapter)

        minTensWheel.scheduleScroll(0, 500L)
        minUnitsWheel.scheduleScroll(0, 500L)
        secTensWheel.scheduleScroll(0, 500L)
        secUnitsWheel.scheduleScroll(0, 500L)
        hrTensWheel.scheduleScroll(0, 500L)
        hrUnitsWheel.scheduleScroll(0, 500L)
        hrThirdWheel.scheduleScroll(0, 500L)

        // Not running: a delayed total update is posted, and stopTimer with false resets labels
        // and buttons without touching the service. The end button is then hidden and the wheels
        // are shown.
        if (!TimerForegroundService.serviceRunning) {
            controls.scheduleTotalUpdate()
            controls.stopTimer(context!!, false)
            endButton.setEnabled(false)
            controls.zoomOutEndButton(context!!)
            controls.showWheels(context!!)
        } else {
            // Running: all values come from the service's static fields. For example, totalMillis
            // 60000 with timeScale 600 gives max 100, and remainingMillis 30000 gives progress 50.
            controls.updateTimerLabel(false)
            timerText.setText(controls.spaceOutDigits(TimerForegroundService.formattedTime))
            totalTimeView.setText(TimerForegroundService.totalText)
            timeScale = TimerForegroundService.timeScale
            timerProgress.max = (TimerForegroundService.totalMillis / timeScale).toInt()
            timerProgress.progress = (TimerForegroundService.remainingMillis / timeScale).toInt()
            startButton.setText(TimerForegroundService.buttonLabel)
            endButton.setEnabled(true)
            controls.zoomInEndButton(context!!)
            controls.showCounter(context!!)
        }

        // Each wheel's listener calls onWheelIdle, so any movement of any wheel leads to a new
        // total while no timer runs.
        minTensWheel.recyclerView.addOnScrollListener(MinTensScrollListener())
        minUnitsWheel.recyclerView.addOnScrollListener(MinUnitsScrollListener())
        secTensWheel.recyclerView.addOnScrollListener(SecTensScrollListener())
        secUnitsWheel.recyclerView.addOnScrollListener(SecUnitsScrollListener())
        hrTensWheel.recyclerView.addOnScrollListener(HrTensScrollListener())
        hrUnitsWheel.recyclerView.addOnScrollListener(HrUnitsScrollListener())
        hrThirdWheel.recyclerView.addOnScrollListener(HrThirdScrollListener())

        // Index 0 routes clicks to the start/pause/resume branch and index 1 to the stop branch.
        // The fragment is passed so the listener can read strings and its context.
        startButton.setOnClickListener(ButtonClickListener(0, this))
        endButton.setOnClickListener(ButtonClickListener(1, this))

        return mview
    }

    override fun onDetach() {
        super.onDetach()
    }

    /**
     * Shared state for the timer screen: view references, the last computed total, its text and
     * the progress scale. All of it is static, so it keeps the last bound views even after the
     * fragment's view is gone.
     */
    companion object TimerControls {
        // The controls are this companion; the service, receivers and tasks reach them by this name.
        @JvmField val controls = this
        lateinit var startButton: Button
        lateinit var endButton: Button
        lateinit var counterLayout: ConstraintLayout
        lateinit var totalTimeView: TextView
        lateinit var timerProgress: ProgressBar
        lateinit var remainingTimeView1: TextView
        lateinit var remainingTimeView3: TextView

        lateinit var hrTensWheel: InfiniteRotationView
        lateinit var hrUnitsWheel: InfiniteRotationView
        lateinit var hrThirdWheel: InfiniteRotationView
        lateinit var minTensWheel: InfiniteRotationView
        lateinit var minUnitsWheel: InfiniteRotationView
        lateinit var secTensWheel: InfiniteRotationView
        lateinit var secUnitsWheel: InfiniteRotationView
        lateinit var hrTensAdapter: InfiniteRotationAdapter
        lateinit var hrUnitsAdapter: InfiniteRotationAdapter
        lateinit var hrThirdAdapter: InfiniteRotationAdapter
        lateinit var minTensAdapter: InfiniteRotationAdapter
        lateinit var minUnitsAdapter: InfiniteRotationAdapter
        lateinit var secTensAdapter: InfiniteRotationAdapter
        lateinit var secUnitsAdapter: InfiniteRotationAdapter

        /**
         * Wheel total in milliseconds. It is written only by computeTotalTime and stays 0 until
         * the wheels are read.
         */
        var totalMillis: Long = 0
        /**
         * HH:MM:SS form of the wheel total. stopTimer clears it to empty, and updateTimerLabel
         * treats empty as no set time.
         */
        var timeText: String = ""
        /**
         * Milliseconds per progress-bar step: about one hundredth of the total, and never below 1.
         */
        var timeScale: Long = 1
        lateinit var timerText: TextView

        /**
         * Skips the recalculation while the service runs, so moving the wheels then changes
         * neither totalMillis nor the start button.
         */
        fun onWheelIdle() {
            if (!TimerForegroundService.serviceRunning) scheduleTotalUpdate()
        }
        /**
         * With immediate set, the total is recomputed in place. Otherwise HandlerTasks.INSTANCE is
         * posted 300 ms later on the calling thread's Looper. The no-argument Handler constructor
         * needs one, so callers must run on a Looper thread such as main.
         */
        fun scheduleTotalUpdate(immediate: Boolean = false) {
            if (immediate) computeTotalTime()
            else Handler().postDelayed(HandlerTasks.INSTANCE, 300L)
        }

        /**
         * Puts a space after each character and drops the trailing one, so "12:05" becomes "1 2 :
         * 0 5". Under right-to-left layout, the text first goes through ArrayUtils.reversedText
         * and is joined with two spaces, trimming the last two. Empty text makes substring's end
         * index negative, which throws.
         */
        fun spaceOutDigits(text: String): String {
            var spaced = ""
            val isRTL = Alerts.appContext!!.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
            if(isRTL) {
                val result = ArrayUtils.reversedText(text).toString()
                result.forEach { spaced += "$it  " }
                spaced = spaced.substring(0, spaced.length - 2)
            }
            else {
                text.forEach { spaced += "$it " }
                spaced = spaced.substring(0, spaced.length - 1)
            }
            return spaced
        }

        /**
         * Touches the shared title and subtitle only when tab 2 is selected. The subtitle shows
         * the set time only if timeText is non-empty and the service is running; otherwise it is
         * hidden. showSetTime then forces it visible with timeText, whatever serviceRunning is.
         * Any exception, such as a null Alerts field, is swallowed.
         */
        fun updateTimerLabel(showSetTime: Boolean) {
            try {
                if (Alerts.tabLayout!!.selectedTabPosition != 2) return
                Alerts.titleView!!.text = Alerts.appContext!!.getString(R.string.Timer)
                if (timeText != "" && TimerForegroundService.serviceRunning) {
                    Alerts.subtitleView!!.visibility = View.VISIBLE
                    Alerts.subtitleView!!.text = Alerts.appContext!!.getString(R.string.TimerSetTime) + ": " + timeText
                } else {
                    Alerts.subtitleView!!.visibility = View.GONE
                }
                if (showSetTime) {
                    Alerts.subtitleView!!.visibility = View.VISIBLE
                    Alerts.subtitleView!!.text = Alerts.appContext!!.getString(R.string.TimerSetTime) + ": " + timeText
                }
            } catch (_: Throwable) {
            }
        }

        /**
         * Fades the counter out and fades in the wheels and both rmTm views, starting one fadeIn
         * object on all nine. The animations do not keep their end state here, so the listeners
         * set alpha when they finish. Without them the views would snap back to their earlier
         * alpha.
         */
        fun showWheels(context: Context) {
            try {
                val fadeOut = AnimationUtils.loadAnimation(context, R.anim.fade_out)
                fadeOut.setAnimationListener(CounterFadeOutListener())
                counterLayout.startAnimation(fadeOut)

                val fadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in)
                fadeIn.setAnimationListener(WheelsFadeInListener())
                hrTensWheel.startAnimation(fadeIn)
                hrUnitsWheel.startAnimation(fadeIn)
                hrThirdWheel.startAnimation(fadeIn)
                minTensWheel.startAnimation(fadeIn)
                minUnitsWheel.startAnimation(fadeIn)
                secTensWheel.startAnimation(fadeIn)
                secUnitsWheel.startAnimation(fadeIn)
                remainingTimeView1.startAnimation(fadeIn)
                remainingTimeView3.startAnimation(fadeIn)
            } catch (_: Throwable) {}
        }

        /**
         * fillAfter keeps the zoomed-out frame after the animation ends. The listener shows the
         * button while it runs and sets it GONE afterwards, so it takes no layout space and gets
         * no clicks.
         */
        fun zoomOutEndButton(context: Context) {
            try {
                val zoomOut = AnimationUtils.loadAnimation(context, R.anim.zoom_out)
                zoomOut.fillAfter = true
                zoomOut.setAnimationListener(EndButtonHideListener())
                endButton.startAnimation(zoomOut)
            } catch (_: Throwable) {}
        }

        /**
         * Makes the counter's fade-out last by setting alpha 0 when it ends.
         */
        class CounterFadeOutListener : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) {
                counterLayout.alpha = 0f
            }
            override fun onAnimationRepeat(animation: Animation?) {}
        }

        /**
         * Sets alpha 1 on the nine views that showWheels fades in, the same set that
         * WheelsFadeOutListener hides; keep the two lists in step.
         */
        class WheelsFadeInListener : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) {
                hrTensWheel.alpha = 1f
                hrUnitsWheel.alpha = 1f
                hrThirdWheel.alpha = 1f
                minTensWheel.alpha = 1f
                minUnitsWheel.alpha = 1f
                secTensWheel.alpha = 1f
                secUnitsWheel.alpha = 1f
                remainingTimeView1.alpha = 1f
                remainingTimeView3.alpha = 1f
            }
            override fun onAnimationRepeat(animation: Animation?) {}
        }

        /**
         * The button must be VISIBLE for the zoom to be drawn; it becomes GONE only after the
         * animation ends.
         */
        class EndButtonHideListener : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                endButton.visibility = View.VISIBLE
            }
            override fun onAnimationEnd(animation: Animation?) {
                endButton.visibility = View.GONE
            }
            override fun onAnimationRepeat(animation: Animation?) {}
        }

        /**
         * Reads each wheel's firstVisibleItemIndex plus 1 as its digit, wrapping once by the list
         * size: a minute-tens index of 5 gives 6, then 0, while 2 gives 3. Hours are built from
         * hrUnitsWheel as tens and hrThirdWheel as units. Example: 01:30:00 gives (3600 + 1800) *
         * 1000 = 5,400,000 ms, timeScale 54,000 and a progress max of 100. The largest total,
         * 99:59:59, is 359,999,000 ms, which fits in Int.
         */
        fun computeTotalTime() {
            val tempHG = hrUnitsWheel.firstVisibleItemIndex + 1
            val hourTens = if (tempHG > 9) tempHG - 10 else tempHG
            val tempHS = hrThirdWheel.firstVisibleItemIndex + 1
            val hourUnits = if (tempHS > 9) tempHS - 10 else tempHS

            val tempMG = minTensWheel.firstVisibleItemIndex + 1
            val minuteTens = if (tempMG > 5) tempMG - 6 else tempMG
            val tempMS = minUnitsWheel.firstVisibleItemIndex + 1
            val minuteUnits = if (tempMS > 9) tempMS - 10 else tempMS

            val tempSG = secTensWheel.firstVisibleItemIndex + 1
            val secondTens = if (tempSG > 5) tempSG - 6 else tempSG
            val tempSM = secUnitsWheel.firstVisibleItemIndex + 1
            val secondUnits = if (tempSM > 9) tempSM - 10 else tempSM

            val hours = hourTens * 10 + hourUnits
            val minutes = minuteTens * 10 + minuteUnits
            val seconds = secondTens * 10 + secondUnits
            val total = (hours * 3600 + minutes * 60 + seconds) * 1000

            totalMillis = total.toLong()
            val formatter = DecimalFormat("00")
            timeText = formatter.format(hours) + ":" + formatter.format(minutes) + ":" + formatter.format(seconds)
            totalTimeView.text = timeText
            // Totals are whole seconds, so only 0 falls under 100 ms; the scale is then forced to
            // 1, so the division never divides by zero. A zero total then gives max 0 and a
            // disabled start button.
            timeScale = (totalMillis / 100).coerceAtLeast(1)
            timerProgress.max = (totalMillis / timeScale).toInt()
            timerProgress.progress = timerProgress.max

            // The tint is refreshed right after, since it is set separately from isEnabled.
            startButton.isEnabled = totalMillis != 0L
            updateStartButtonTint()
        }

        /**
         * Installs a TouchBlockListener on the view and, recursively, on every descendant,
         * replacing any touch listener they had. This covers the wheel's inner RecyclerView, but
         * only the child views attached at call time.
         */
        fun setTouchBlocking(view: View, block: Boolean) {
            view.setOnTouchListener(TouchBlockListener(block))
            if (view is ViewGroup) {
                for (i in 0 until view.childCount) {
                    setTouchBlocking(view.getChildAt(i), block)
                }
            }
        }

        /**
         * The start click passes false and stopTimer with stopService true passes true;
         * TouchBlockListener shows what each value does to touches.
         */
        fun setWheelsTouchBlocking(block: Boolean) {
            setTouchBlocking(hrTensWheel, block)
            setTouchBlocking(hrUnitsWheel, block)
            setTouchBlocking(hrThirdWheel, block)
            setTouchBlocking(minTensWheel, block)
            setTouchBlocking(minUnitsWheel, block)
            setTouchBlocking(secTensWheel, block)
            setTouchBlocking(secUnitsWheel, block)
        }

        class TouchBlockListener(val block: Boolean) : View.OnTouchListener {
            /**
             * With block false, onTouch returns true: the event is consumed before the view's own
             * onTouchEvent, so the wheel does not scroll. With block true it returns false, and
             * the view handles the touch as usual.
             */
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                // Returning true consumes the touch, so touches only pass through while block is true
                return !block
            }
        }

        /**
         * The action is the text of R.string.pause, the same resource used for the button label.
         * On API 26 and later, ContextCompat.startForegroundService calls startForegroundService,
         * which requires the service to call startForeground soon after.
         */
        fun sendPauseIntent(context: Context) {
            val intent = Intent(context, TimerForegroundService::class.java)
            intent.action = context.getString(R.string.pause)
            ContextCompat.startForegroundService(context, intent)
        }

        /**
         * Clears timeText first so that updateTimerLabel hides the subtitle, then resets the
         * buttons and shows the wheels. UI failures are swallowed so the service can still be
         * stopped. Only with stopService true are the wheels' touch listeners reset, notification
         * 7750 cancelled and the service stopped; onCreateView passes false to reset the screen
         * alone.
         */
        fun stopTimer(context: Context, stopService: Boolean) {
            timeText = ""
            updateTimerLabel(false)
            try {
                startButton.text = context.getString(R.string.startbtn)
                endButton.isEnabled = false
                zoomOutEndButton(context)
                startButton.isEnabled = false
                updateStartButtonTint()
                showWheels(context)
            } catch (_: Throwable) {}
            if (stopService) {
                try {
                    setWheelsTouchBlocking(true)
                } catch (_: Throwable) {}
                try {
                    val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    notificationManager.cancel(7750)
                } catch (_: Throwable) {}
                TimerForegroundService.stopTimerService(context)
            }
        }

        /**
         * Same as sendPauseIntent, but with the resume string as the action.
         */
        fun sendResumeIntent(context: Context) {
            val intent = Intent(context, TimerForegroundService::class.java)
            intent.action = context.getString(R.string.resume)
            ContextCompat.startForegroundService(context, intent)
        }

        /**
         * Mirror of showWheels: the counter fades in and the nine wheel-side views fade out, with
         * listeners fixing alpha at 1 and 0.
         */
        fun showCounter(context: Context) {
            try {
                val fadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in)
                fadeIn.setAnimationListener(CounterFadeInListener())
                counterLayout.startAnimation(fadeIn)

                val fadeOut = AnimationUtils.loadAnimation(context, R.anim.fade_out)
                fadeOut.setAnimationListener(WheelsFadeOutListener())

                hrTensWheel.startAnimation(fadeOut)
                hrUnitsWheel.startAnimation(fadeOut)
                hrThirdWheel.startAnimation(fadeOut)
                minTensWheel.startAnimation(fadeOut)
                minUnitsWheel.startAnimation(fadeOut)
                secTensWheel.startAnimation(fadeOut)
                secUnitsWheel.startAnimation(fadeOut)
                remainingTimeView1.startAnimation(fadeOut)
                remainingTimeView3.startAnimation(fadeOut)
            } catch (_: Throwable) {}
        }

        /**
         * Unlike the zoom-out, the listener keeps the button VISIBLE at both start and end, since
         * it stays on screen while a countdown exists.
         */
        fun zoomInEndButton(context: Context) {
            try {
                val zoomIn = AnimationUtils.loadAnimation(context, R.anim.zoom_in)
                zoomIn.fillAfter = true
                zoomIn.setAnimationListener(EndButtonShowListener())
                endButton.startAnimation(zoomIn)
            } catch (_: Throwable) {}
        }

        class CounterFadeInListener : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) {
                counterLayout.alpha = 1f
            }
            override fun onAnimationRepeat(animation: Animation?) {}
        }

        /**
         * Hiding is by alpha only, so the faded wheels still take part in layout and can receive
         * touches; setWheelsTouchBlocking governs those touches.
         */
        class WheelsFadeOutListener : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) {
                hrTensWheel.alpha = 0f
                hrUnitsWheel.alpha = 0f
                hrThirdWheel.alpha = 0f
                minTensWheel.alpha = 0f
                minUnitsWheel.alpha = 0f
                secTensWheel.alpha = 0f
                secUnitsWheel.alpha = 0f
                remainingTimeView1.alpha = 0f
                remainingTimeView3.alpha = 0f
            }
            override fun onAnimationRepeat(animation: Animation?) {}
        }

        class EndButtonShowListener : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                endButton.visibility = View.VISIBLE
            }
            override fun onAnimationEnd(animation: Animation?) {
                endButton.visibility = View.VISIBLE
            }
            override fun onAnimationRepeat(animation: Animation?) {}
        }




        /**
         * Picks one of two fixed colors from isEnabled, so call it after every change to
         * startButton.isEnabled, or the tint shows the old state.
         */
        fun updateStartButtonTint() {
            val rgb = "${if (startButton.isEnabled) "#2196F3" else "#B8B8B8"}"
            startButton.backgroundTintList = ColorStateList.valueOf(Color.parseColor(rgb))
        }

    }

    /**
     * The start button's action is chosen by comparing its current label with the startbtn, pause
     * and resume strings. The label is the state: start, then pause, then resume, then pause
     * again. Any index other than 0 or 1 throws.
     */
    class ButtonClickListener: View.OnClickListener {
        private val index: Int
        private val owner: TimerFragment

        constructor(index : Int, owner: TimerFragment) {
            this.index = index
            this.owner = owner
        }

        override fun onClick(p0: View?) {
            val player = Alerts.Companion
            val controls = TimerControls
            val context: Context
            var text: CharSequence
            when (this.index) {
                0 -> {
                    text = controls.startButton.text
                    // The wheels are read again here rather than relying on the last delayed
                    // update, so the intent carries the values on screen at the time of the click.
                    if (text == owner.getString(R.string.startbtn)){
                        player.playAlarmSound(R.raw.beep_23, R.string.btns_snd_sng)
                        context = owner.context!!
                        controls.computeTotalTime()
                        val timeValue = totalMillis
                        if (timeValue > 0L) {
                            controls.startButton.setText(owner.getString(R.string.pause))
                            val totalText = timeText
                            val timescale = timeScale
                            val intent = Intent(context, TimerForegroundService::class.java)
                            intent.action = context.getString(R.string.startbtn)
                            // The service gets the total under "value", the display text under
                            // "totalText" and the progress scale under "scale".
                            intent.putExtra("value", timeValue)
                            intent.putExtra("totalText", totalText)
                            intent.putExtra("scale", timescale)
                            ContextCompat.startForegroundService(context, intent)
                            controls.showCounter(context)
                            controls.zoomInEndButton(context)
                            // Passing false makes the wheels consume touches while counting.
                            controls.setWheelsTouchBlocking(false)
                            // true shows the set time in the subtitle at once.
                            controls.updateTimerLabel(true)
                        } else {
                            // Disable start button since a valid nonzero time isn't set
                            controls.startButton.isEnabled = false
                            controls.updateStartButtonTint()
                            controls.updateTimerLabel(false)
                        }
                        // Posted after both branches, 500 ms later, on the main Looper.
                        Handler().postDelayed(ButtonTasks.INSTANCE, 500L)
                    } else if (text == owner.getString(R.string.pause)){
                        player.playAlarmSound(R.raw.beep_28, R.string.btns_snd_sng)
                        controls.startButton.setText(owner.getString(R.string.resume))
                        context = owner.context!!
                        controls.sendPauseIntent(context)
                    }
                    else if (text == owner.getString(R.string.resume)){
                        player.playAlarmSound(R.raw.beep_22, R.string.btns_snd_sng)
                        controls.startButton.setText(owner.getString(R.string.pause))
                        context = owner.context!!
                        controls.sendResumeIntent(context)
                    }
                    // Reached after every index-0 branch, including the zero-total one.
                    controls.endButton.isEnabled = true
                }
                1 -> {
                    player.playAlarmSound(R.raw.beep_08b, R.string.btns_snd_sng)
                    val context = owner.context!!
                    // stopService true makes stopTimer also reset wheel touch handling, cancel the
                    // notification and stop the service.
                    controls.stopTimer(context, true)
                }
                else -> throw NullPointerException()
            }
        }
    }

    /**
     * Called on every scroll state change, dragging and settling as well as idle, so one fling can
     * post several delayed updates. The seven listener classes are identical apart from the wheel
     * they are attached to.
     */
    class MinTensScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            TimerControls.onWheelIdle()
        }
    }

    class MinUnitsScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            TimerControls.onWheelIdle()
        }
    }

    class SecTensScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            TimerControls.onWheelIdle()
        }
    }

    class SecUnitsScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            TimerControls.onWheelIdle()
        }
    }

    class HrTensScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            TimerControls.onWheelIdle()
        }
    }

    class HrUnitsScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            TimerControls.onWheelIdle()
        }
    }

    /**
     * Attached to hrThirdWheel, which gives the units digit of the hours in computeTotalTime.
     */
    class HrThirdScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            TimerControls.onWheelIdle()
        }
    }
}
