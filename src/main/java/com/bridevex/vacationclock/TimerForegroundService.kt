/*
 * Runs a countdown timer as a foreground service, driven by intents whose action matches the
 * start, pause or resume string resources. Timer state sits in companion-object fields shared
 * across instances. On each tick the service stores the remaining time, formats it, pushes text
 * and progress into TimerFragment's static views (ignoring any failure) and refreshes ongoing
 * notification 77, whose buttons broadcast to TimerReceiver. Pause cancels the CountDownTimer and
 * keeps the last ticked remainingMillis, so resume builds a new timer from there. On finish it
 * posts a full-screen notification 7750, plays a tone and stops itself.
 */
package com.bridevex.vacationclock

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.CountDownTimer
import android.os.Handler
import android.os.IBinder
import app.reminder.AlarmStore
import app.reminder.Alerts
import app.reminder.RingtonePlayTask
import app.reminder.TimerFragment
import androidx.core.app.NotificationCompat
import java.text.DecimalFormat


class TimerForegroundService : Service() {
    companion object {
        /**
         * Set on every tick and cleared to empty only in onFinish, so onDestroy can tell a
         * finished run from a stopped one.
         */
        var formattedTime = ""
        /**
         * Holds the label of the first notification action, which is also the broadcast action it
         * sends.
         */
        var buttonLabel = ""
        /**
         * Set true for any intent that has an action and false only in stopTimerService; onDestroy
         * leaves it unchanged.
         */
        var serviceRunning = false
        /**
         * Updated on every tick and used as the length of each new CountDownTimer, so a resume
         * continues from the last tick.
         */
        var remainingMillis: Long = 0 //for service
        /**
         * Divisor from milliseconds to progress units; it must be nonzero before buildNotification
         * or onTick runs, because Long division by zero throws.
         */
        var timeScale: Long = 0 //for service
        var totalText = ""
        var totalMillis: Long = 0 //for service

        /**
         * stopService leads to onDestroy, which cancels the running CountDownTimer.
         */
        fun stopTimerService(context: Context) {
            val stopIntent = Intent(context, TimerForegroundService::class.java)
            context.stopService(stopIntent)
            serviceRunning = false
        }
    }

