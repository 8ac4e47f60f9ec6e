/*
 * Posts the same notification id and channel as BeepForegroundService, titled with the service
 * name plus a suffix and with empty text. After 3000 ms it stops itself, and onDestroy then
 * removes that notification.
 */
package com.bridevex.vacationclock

import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.core.app.NotificationCompat
import app.reminder.AlarmStore
import java.util.Timer

class BeepForegroundServiceFake : Service() {
   override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val name: CharSequence = getString(R.string.Service) + " gggg"
        AlarmStore.createNotificationChannel2(this, "VacationChannelTick", name.toString())
        val notificationManager: NotificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        // Going foreground right away meets the startForegroundService deadline if the service was
        // launched that way.
        startForeground(578, NotificationCompat.Builder(this, "VacationChannelTick")
            .setContentTitle(name)
            .setSmallIcon(R.drawable.snooze_icon2)
            .setColor(Color.parseColor("#ff9c00"))
            .setContentText("")
            .setOnlyAlertOnce(true)
            .setOngoing(true)
            .setAutoCancel(false)
            .build())
        // Stop this short-lived service after three seconds
        Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
            override fun run() {
                    // stopService naming its own class ends this service, which leads to
                    // onDestroy.
                    this@BeepForegroundServiceFake.stopService(Intent(this@BeepForegroundServiceFake, BeepForegroundServiceFake::class.java))

            }
        }, 3000L)




        return super.onStartCommand(intent, flags, startId)
    }


    override fun onDestroy() {
        // Passing true also removes the notification as the service leaves the foreground.
        stopForeground(true)
        super.onDestroy()

    }
    companion object {
        val instance: BeepForegroundServiceFake? = null
        var timer = Timer()

    }
}
