/*
 * Runs a stopwatch as a foreground service driven by actions matched against localized button
 * strings: start and resume call startTimer, pause sets a flag, and round records a lap.
 * startTimer schedules a 10 ms Timer whose tasks post to the main looper; each tick adds real
 * elapsed time to the total and split counters, writes the formatted times into StopwatchFragment
 * views, and reposts notification 88 about every 100 ticks. Pausing only raises a flag; the next
 * tick swaps the notification buttons to resume/stop and cancels the timer. Laps, button labels
 * and the last shown times live in the companion for other classes to read.
 */
package com.bridevex.vacationclock

import app.reminder.Lap
import app.reminder.StopwatchFragment
import kotlin.math.floor

/**
 * Time advances on ticks every 10 ms, and shared state sits in the companion so it outlives any
 * one instance.
 */
class StopWatchForegroundService : android.app.Service() {

    private var timer: java.util.Timer? = null
    /**
     * Total running time in ms; it survives pause and resume because the counters are never reset.
     */
    private var elapsedMillis = 0L
    /**
     * Time since the last round in ms; zeroed each time a round is recorded.
     */
    private var splitMillis = 0L
    private var paused = false
    /**
     * Ticks since the notification was last rebuilt; reset at 100.
     */
    private var tickCount = 0
    /**
     * Monotonic ms from System.nanoTime, so wall-clock changes do not skew the count.
     */
    private var lastTickAt = 0L
    /**
     * Number of the round in progress; a lap takes this value and then it is incremented.
     */
    private var roundNumber = 1
    private val counterFormat = java.text.DecimalFormat("0")

    companion object {
        /** Tracks if the service is already running. */
        var running = false
        var laps = arrayListOf<Lap>()
        var primaryLabel = ""
        var secondaryLabel = ""
        var elapsedText = ""
        var splitText = ""
    }

    override fun onBind(intent: android.content.Intent): android.os.IBinder? = null

    /** Builds the stopwatch notification with the given label and action strings. */
    private fun buildNotification(text: String, primary: String, secondary: String): android.app.Notification {
        // Keeps the labels of the buttons on screen in the companion.
        primaryLabel = primary
        secondaryLabel = secondary
        val title = getString(R.string.Stopwatch)

        val primaryIntent = android.content.Intent(this, StopWatchReceiver::class.java)
        primaryIntent.action = primary
        // Both broadcasts share request code 8810, but their actions differ, so they stay separate
        // PendingIntents instead of overwriting each other.
        var pendingPrimary =
            android.app.PendingIntent.getBroadcast(this, 8810, primaryIntent, android.app.PendingIntent.FLAG_UPDATE_CURRENT)

        val secondIntent = android.content.Intent(this, StopWatchReceiver::class.java)
        secondIntent.action = secondary
        var pendingSecond =
            android.app.PendingIntent.getBroadcast(this, 8810, secondIntent, android.app.PendingIntent.FLAG_UPDATE_CURRENT)

        var pendingMainActivity: android.app.PendingIntent

        val mainActivityIntent =
            android.content.Intent(this, MainActivity::class.java)
        // The "index" extra of 1 is passed to MainActivity when the notification is tapped.
        mainActivityIntent.putExtra("index", 1)
        pendingMainActivity = android.app.PendingIntent.getActivity(this, 8810, mainActivityIntent,
            android.app.PendingIntent.FLAG_UPDATE_CURRENT)

        // The channel is (re)created on every build, before the builder refers to it by id.
        app.reminder.AlarmStore.createNotificationChannel2(this, "StopWtchChnl", title)
        val manager =
            getSystemService(android.content.Context.NOTIFICATION_SERVICE) as android.app.NotificationManager
        val notiBuilder = androidx.core.app.NotificationCompat.Builder(this, "StopWtchChnl")
        notiBuilder.setContentIntent(pendingMainActivity)
        notiBuilder.setSmallIcon(R.drawable.sb_stopwatch)
        notiBuilder.setColor(android.graphics.Color.parseColor("#ff9c00"))

        notiBuilder.addAction(R.drawable.snooze_icon2, primary, pendingPrimary)
        notiBuilder.addAction(R.drawable.snooze_icon2, secondary, pendingSecond)
        notiBuilder.setContentTitle(title)
        notiBuilder.setOnlyAlertOnce(true)
        notiBuilder.setOngoing(true)
        notiBuilder.setAutoCancel(false)
        notiBuilder.setContentText(text)
        notiBuilder.setSound(null)
        val notification = notiBuilder.build()
        return notification
    }

    /** Stops the timer and resets the start/stop button labels when the service is destroyed. */
    override fun onDestroy() {
        paused = false
        timer?.cancel()
        timer?.purge()
        try {
            StopwatchFragment.startButton().text = getString(R.string.startbtn)
            StopwatchFragment.stopButton().text = getString(R.string.stopBtn)
            StopwatchFragment.stopButton().isEnabled = false
        } catch (e: Throwable) {
        }
        super.onDestroy()
    }

