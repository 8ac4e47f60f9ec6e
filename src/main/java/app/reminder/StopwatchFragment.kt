package app.reminder

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.bridevex.vacationclock.R
import com.bridevex.vacationclock.StopWatchForegroundService

/**
 * The stopwatch tab. StopWatchForegroundService counts and writes the time into these views; the
 * buttons send it the action their label names.
 */
class StopwatchFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_stopwatch, container, false)
        startBtn = view.findViewById(R.id.swStartBtn)
        stopBtn = view.findViewById(R.id.swStopBtn)
        mainTB = view.findViewById(R.id.swMainTB)
        splitTB = view.findViewById(R.id.swSplitTB)
        lapsLayout = view.findViewById(R.id.swLapsLt)

        // A view made while the service runs is rebuilt from the service's state.
        if (StopWatchForegroundService.running) {
            mainTB!!.text = StopWatchForegroundService.elapsedText
            splitTB!!.text = StopWatchForegroundService.splitText
            // A blank label from the service falls back to pause and round, the labels of a
            // running watch.
            startBtn!!.text = StopWatchForegroundService.primaryLabel.ifEmpty { getString(R.string.pause) }
            stopBtn!!.text = StopWatchForegroundService.secondaryLabel.ifEmpty { getString(R.string.round) }
            stopBtn!!.isEnabled = true
            // addLap inserts at index 0, so the service's last lap ends up on top, as it did
            // before.
            for (lap in StopWatchForegroundService.laps) addLap(requireContext(), lap.number, lap.roundTime, lap.totalTime)
            refreshLaps()
        }

        // The start button's label (start, pause or resume) is the action the service matches.
        startBtn!!.setOnClickListener {
            send(requireContext(), startBtn!!.text.toString())
            stopBtn!!.isEnabled = true
        }
        stopBtn!!.setOnClickListener {
            // The label picks the action: round records a lap, any other label stops the service
            // and clears its laps.
            if (stopBtn!!.text == getString(R.string.round)) round(requireContext())
            else stop(requireContext(), true)
        }
        return view
    }

    /**
     * These are static, so they outlive the fragment and point at the views of the latest
     * onCreateView until it runs again.
     */
    companion object {
        var mainTB: TextView? = null
        private var startBtn: Button? = null
        private var stopBtn: Button? = null
        private var splitTB: TextView? = null
        private var lapsLayout: LinearLayout? = null

        /**
         * These throw a NullPointerException if called before the first onCreateView.
         */
        fun startButton(): Button = startBtn!!
        fun stopButton(): Button = stopBtn!!
        fun splitView(): TextView = splitTB!!
        fun lapsView(): View = lapsLayout!!

        /** The split time and the laps list show once there is a lap. */
        fun refreshLaps() {
            val visibility = if (StopWatchForegroundService.laps.isEmpty()) View.GONE else View.VISIBLE
            splitTB?.visibility = visibility
            lapsLayout?.visibility = visibility
        }

        /** Puts a lap row on top of the list; without a view there is nothing to add it to. */
        fun addLap(context: Context, number: Int, roundTime: String, totalTime: String) {
            val layout = lapsLayout ?: return
            // The row takes the list's context for its look; only the label text comes from the
            // passed context.
            val row = TextView(layout.context)
            // Lap 3 reads as the round label, 3, the round time and the total time, four spaces
            // apart.
            row.text = "${context.getString(R.string.round)} $number    $roundTime    $totalTime"
            layout.addView(row, 0)
        }

        /** The header shows the tab's title with no subtitle. */
        fun resetDisplay() {
            Alerts.titleView?.text = Alerts.appContext?.getString(R.string.Stopwatch)
            Alerts.subtitleView?.visibility = View.GONE
        }

        /**
         * The action string is the localized label, the same text the buttons send, so both paths
         * reach the same branch in the service.
         */
        @JvmStatic fun pause(context: Context) = send(context, context.getString(R.string.pause))

        @JvmStatic fun resume(context: Context) = send(context, context.getString(R.string.resume))

        @JvmStatic fun round(context: Context) = send(context, context.getString(R.string.round))

        /**
         * Resets the display to zero; with stopService true the service and its laps end too, so
         * the next start begins from zero.
         */
        @JvmStatic fun stop(context: Context, stopService: Boolean) {
            if (stopService) {
                context.stopService(Intent(context, StopWatchForegroundService::class.java))
                // Cleared here rather than when the service ends, so a view made right after does
                // not rebuild old state.
                StopWatchForegroundService.running = false
                StopWatchForegroundService.laps.clear()
            }
            // With stopService false the service and its laps stay; only these views go back to
            // zero.
            mainTB?.text = "00:00:00.00"
            lapsLayout?.removeAllViews()
            refreshLaps()
            startBtn?.text = context.getString(R.string.startbtn)
            stopBtn?.text = context.getString(R.string.stopBtn)
            // Until start is pressed again there is no lap to record and nothing to stop.
            stopBtn?.isEnabled = false
        }

        private fun send(context: Context, action: String) {
            val intent = Intent(context, StopWatchForegroundService::class.java)
            intent.action = action
            // Uses startForegroundService on API 26 and later, startService before that; the
            // service then has to call startForeground promptly.
            ContextCompat.startForegroundService(context, intent)
        }
    }
}
