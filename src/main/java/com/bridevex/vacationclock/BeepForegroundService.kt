/*
 * Runs as a foreground service with an ongoing, minimum-priority, secret-visibility notification.
 * While running it keeps a BeepReciever registered for time zone changes, clock changes and the
 * per-minute time tick. The notification opens MainActivity and offers an add-timer action. On
 * Android O and later it also offers a channel-settings shortcut, and both actions go through
 * ReceiverActivity. start launches the service, and onDestroy launches it again when
 * Alerts.appContext is set.
 */
package com.bridevex.vacationclock

import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Build
import android.os.IBinder
import android.provider.Settings
import androidx.core.app.NotificationCompat
import app.reminder.AlarmStore
import app.reminder.Alerts
import java.util.Timer

class BeepForegroundService : Service() {
    private var beepReceiver: BeepReciever? = null

   override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val name: CharSequence = getString(R.string.Service)
        val mintent = Intent(this, MainActivity::class.java)
        mintent.putExtra("index", 0)
        // Request code 578 + 2737 is reused for the settings action. The two stay separate
        // PendingIntents because their intents target different activities, and
        // FLAG_UPDATE_CURRENT refreshes extras when one is reused.
        val mPendingIntent = PendingIntent.getActivity(
            this,
            578 + 2737,
            mintent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        val setTimerInt = Intent(this, MainActivity::class.java)
        setTimerInt.putExtra("isToAddNewTimer", true)
        // The add-timer intent rides as the "intent" extra of a ReceiverActivity intent with
        // action "2"; the settings shortcut uses action "1".
        val setTimerPending = PendingIntent.getActivity(
            this,
            0,
            Intent(this, ReceiverActivity::class.java).putExtra("intent", setTimerInt).setAction(
                2.toString()
            ),
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        AlarmStore.createNotificationChannel2(this, "VacationChannelTick", name.toString())
        val notificationManager: NotificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // startForeground runs first in every start, as required after startForegroundService on O
        // and later. Id 578 and channel VacationChannelTick are shared with
        // BeepForegroundServiceFake.
        startForeground(578, NotificationCompat.Builder(this, "VacationChannelTick")
            .setContentIntent(mPendingIntent)
            .setSmallIcon(R.drawable.snooze_icon2)
            .setColor(Color.parseColor("#ff9c00"))
            .addAction(
                R.drawable.snooze_icon2,
                getString(R.string.addTmr), setTimerPending
            )
            .setPriority(NotificationCompat.PRIORITY_MIN)
            .setVisibility(NotificationCompat.VISIBILITY_SECRET)
            .setOnlyAlertOnce(true)
            .apply {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    this.addAction(
                        R.drawable.snooze_icon2,
                        getString(R.string.notifcStng),
                        PendingIntent.getActivity(
                            this@BeepForegroundService, 578 + 2737,
                            Intent(this@BeepForegroundService, ReceiverActivity::class.java).putExtra("intent",
                                Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS).putExtra(Settings.EXTRA_APP_PACKAGE, packageName).putExtra(
                                    Settings.EXTRA_CHANNEL_ID, "VacationChannelTick")
                            ).setAction(
                                1.toString()
                            ),
                            PendingIntent.FLAG_UPDATE_CURRENT
                        )
                    )
            }
            .setOngoing(true)
            .setAutoCancel(false)
            .setStyle(NotificationCompat.BigTextStyle().bigText(getString(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) R.string.appMainServiceText else R.string.appMainServiceTextMin
            )))
            .build())
        // TIME_TICK arrives once a minute and only to receivers registered at runtime, like this
        // one.
        val intentFilter=  IntentFilter().apply {
            addAction("android.intent.action.TIMEZONE_CHANGED");
            addAction("android.intent.action.TIME_SET");
            addAction("android.intent.action.TIME_TICK");
        }
        val receiver = BeepReciever()
        // A start command while running unregisters the receiver it registered before, so only
        // one is registered and onDestroy unregisters it.
        beepReceiver?.let { this.unregisterReceiver(it) }
        beepReceiver = receiver
        this.registerReceiver(receiver,intentFilter)
        // Returns Service's default start mode.
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        // Unregistering throws if the receiver is not registered, so the call is wrapped.
        try {
            beepReceiver?.let { this.unregisterReceiver(it) }
        } catch (t: Throwable) {

        }
        // Service is shutting down, restart it
        super.onDestroy()
        Alerts.appContext?.run {
            BeepForegroundService.start(this)
        }
    }
    companion object {
        @JvmField val instance: BeepForegroundService? = null
        var timer = Timer()
        /**
         * On O and later a plain startService from the background can be refused, so
         * startForegroundService is used there.
         */
        fun start(context: Context) {
            val serviceIntent = Intent(context, BeepForegroundService::class.java)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(serviceIntent)
            } else {
                context.startService(serviceIntent)
            }
        }
    }
}
