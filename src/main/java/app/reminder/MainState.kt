/*
 * Holds the shared alert state and helpers for the reminder app in one companion object: starting
 * and stopping the ringtone, vibration and text-to-speech, formatting weekday labels, and turning
 * a Reminder to JSON and back. startReminder plays the reminder's ringtone from silence with a
 * volume fade on API 28+, and starts a looping vibration that a Timer cancels later. stopAlerts
 * undoes all of this, clears snooze flags, stops the foreground service and saves the alarms.
 * Speech runs in two steps: initSpeech builds the engine, and onInit speaks any text left in
 * pendingText. Several helpers need appContext or currentReminder to be set before they are
 * called.
 */
package app.reminder

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.AudioAttributes
import android.media.Ringtone
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.speech.tts.TextToSpeech
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.tabs.TabLayout
import com.google.gson.GsonBuilder
import com.bridevex.vacationclock.ForegroundService
import com.bridevex.vacationclock.R
import com.bridevex.vacationclock.SettingsActivity
import com.bridevex.vacationclock.TTS
import java.text.DateFormatSymbols
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

class Alerts {
    /**
     * The companion itself is the TextToSpeech listener, so initSpeech passes it as this and the
     * engine's callback lands in onInit below.
     */
    companion object : TextToSpeech.OnInitListener {
        // Holds pending text to be read when TTS initializes
        var pendingText: String = ""
        // TTS arguments for speaking pending text
        var pendingArgs: android.os.Bundle? = null
        // Context used to speak the pending text once TTS is ready
        lateinit var contextToRead: Context

        var mainLayout: ConstraintLayout? = null

        var secondaryLayout: ConstraintLayout? = null

        var tts: TextToSpeech? = null

        // Cancels any ongoing vibration
        fun stopVibration(context: Context) {
            try {
                // The Vibrator is fetched lazily and cached in the shared field, so whichever of
                // stopVibration, vibrate or VibrateStopTask runs first fills it in; any failure is
                // swallowed.
                if (vibrator == null) vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                vibrator!!.cancel()
            } catch (_: Throwable) {
            }
        }

        // Stops any active reminders, alarms, and sounds
        fun stopAlerts(context: Context) {
            reminderActive = false

            // Snooze flags are cleared before saveAlarms at the end, so the stored alarms keep the
            // cleared flags.
            for (alarm in AlarmStore.alarms) alarm.snoozed = false
            currentRingtone?.stop()
            // Nothing is stopped here directly; the flag is only raised for whatever code watches
            // isPlaying and pendingStop.
            if (isPlaying) pendingStop = true
            tts?.stop()
            stopVibration(context)
            AlarmStore.refreshAlarms(context)
            AlarmStore.reminderAdapter?.notifyDataSetChanged()
            // Stops ForegroundService after the list is refreshed and the adapter told to redraw.
            context.stopService(Intent(context, ForegroundService::class.java))
            // Save the updated alarms
            AlarmStore.saveAlarms(context, false)
        }

        // Converts a Reminder to a JSON string
        fun toJson(
            oAlarmItem: Reminder
        ): String {
            // The Uri adapter is registered because Reminder holds a ringtone Uri; parseReminder
            // registers the matching deserializer, so both must stay paired.
            val gson = GsonBuilder()
                .registerTypeAdapter(Uri::class.java, AlarmFragment.UriSerializer())
                .create()
            return gson.toJson(oAlarmItem)
        }

        // Vibrates device and schedules vibration stop after 'duration' seconds
        fun vibrate(context: Context, duration: Long) {
            // Off/on timings in milliseconds, repeated from the start
            val pattern = longArrayOf(
                0,
                (8 * 100).toLong(),
                (1 * 100).toLong(),
                (4 * 100).toLong(),
                1 * 100.toLong(),
                (4 * 100).toLong()
            )

            if (vibrator == null) {
                vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            }

            // Before API 26 the raw pattern overload is used, with repeat index 0 so the pattern
            // loops from the start until cancelled.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                try {
                    vibrator?.vibrate(pattern, 0)
                } catch (_: Throwable) {
                }
            } else {
                val effect = VibrationEffect.createWaveform(pattern, 0)
                vibrator!!.vibrate(effect)
            }