    /**
     * The first action broadcasts with the button label as its action, and the second broadcasts
     * "stop". Both use request code 7710, but their actions differ, so Android keeps them as
     * separate PendingIntents, and FLAG_UPDATE_CURRENT refreshes their extras.
     */
    fun buildNotification(
        contentText: String,
        buttonLabelParam: String
    ): Notification {
        // with action
        //note RequestCodes basically uique id but actually signify the action takedn
        buttonLabel = buttonLabelParam
        // Used both as the channel name and as the notification title.
        val channelName = getString(R.string.Timer)
        val intent = Intent(this, TimerReceiver::class.java)
        intent.action = buttonLabelParam
        val pendingIntent =
            PendingIntent.getBroadcast(this, 7710, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        val stopSelf2 = Intent(this, TimerReceiver::class.java)
        stopSelf2.action = "stop"
        val stopPI2 =
            PendingIntent.getBroadcast(this, 7710, stopSelf2, PendingIntent.FLAG_UPDATE_CURRENT)

        val settingsIntent = Intent(this, MainActivity::class.java)
        // Tapping the notification body opens MainActivity with index 2.
        settingsIntent.putExtra("index", 2)
        val openTabsPage = PendingIntent.getActivity(this, 7710, settingsIntent, PendingIntent.FLAG_UPDATE_CURRENT)

        AlarmStore.createNotificationChannel2(this, "TimerChnl", channelName)
        val notifManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        val mBuilder = NotificationCompat.Builder(this, "TimerChnl")
        mBuilder.setContentIntent(openTabsPage)
        mBuilder.setSmallIcon(R.drawable.sb_timer)
        mBuilder.setColor(Color.parseColor("#ff9c00"))
        mBuilder.addAction(R.drawable.snooze_icon2, buttonLabelParam, pendingIntent)
        mBuilder.addAction(R.drawable.snooze_icon2, getString(R.string.stopBtn), stopPI2)
        // For example, totalMillis 90000 and timeScale 1000 give max 90, and remainingMillis 45000
        // gives progress 45.
        val progressMax = (totalMillis / timeScale).toInt()
        val progress = (remainingMillis / timeScale).toInt()
        mBuilder.setProgress(progressMax, progress, false)


        // OnlyAlertOnce keeps the per-second rebuilds from alerting again, and ongoing with no
        // auto-cancel keeps the notification in place.
        mBuilder.setContentTitle(channelName); mBuilder.setOnlyAlertOnce(true); mBuilder.setOngoing(true); mBuilder.setAutoCancel(false)
        mBuilder.setContentText(contentText); mBuilder.setSound(null)
        val builder = mBuilder.build()
        // Removes any "timer finished" notification left from an earlier run once a new countdown
        // notification is built.
        notifManager.cancel(7750)
        return builder
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    @SuppressLint("RemoteViewLayout")
    @Override
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent throws here; START_NOT_STICKY below means the system will not restart the
        // service with a null intent.
        if (intent!!.action != null) {
            var action = intent.action
            serviceRunning = true
            if (action == getString(R.string.startbtn)) {
                // Defaults are 50000 ms and scale 1, but the totalText extra must be present or
                // the !! throws.
                totalMillis = intent.getLongExtra("value", 50000)
                remainingMillis = totalMillis
                totalText = intent.getStringExtra("totalText")!!
                timeScale = intent.getLongExtra("scale", 1)

                startTimer()

            } else if (action == getString(R.string.pause)) {
                // Requires a timer started earlier in this service instance; otherwise the !!
                // throws.
                countDownTimer!!.cancel()
                val formattedString = formatRemaining()
                // Exceptions from the fragment's views are swallowed, so the service keeps working
                // when the screen isn't shown.
                try {
                    TimerFragment.timerText.text =
                            TimerFragment.controls.spaceOutDigits(formattedString)
                    TimerFragment.controls.startButton.text = getString(R.string.resume)
                } catch (e: Throwable){}
                // Reuses id 77, so the paused notification replaces the running one and shows a
                // resume button.
                startForeground(
                    77,
                    buildNotification(formatRemaining(), getString(R.string.resume))
                )
            } else if (action == getString(R.string.resume)) {
                startTimer()
            }
        }
        return START_NOT_STICKY

    }

    var countDownTimer: CountDownTimer? = null

    /**
     * Example: 3725400 ms gives 1.03483 h, so 1 h, then 2.09 min, so 2, then 5.4 s; the output is
     * "01:02:05".
     */
    fun formatRemaining(): String {
        var remainingHrsDbl = (remainingMillis.toDouble() / 3600000)
        var hrsRemaining: Double = Math.floor(remainingHrsDbl)
        var remainingMinDbl = ((remainingHrsDbl - hrsRemaining) * 60)
        var minRemaining: Double = Math.floor(remainingMinDbl)
        var remainingSecDbl = ((remainingMinDbl - minRemaining) * 60)
        var secRemaining: Double = Math.rint(remainingSecDbl)
        // rare corner cases
        var hrsRemaining2 = hrsRemaining; var minRemaining2 = minRemaining; var secRemaining2 = remainingSecDbl
        // Example: 3599700 ms gives 0 h, 59 min and 59.7 s, which rounds to 60; seconds become 0
        // and minutes 60, which then roll over to "01:00:00".
        if (secRemaining == 60.0) {
            secRemaining2 = 0.0
            minRemaining2 = minRemaining + 1
        }
        if (Math.rint(minRemaining2) == 60.0) {
            minRemaining2 = 0.0
            hrsRemaining2 = hrsRemaining + 1
        }
        // The "00" pattern pads to two digits and rounds the unrounded seconds value when
        // formatting.
        val df = DecimalFormat("00")
        return "${df.format(hrsRemaining2)}:${df.format(minRemaining2)}:${df.format(secRemaining2)}"
    }
    fun startTimer() {
        // Ticks every 1000 ms; the old timer reference is overwritten here, not cancelled.
        countDownTimer = object: CountDownTimer(remainingMillis, 1000) {
            override fun onFinish() {
                countDownTimer?.cancel()
                // Clearing this before stopTimerService tells onDestroy not to disable the start
                // button.
                formattedTime = ""
                try {
                    TimerFragment.controls.startButton.text = getString(R.string.startbtn)
                    TimerFragment.controls.endButton.isEnabled = false
                    TimerFragment.controls.zoomOutEndButton(Alerts.appContext!!)
                    // The start button is enabled only when the fragment holds a nonzero duration.
                    TimerFragment.controls.startButton.isEnabled = TimerFragment.totalMillis != 0L
                    TimerFragment.controls.updateStartButtonTint()
                    TimerFragment.controls.showWheels(Alerts.appContext!!)
                    TimerFragment.controls.computeTotalTime()
                } catch (e: Throwable){}
                val title = getString(R.string.timerFinished)
                val dismissIntent = Intent(this@TimerForegroundService, TimerReceiver::class.java)
                dismissIntent.action = "stop"
                // The PendingIntents here use 7750, the same number as the finished notification's
                // id.
                val pendingDismissIntent = PendingIntent.getBroadcast(this@TimerForegroundService, 7750, dismissIntent, PendingIntent.FLAG_UPDATE_CURRENT)
                val fullScreenPendingIntent = PendingIntent.getActivity(this@TimerForegroundService, 7750, Intent(this@TimerForegroundService, RingPage::class.java), PendingIntent.FLAG_UPDATE_CURRENT)
                val settingsIntent = Intent(this@TimerForegroundService, MainActivity::class.java)
                val openTabsPage = PendingIntent.getActivity(this@TimerForegroundService, 7750, settingsIntent, PendingIntent.FLAG_UPDATE_CURRENT)

                val channelId2 = "TimerFinishedChnl"
                AlarmStore.createNotificationChannel2(this@TimerForegroundService, channelId2, title)
                val notifManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                val mBuilder = NotificationCompat.Builder(this@TimerForegroundService, channelId2)
                // The full-screen intent opens RingPage.
                mBuilder.setFullScreenIntent(fullScreenPendingIntent, true)
                mBuilder.setOngoing(false)
                mBuilder.setContentIntent(openTabsPage)
                mBuilder.setSmallIcon(R.drawable.sb_timer)
                mBuilder.setColor(Color.parseColor("#ff9c00")) // Set the expanded notification color
                mBuilder.addAction(R.drawable.snooze_icon2, getString(android.R.string.ok), pendingDismissIntent)
                mBuilder.setContentTitle(title); mBuilder.setOnlyAlertOnce(true); mBuilder.setOngoing(false); mBuilder.setAutoCancel(true)
                val builder = mBuilder.build()
                // Posted under its own id 7750, not the foreground id 77, and auto-cancels when
                // tapped.
                notifManager.notify(7750, builder)
                val ring = RingtonePlayTask(R.raw.notific_tone4, 1.0f)
                // The no-argument Handler posts to the current thread's Looper, so the tone plays
                // after this callback returns.
                Handler().post(ring)
                stopTimerService(this@TimerForegroundService)
            }
            @SuppressLint("SetTextI18n")
            override fun onTick(millisUntilFinished: Long) {
                // Keeps the shared value current so pause, resume and the notification all use the
                // latest remaining time.
                remainingMillis = millisUntilFinished //for service
                formattedTime = formatRemaining()
                try {
                    TimerFragment.timerText.text =
                            TimerFragment.controls.spaceOutDigits(formattedTime)
                    TimerFragment.totalTimeView.text = totalText
                    TimerFragment.controls.timerProgress.max = (totalMillis / timeScale).toInt()
                    TimerFragment.controls.timerProgress.progress =
                        (remainingMillis / timeScale).toInt()
                    TimerFragment.controls.startButton.text = getString(R.string.pause)
                    TimerFragment.controls.endButton.isEnabled = true
                } catch (e: Throwable){}
                // The first call makes the service foreground, and later calls replace
                // notification 77 with updated text and progress.
                startForeground(77,  buildNotification(formattedTime, getString(R.string.pause)))
            }

        }.start()
    }

    @Override
    override fun onDestroy() {
        // Cancelling here stops further ticks after the service is stopped from outside.
        countDownTimer?.cancel()
        try {
            TimerFragment.controls.startButton.text = getString(R.string.startbtn)
            // onFinish clears formattedTime and has already set the start button; otherwise it
            // stays disabled until the fragment enables it again.
            if (formattedTime != "") TimerFragment.controls.startButton.isEnabled = false
            // The end button is disabled whether the timer finished or was stopped.
            TimerFragment.controls.endButton.isEnabled = false
        } catch (e: Throwable){}
        super.onDestroy()
    }
}