    override fun onStartCommand(
        intent: android.content.Intent?,
        flags: Int,
        startId: Int
    ): Int {
        running = true
        // Actions are compared with localized strings, so a sender must use the same resource
        // text; buildNotification sets each button's action to its label for that reason.
        when (intent!!.action) {
            getString(R.string.startbtn) -> {
                startTimer()
            }
            getString(R.string.resume) -> {
                startTimer()
            }
            // Only flags the pause; the timer keeps running until its next tick sees the flag and
            // stops itself.
            getString(R.string.pause) -> {
                paused = true
                try {
                    StopwatchFragment.startButton().text = getString(R.string.resume)
                    StopwatchFragment.stopButton().text = getString(R.string.stopBtn)
                } catch (e: Throwable) {
                }
            }
            getString(R.string.round) -> {
                // Both times are taken before the split is zeroed, so the lap keeps the finished
                // round's split.
                val totalTime = formatElapsed(elapsedMillis)
                val roundTime = formatElapsed(splitMillis)
                splitMillis = 0L
                laps.add(Lap(roundNumber, roundTime, totalTime))
                StopwatchFragment.refreshLaps()
                StopwatchFragment.addLap(
                    this, roundNumber, roundTime,
                    totalTime
                )
                // Incremented before the notification text is built, so the notification shows the
                // new round's number.
                roundNumber += 1
                val roundStr =
                    "${getString(R.string.round)} ${counterFormat.format(roundNumber)}    ${totalTime.substring(0, 8)}"
                val pauseLabel = getString(R.string.pause)
                val roundLabel = getString(R.string.round)
                startForeground(88, buildNotification(roundStr, pauseLabel, roundLabel))
            }
        }
        return android.app.Service.START_NOT_STICKY
    }

    /** Converts elapsed milliseconds to a "HH:MM:SS.hh" display string. */
    private fun formatElapsed(elapsedTime: Long): String {
        // Splits ms into hours, minutes and seconds as fractions, e.g. 3,725,500 ms gives 1.0349
        // h, hours 1, minutes 2, seconds 5.5, shown as "01:02:05.50".
        val totalHours = elapsedTime.toDouble() / 3600000
        var hours = floor(totalHours)
        val totalMinutes = (totalHours - hours) * 60
        var minutes = floor(totalMinutes)
        var seconds = (totalMinutes - minutes) * 60
        var shownMinutes = 0.0

        // carry over when the seconds would be shown as 60.00
        if (Math.rint(seconds * 100) == 6000.0) {
            minutes += 1
            seconds = 0.0
        }
        // At 60 minutes the hour is carried and shownMinutes stays 0, so the text reads
        // "HH+1:00:…".
        if (Math.rint(minutes) == 60.0) {
            hours += 1
        } else {
            shownMinutes = minutes
        }
        val hFormat = java.text.DecimalFormat("00")
        val mFormat = java.text.DecimalFormat("00")
        // Two decimals give hundredths, matching the 10 ms tick.
        val sFormat = java.text.DecimalFormat("00.00")

        val hourStr = hFormat.format(hours)
        val minStr = mFormat.format(shownMinutes)
        val secStr = sFormat.format(seconds)
        return "$hourStr:$minStr:$secStr"
    }

    /** Starts the stopwatch timer, updating foreground notification and UI every 10ms. */
    private fun startTimer() {
        try {
            StopwatchFragment.startButton().text = getString(R.string.pause)
            StopwatchFragment.stopButton().text = getString(R.string.round)
        } catch (e: Throwable) {
        }

        paused = false
        // Restarting the baseline here keeps paused time out of both counters.
        lastTickAt = System.nanoTime() / 1000000
        // A second resume before the notification shows pause must not leave a timer running.
        timer?.cancel()
        timer = java.util.Timer()

        val currentHandler = android.os.Handler(android.os.Looper.getMainLooper())
        // Fires every 10 ms from the start and only posts to the main looper, so counters and
        // views change on the main thread. Each tick adds the real time since the one before, so
        // late ticks do not slow the count.
        timer!!.schedule(object : java.util.TimerTask() {
            override fun run() {
                currentHandler.post {
                    tickCount++
                    val time = formatElapsed(elapsedMillis)
                    if (!paused) {
                        val timeRound = formatElapsed(splitMillis)
                        try {
                            if (StopwatchFragment.mainTB != null) {
                                StopwatchFragment.mainTB!!.text = time
                                StopwatchFragment.splitView().text = timeRound
                                elapsedText = time
                                splitText = timeRound
                                if (!laps.isEmpty()) {
                                    StopwatchFragment.splitView().visibility = android.view.View.VISIBLE
                                    StopwatchFragment.lapsView().visibility = android.view.View.VISIBLE
                                }
                            }
                        } catch (e: Throwable) {
                        }
                        // The delta is measured against the previous tick, so a late timer task
                        // still adds the full real interval.
                        val now = System.nanoTime() / 1000000
                        elapsedMillis += now - lastTickAt
                        splitMillis += now - lastTickAt
                        lastTickAt = now
                        // 100 ticks of 10 ms each rebuild the notification roughly once a second
                        // instead of on every tick.
                        if (tickCount >= 100) {
                            val roundStr =
                                "${getString(R.string.round)} ${counterFormat.format(roundNumber)}    ${time.substring(0, 8)}"
                            val pauseLabel = getString(R.string.pause)
                            val roundLabel = getString(R.string.round)
                            startForeground(88, buildNotification(roundStr, pauseLabel, roundLabel))
                            tickCount = 0
                        }
                    } else {
                        // paused: offer resume/stop in the notification and stop ticking
                        val roundStr =
                            "${getString(R.string.round)} ${counterFormat.format(roundNumber)}    ${time.substring(0, 8)}"
                        val resumeLabel = getString(R.string.resume)
                        val stopLabel = getString(R.string.stopBtn)
                        // Shows resume and stop while paused; the counters stay untouched so
                        // resume continues from here.
                        startForeground(
                            88,
                            buildNotification(roundStr, resumeLabel, stopLabel)
                        )
                        // Ends the ticking, so no deltas accumulate during the pause; startTimer
                        // creates a new Timer on resume.
                        timer!!.cancel()
                        timer!!.purge()
                    }
                }
            }
        }, 0, 10)
    }
}
