package com.bridevex.vacationclock

import app.reminder.Reminder

/**
 * Shows the alarm notification for a batch of due reminders, hands the first one to
 * Alerts.startReminder and stops it 122 seconds later.
 */
class ForegroundService : android.app.Service() {

    private var channelId = "Alarm"
    private val handler = android.os.Handler()

    override fun onBind(intent: android.content.Intent): android.os.IBinder? {
        return null
    }

    override fun onStartCommand(intent: android.content.Intent?, flags: Int, startId: Int): Int {

        //getting text to display later on the notification
        val text = intent?.getStringExtra("Text")

        //getting alarms to snooze together
        val listJson = intent?.getStringExtra("Items")!!
        // The Items extra is required: a null intent or a missing extra throws on the line above.
        var list: ArrayList<Reminder> = ArrayList()
        val builder = com.google.gson.GsonBuilder()
        // UriDeserializer reads the Uri fields that startAlarmService wrote with UriSerializer, so
        // the two must stay paired.
        builder.registerTypeAdapter(android.net.Uri::class.java, app.reminder.AlarmFragment.UriDeserializer())
        val gson = builder.create()
        val reminders = gson.fromJson(listJson, Array<Reminder>::class.java)
        for (item in reminders) {
            list.add(item)
        }
        if (!list.isEmpty()) {
            list = app.reminder.AlarmStore.storedReminders(this, list)
        }

        if (!list.isEmpty()) {
            // Every reminder in the batch is marked snoozed, not just the one that rings.
            for (l in list) {
                l.snoozed = true
                // The trigger ringing now is spent: its next one is computed afresh.
                l.dirty = true
            }

            val firstReminder = list[0]

            // Channels exist from API 26. Re-creating the "Alarm" channel is allowed, but Android
            // keeps an existing channel's importance and user settings.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

                val importance = android.app.NotificationManager.IMPORTANCE_HIGH
                val channel = android.app.NotificationChannel(channelId, getString(R.string.alarmChnl), importance)
                channel.enableLights(true)
                channel.setBypassDnd(true)
                val notificationManager =
                    getSystemService(android.app.NotificationManager::class.java) as android.app.NotificationManager

                notificationManager.createNotificationChannel(channel)
            }

            // Create pending intents
            val intentRing = android.content.Intent(this, RingPage::class.java)
            // All three use request code 0 and stay distinct only because each Intent targets a
            // different component.
            val pendingIntentRing = android.app.PendingIntent.getActivity(
                this, 0, intentRing,
                android.app.PendingIntent.FLAG_UPDATE_CURRENT
            )
            val intentStop = android.content.Intent(this, stopReciever::class.java)
            val pendingIntentStop =
                android.app.PendingIntent.getBroadcast(this, 0, intentStop, 0)
            val intentSnooze = android.content.Intent(this, SnoozeReceiver::class.java)
            val pendingIntentSnooze =
                android.app.PendingIntent.getBroadcast(this, 0, intentSnooze, 0)

            // Create a notification builder
            val notiBuilder = androidx.core.app.NotificationCompat.Builder(this, channelId)
            notiBuilder.setFullScreenIntent(pendingIntentRing, true)
            notiBuilder.setCategory("alarm")
            notiBuilder.setSmallIcon(R.drawable.snooze_icon2)
            notiBuilder.setColor(android.graphics.Color.parseColor("#ff9c00"))
            notiBuilder.addAction(R.drawable.snooze_icon2, getString(R.string.stopBtn), pendingIntentStop)
            notiBuilder.addAction(R.drawable.snooze_icon2, getString(R.string.snoozeBtn), pendingIntentSnooze)
            notiBuilder.setContentTitle(getString(R.string.alarm))

            //setting the text to display
            val bigTxtStyle = androidx.core.app.NotificationCompat.BigTextStyle()
            bigTxtStyle.bigText(text)
            notiBuilder.setStyle(bigTxtStyle)
            notiBuilder.setOngoing(true)

            // Set the LED light
            notiBuilder.setLights(android.graphics.Color.CYAN, 2000, 1000)

            // Build a notification
            val notification = notiBuilder.build()
            if (firstReminder != null) {
                // startForegroundService requires startForeground soon after the service starts,
                // so work before it must stay short.
                app.reminder.Alerts.startReminder(
                    this,
                    firstReminder
                )
            }
            //launch on screen Alivestatus
            startForeground(1, notification)

            app.reminder.AlarmStore.refreshAlarms(this)


            // Run in the background for 122 seconds if not stopped
            handler.postDelayed({
                // Fires 122000 ms later unless the service is destroyed first.
                app.reminder.Alerts.stopAlerts(
                    this
                )
            }, 122000)
        }
        // The system will not restart the service with a null intent, which would throw above.
        return android.app.Service.START_NOT_STICKY
    }

    override fun onDestroy() {
        // A stopped service's delayed stop must not stop a later batch.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    companion object {
        /**
         * Does nothing while a reminder is active or when no alarms are due. An empty list leaves
         * reminderActive unchanged.
         */
        fun startAlarmService(
            context: android.content.Context
        ) {

            if (!app.reminder.Alerts.reminderActive) {
                //getting alarms to be set together
                val list = app.reminder.AlarmStore.filterAlarms(
                    context, app.reminder.AlarmStore.AlarmType.all, true, false
                )

                if (!list.isEmpty()) {
                    // One name per line, e.g. "Wake" and "Gym" give "Wake\nGym\n".
                    var text = ""
                    for (l in list) {
                        text += l.name + "\n"
                    }
                    // Set before the service starts, so a second call in the meantime is ignored.
                    app.reminder.Alerts.reminderActive = true

                    val intent = android.content.Intent(context, ForegroundService::class.java)
                    val builder = com.google.gson.GsonBuilder()
                    builder.registerTypeAdapter(android.net.Uri::class.java, app.reminder.AlarmFragment.UriSerializer())
                    val gson = builder.create()
                    val json = gson.toJson(list)

                    intent.putExtra("Items", json)
                    intent.putExtra("Text", text)

                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        context.startForegroundService(intent)
                    } else {
                        context.startService(intent)
                    }
                }
            }
        }
    }
}
