package com.bridevex.vacationclock

import android.app.NotificationManager
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.reminder.AlarmStore
import app.reminder.TimerFragment

/**
 * The ringing screen: the reminders that ring, with Stop and Snooze, or a finished timer with Stop.
 * With nothing ringing it opens the alarm list.
 */
class RingPage : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Loaded first, since the ringing state below is read from the stored list.
        AlarmStore.loadAlarms(this)
        // ForegroundService marks the reminders it rings as snoozed until they are stopped.
        val ringing = AlarmStore.alarms.filter { it.snoozed }
        // activeNotifications exists from API 23 only, and it is checked only when no reminder
        // rings, so ringing reminders take precedence.
        val timerFinished = ringing.isEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).activeNotifications.any { it.id == 7750 }
        // Nothing rings, so the list opens instead of an empty screen.
        if (ringing.isEmpty() && !timerFinished) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
            return
        }
        setContentView(R.layout.activity_ring_page)
        // Several ringing reminders show one name per line.
        findViewById<TextView>(R.id.ringTB).text =
            if (timerFinished) getString(R.string.timerFinished) else ringing.joinToString("\n") { it.name }

        val snooze = findViewById<Button>(R.id.ringSnoozeBtn)
        snooze.visibility = if (timerFinished) View.GONE else View.VISIBLE
        snooze.setOnClickListener {
            // The receivers get this activity's own launch intent as if it had been broadcast to
            // them.
            SnoozeReceiver().onReceive(this, intent)
            finish()
        }
        findViewById<Button>(R.id.ringStopBtn).setOnClickListener {
            // Snooze is hidden for a finished timer, so Stop is its only way out.
            if (timerFinished) TimerFragment.stopTimer(this, true)
            else stopReciever().onReceive(this, intent)
            finish()
        }
    }
}