            // duration is in seconds: startReminder passes 10000, which schedules the cancel
            // 10,000,000 ms (about 2.8 hours) later on a new Timer thread.
            Timer().schedule(VibrateStopTask(context), 1000 * duration)
        }

        /**
         * Runs on the Timer's own thread; it fills the shared vibrator if needed and cancels it,
         * ignoring any error.
         */
        class VibrateStopTask(private val context: Context) : TimerTask() {
            override fun run() {
                try {
                    if (vibrator == null) vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                    vibrator?.cancel()
                } catch (_: Throwable) {
                }
            }
        }

        // Formats days of the week for display with optional color
        fun formatDays(days: Array<Int>?, color: String): String {
            var res = ""
            if (days == null) return ""
            val dfs = DateFormatSymbols()
            val weekdays: Array<String> = dfs.shortWeekdays

            // Any 7-element array counts as every day, whatever its values; appContext must be set
            // for the string lookup.
            if (days.size == 7) //every day is selected
            {
                return "<font color=" + color + ">" + appContext!!.getString(R.string.AllDays) + "</font>"
            } else {
                // shortWeekdays is indexed by Calendar day numbers, 1 = Sunday through 7 =
                // Saturday, and index 0 is empty, so the loop starts at 1.
                for (i in 1..7) {
                    val dayValue: Int = i //2=MONDAY
                    val dayName = weekdays[i]

                    // Days are listed in week order, not array order. Example: days [4, 2] with
                    // color red give Mon then Wed, each wrapped in its own font tag, and after
                    // trimming the last ", </font>" (9 characters) the result ends "Wed</font>".
                    // An empty array returns "".
                    if (ArrayUtils.arrayContains(days, dayValue)) {
                        res = res + "<font color=" + color + ">" + dayName + ", </font>"
                    }
                }
                // Drop the trailing ", </font>" and close the last tag
                if (res.isNotEmpty()) return res.substring(
                    0,
                    res.length - 9
                ) + "</font>"
            }
            return res
        }

        // Retrieves the current reminder (non-null, assumes set elsewhere)
        @JvmName("currentReminderOrThrow")
        fun getCurrentReminder(): Reminder {
            // Reads the lateinit property, so it throws UninitializedPropertyAccessException if
            // currentReminder was never assigned. The JvmName keeps this function from clashing
            // with the property's own generated getter.
            return currentReminder
        }

        // Initializes TTS engine with options for forcing initialization
        fun initSpeech(c: Context, forceInitialization: Boolean = false) {
            // A forced call shuts down any existing engine and builds a new one; otherwise an
            // existing engine is kept and onInit does not run again.
            tts = if (forceInitialization) {
                tts?.shutdown()
                TextToSpeech(c, this)
            } else {
                if (tts != null) {
                    return
                } //already initialized
                TextToSpeech(c, this)
            }
        }

        // Returns label for the ringtone used by current reminder
        fun getRingtoneLabel(c: Context, tmpContext: Context): String {
            // Index 0 gets no number suffix. Index 3 gives the default label followed by " 3".
            val indexSuffix = if (getCurrentReminder().index > 0) " " + getCurrentReminder().index.toString() else ""
            var ret = tmpContext.getString(R.string.def_ring) + indexSuffix
            // Any non-negative index means a built-in sound, so the default label is returned;
            // only negative indexes reach the custom-name logic.
            if (getCurrentReminder().index > -1) return ret
            // A stored name wins; otherwise the title comes from the ringtone at ringtoneUri.
            if (getCurrentReminder().ringtoneName != "") ret = getCurrentReminder().ringtoneName
            else {
                val ringtone: Ringtone =
                    RingtoneManager.getRingtone(c, getCurrentReminder().ringtoneUri)
                ret = ringtone.getTitle(tmpContext)
                // Cuts at the first dot, so "Bell.ogg" becomes "Bell" and "a.b.ogg" becomes "a".
                val dot = ret.indexOf(".")
                if (dot != -1) ret = ret.substring(0, dot) // Remove extension
            }
            return ret
        }

        // Starts playing reminder sound and vibration according to reminder settings
        fun startReminder(context: Context, alarm: Reminder): Boolean {
            // Any ringtone still playing is stopped first, even when the reminder turns out to be
            // inactive and false is returned.
            if (currentRingtone != null) if (currentRingtone!!.isPlaying) currentRingtone!!.stop() // Stop previous ringtone if playing
            if (!alarm.active) return false
            // The ringtone branch depends on the vibrate field, and vibration below depends on
            // enabled.
            if (alarm.vibrate) {
                val ringtoneUri: Uri = alarm.ringtoneUri
                if (currentRingtone != null && ringtoneUri != currentRingtoneUri) currentRingtone!!.stop()
                currentRingtoneUri = ringtoneUri
                currentRingtone = RingtoneManager.getRingtone(context, ringtoneUri)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // On API 28+ the ringtone starts silent and looping; VolumeFadeTask then
                    // raises it toward alarm.volume.
                    currentRingtone!!.volume = 0f
                    currentRingtone!!.isLooping = true
                }
                currentRingtone!!.audioAttributes =
                    AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build()
                currentRingtone!!.play()
                // Below API 28, Ringtone has no volume or looping setters, so RingtoneStartTask is
                // run on a Timer after 100 ms and every 100 ms after that, with a main-looper
                // Handler.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    val startTimer = Timer()
                    startTimer.schedule(
                        RingtoneStartTask(
                            Handler(Looper.getMainLooper()),
                            startTimer
                        ), 100, 100
                    )
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    val volumeTimer = Timer()
                    val handler = Handler(Looper.getMainLooper())
                    val currentVolume: Float = currentRingtone!!.volume
                    val maxVolume: Float = alarm.volume
                    // The step is one fiftieth of the gap, scheduled every 20 ms. Example: from 0
                    // to a volume of 0.8 gives 0.016 per step, and 50 such steps take about one
                    // second.
                    val volumeIncrease: Float = (maxVolume - currentVolume) / 50
                    volumeTimer.schedule(
                        VolumeFadeTask(
                            handler,
                            kotlin.jvm.internal.Ref.FloatRef().also { it.element = currentVolume },
                            maxVolume,
                            volumeTimer,
                            volumeIncrease
                        ), 0, 20
                    )
                }
            }
            // Vibration here is independent of the ringtone branch, so a reminder can vibrate,
            // ring, do both or do neither.
            if (alarm.enabled) vibrate(context, 10000L) // Vibrate if vibration enabled
            return true
        }

        // TTS initialization callback; handles pending speech text if any
        override fun onInit(status: Int) {
            if (status == TextToSpeech.SUCCESS) {

                // The language is fixed to US English; if it is unsupported, only an error is
                // logged and setup goes on.
                val result = tts!!.setLanguage(Locale.US)
                tts!!.getAvailableLanguages()

                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Log.e("TTS", "The Language specified is not supported!")
                }

                val audioAttributes = AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build()

                tts!!.setAudioAttributes(audioAttributes)

                // contextToRead is read only when pendingText is not empty, so any code that
                // queues text must set it first or the lateinit read throws.
                if (pendingText != "") {
                    val context=contextToRead
                    val textToSay=pendingText
                    val args=pendingArgs
                    // The TTS service is started before speaking. Since tts is set at this point,
                    // the branch that re-queues the text is the one that runs only if tts is null.
                    context.startService(Intent(context, TTS::class.java))
                    if (tts == null) initSpeech(context)
                    if (tts == null) {
                        pendingText = textToSay
                        pendingArgs = args
                        contextToRead = context
                    } else {
                        val audioAttributes2 = AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build()
                        tts!!.setAudioAttributes(audioAttributes2)
                        // Both preferences are stored as integers: a rate of 100 gives speech rate
                        // 1.0, and a pitch of 10 gives pitch 1.0.
                        val multiplier: Int = SettingsActivity.prefs.getInt2(context, R.string.say_tm_rate_sng)
                        tts!!.setSpeechRate(multiplier / 100f)
                        val multiplierP: Int = SettingsActivity.prefs.getInt2(context, R.string.say_tm_pitch_sng)
                        tts!!.setPitch(multiplierP / 10f)

                        tts!!.speak(textToSay, TextToSpeech.QUEUE_FLUSH, args, "")
                        pendingText=""
                    }
                }
                // pendingText is cleared on every successful init, so text queued before
                // initialization is spoken at most once.
                pendingText=""

            } else {
                Log.e("TTS", "Initilization Failed!")
            }
        }

        // Parses JSON string back into a Reminder object
        fun parseReminder(json: String): Reminder {
            val gson = GsonBuilder()
                .registerTypeAdapter(Uri::class.java, AlarmFragment.UriDeserializer())
                .create()
            return gson.fromJson(json, Reminder::class.java)
        }

        // Returns a Uri for a raw resource by its ID
        fun getResourceUri(context: Context, resourceId: Int): Uri {
            return Uri.parse("android.resource://${context.packageName}/$resourceId")
        }

        // Plays a sound from raw resource, optionally checking preference to control playback
        fun playAlarmSound(resId: Int, pref: Int, volume: Float = 1.0f) {
            // Check if the sound should play based on user preference
            val shouldPlay = if (pref == -1) true else {
                // If reading the preference fails, the sound is played anyway; a pref of -1 skips
                // the check.
                try {
                    SettingsActivity.prefs.getBoolean2(appContext!!, pref, true)
                } catch (e: Throwable) {
                    println("vvvvvvvvv err= " + e.message)
                    true
                }
            }
            if (!shouldPlay) return
            try {
                // Get the URI for the sound from raw resources
                val soundUri = Uri.parse("android.resource://${appContext!!.packageName}/$resId")

                val ringtone: Ringtone = RingtoneManager.getRingtone(appContext, soundUri)
                // The volume argument takes effect only on API 28+; older devices play at the
                // alarm stream's own level.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    ringtone.volume = volume
                    ringtone.isLooping = false
                }
                val alarmAttributes = AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build()
                ringtone.audioAttributes = alarmAttributes
                // Each call builds a new Ringtone that is not kept in currentRingtone, so
                // stopAlerts does not stop it.
                ringtone.play()
            } catch (e: Throwable) {
                println("vvvvvvvvv err= " + e.message)
            }
        }

        fun applyLightStatusBar(activity: Activity) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val window = activity.window
                // On API 23+ the bar is set near-white and the light-status-bar flag makes the
                // icons dark. Assigning systemUiVisibility replaces any other visibility flags.
                window.statusBarColor = Color.parseColor("#FEFEFE") // Light color
                val decorView = window.decorView
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }

        /**
         * Set to false by stopAlerts.
         */
        var reminderActive: Boolean = false
        var currentRingtoneUri: Uri? = null
        @JvmField var currentRingtone: Ringtone? = null
        var vibrator: Vibrator? = null

        var titleView: TextView? = null
        var subtitleView: TextView? = null
        var timeView: TextView? = null
        /**
         * Must be assigned before getCurrentReminder or getRingtoneLabel is called.
         */
        lateinit var currentReminder: Reminder
        var tabLayout: TabLayout? = null
        @JvmField var isPlaying: Boolean = false
        /**
         * Raised by stopAlerts when isPlaying is true.
         */
        @JvmField var pendingStop: Boolean = false
        /**
         * Needed by formatDays for all-days input and by playAlarmSound; both use it with !!.
         */
        @JvmField var appContext: Context? = null
    }
}
