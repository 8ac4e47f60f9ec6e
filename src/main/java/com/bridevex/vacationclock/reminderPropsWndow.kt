/*
 * Edits the reminder held in Alerts.currentReminder: onCreate copies its fields into the widgets,
 * and only the OK handler writes widget values back before finishing with RESULT_OK. The time is
 * picked on three InfiniteRotationView wheels (hour, minute tens, minute units), and each wheel
 * position is turned back into a 24-hour "H:mm" text whenever it is needed. Wheel scrolls,
 * checkbox clicks and the AM/PM button all lead to refreshSchedule, which rebuilds that text and
 * relabels DyRngTB as a one-shot date or a weekday list. Weekday boxes follow the locale's first
 * day of week, and setSelectedDays, getSelectedDays and setupWeekdayLabels convert between box
 * position and Sunday-first numbers. The ringtone, snooze and date pickers are started for a
 * result, and the From picker is always followed by the To picker.
 */
package com.bridevex.vacationclock

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.reminder.Alerts
import app.reminder.ArrayUtils
import app.reminder.ReminderDates
import butterknife.ButterKnife
import androidx.core.text.HtmlCompat
import java.text.DateFormat
import java.text.DateFormatSymbols
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Alerts.currentReminder must already hold a reminder when this activity is created, because
 * onCreate reads it directly.
 */
class reminderPropsWndow : AppCompatActivity() {
    lateinit var hourAdapter: InfiniteRotationAdapter
    lateinit var minuteTensAdapter: InfiniteRotationAdapter
    lateinit var minuteUnitsAdapter: InfiniteRotationAdapter
    lateinit var amPmStrings: Array<String>

    /**
     * Stays empty in 24-hour mode; otherwise it holds the marker token cut from the
     * locale-formatted start time.
     */
    var meridiem: String = ""
    /**
     * These five codes tell onActivityResult which picker returned, so each must stay distinct.
     */
    val ringtoneRequestCode = 2
    val snoozeRequestCode = 3
    val dateRequestCode = 1
    val fromRequestCode = 4
    val toRequestCode = 5

    var is24Hour = true
    var minuteTens: String = ""
    var minuteUnits: String = ""
    /**
     * Hour as formatted by the locale, so it is 0..23 in 24-hour mode and 1..12 in 12-hour mode;
     * the hour wheel index is derived from it differently in each mode.
     */
    var hour = 1
    var timeStateKey= "state_time"
    /**
     * Holds the locale-formatted time after setupTimePickers and the "H:mm" 24-hour text after
     * buildTimeText or refreshSchedule. It is saved across recreation and parsed with the pattern
     * HH:mm both on restore and on OK.
     */
    var timeText = ""


    /**
     * Picks the source time (saved text or the reminder's startTime millis), formats it in the
     * default locale style, and splits the result into hour, minute digits and an optional marker.
     * It then fills the three wheels and scrolls them to those values. Any exception is printed
     * and swallowed, which leaves the wheels at whatever state they reached.
     */
    fun setupTimePickers(savedInstanceState: Bundle?){


        try {

            if (savedInstanceState != null) {
                timeText = savedInstanceState.getString(timeStateKey)!!
            }

            val style: DateFormat
            val timeMillis =
                if (timeText != "")
                {
                    style = DateFormat.getTimeInstance()
                    // The parse yields millis for that time of day in the local zone, so
                    // formatting it again below gives back the same clock time.
                    SimpleDateFormat("HH:mm").parse(timeText)!!.time
                }
                else
                {style = DateFormat.getTimeInstance(); Alerts.currentReminder.startTime}

            timeText = style.format(timeMillis)
            // A second token after a space or narrow no-break space is taken as the AM/PM marker,
            // and its presence switches the screen to 12-hour mode.
            val list = timeText.split(" ", "\u202F")

            if (list.size == 2)
            {
                is24Hour = false
                meridiem = list[1]
                findViewById<Button>(R.id.AM_Btn).visibility = View.VISIBLE
                findViewById<Button>(R.id.AM_Btn).text = meridiem
            }
            else
            {findViewById<Button>(R.id.AM_Btn).visibility = View.GONE}

            // Only the first two pieces are used, so a seconds field from the medium style (for
            // example "3:05:00") is ignored; "." covers locales that separate hours and minutes
            // with a dot.
            val time = list[0].split( ":", ".")

            hour = time[0].toInt()
            minuteUnits = time[1]
            // Example: minutes "05" gives tens "0" and units "5". A one-character minute such as
            // "5" keeps units "5" with tens forced to "0".
            if (minuteUnits.length == 2) {
                minuteTens = minuteUnits.substring(0, 1)
                minuteUnits = minuteUnits.substring(1, 2)
            }
            else
            {
                minuteTens = "0"
            }

            // The 24-hour list starts at "00", so index equals hour; the 12-hour list starts at
            // "01", so index is hour minus one. The scroll calls below and buildTimeText both rely
            // on this offset.
            val hours =
                if (meridiem == "")
                {arrayOf("00","01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23")}
                else
                {arrayOf("01", "02", "03", "04", "05", "06","07", "08", "09", "10", "11", "12" )}

            ButterKnife.bind(this)
            hourAdapter = InfiniteRotationAdapter(
                ArrayUtils.toFixedList(hours)
            )


            hourAdapter.formatter = DecimalFormat("00")
            findViewById<InfiniteRotationView>(R.id.HourLV).setAdapter(hourAdapter)


            val tens = arrayOf("0", "1", "2", "3", "4", "5")
            minuteTensAdapter = InfiniteRotationAdapter(
                ArrayUtils.toFixedList(tens)
            )
            findViewById<InfiniteRotationView>(R.id.MntLV).setAdapter(minuteTensAdapter)

            val units = arrayOf("0", "1", "2", "3", "4", "5", "6", "7", "8", "9")
            minuteUnitsAdapter = InfiniteRotationAdapter(
                ArrayUtils.toFixedList(units)
            )
            findViewById<InfiniteRotationView>(R.id.MntLV1).setAdapter(minuteUnitsAdapter)

            // After recreation the wheels are moved at once. On a fresh start the scroll is
            // scheduled 500 ms later instead.
            if (savedInstanceState != null) {
                findViewById<InfiniteRotationView>(R.id.MntLV).scrollThenSmooth(minuteTens.toInt())
                findViewById<InfiniteRotationView>(R.id.MntLV1).scrollThenSmooth(minuteUnits.toInt())
                if (is24Hour)
                    findViewById<InfiniteRotationView>(R.id.HourLV).also {
                        it.scrollThenSmooth(hour)
                    }
                else
                    findViewById<InfiniteRotationView>(R.id.HourLV).also {
                        // Example: 3 PM gives hour 3 and index 2, and 12 gives index 11.
                        it.scrollThenSmooth(hour - 1)
                    }
                println("bbbbbbbbbbbb time= $hour:$minuteTens$minuteUnits")
            }
            else {
                val delay = 500L
                findViewById<InfiniteRotationView>(R.id.MntLV).scheduleScroll(minuteTens.toInt(), delay)
                findViewById<InfiniteRotationView>(R.id.MntLV1).scheduleScroll(minuteUnits.toInt(), delay)
                if (is24Hour)
                    findViewById<InfiniteRotationView>(R.id.HourLV).scheduleScroll(hour, delay)
                else
                    findViewById<InfiniteRotationView>(R.id.HourLV).scheduleScroll(hour-1, delay)
            }
        }
        catch (ex:Throwable)
        {println("bbbbbbbbbbb  err: ${ex.message}")}
    }


    /**
     * Stored days are Sunday-first numbers 1..7, and boxes are numbered 1..7 from the locale's
     * first weekday. Example with Saturday first (firstDayOfWeek 7, offset 6): Sunday 1 becomes
     * -5, then +7 gives 2, so the second box is checked. With Sunday first the offset is 0 and
     * numbers map unchanged. Boxes are only ever checked here, never cleared.
     */
    fun setSelectedDays(checkedDays:Array<Int>){
        val cal = Calendar.getInstance()
        val weekdayOffset = cal.firstDayOfWeek - 1

        var days  = arrayListOf<Int>()
        checkedDays.forEach {
            var i = it - weekdayOffset
            if ((1..7).contains(i))
                days.add(i)
            else
                days.add(if (i < 1) i + 7 else i - 7)
        }

        if (days.contains(1))
            findViewById<CheckBox>(R.id.saBx).isChecked = true
        if (days.contains(2))
            findViewById<CheckBox>(R.id.snBx).isChecked = true
        if (days.contains(3))
            findViewById<CheckBox>(R.id.mnBx).isChecked = true
        if (days.contains(4))
            findViewById<CheckBox>(R.id.tuBx).isChecked = true
        if (days.contains(5))
            findViewById<CheckBox>(R.id.wdBx).isChecked = true
        if (days.contains(6))
            findViewById<CheckBox>(R.id.thrBx).isChecked = true
        if (days.contains(7))
            findViewById<CheckBox>(R.id.frBx).isChecked = true
    }

    override fun onBackPressed() {
        handleBackPress()
    }

    // Back does what the Cancel button does.
    fun handleBackPress() {
        findViewById<Button>(R.id.CnclBtn).performClick()
    }


    /**
     * Checking a day clears the reminder's snoozeUntil right away, before OK is pressed; in both
     * cases the schedule label is refreshed without the 300 ms delay.
     */
    fun onButtonCheckedListener(view: View)
    {
        // Is the button now checked?
        val checked = (view as CheckBox).isChecked
        if (checked) {
            Alerts.currentReminder.snoozeUntil = null
        }
        refreshSchedule()
    }


    @SuppressLint("SimpleDateFormat")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reminder_props_wndow)

        // On API 23 and higher the status bar gets a fixed light color with dark icons.
        if (Build.VERSION.SDK_INT >= 23) {
            // light status bar background with dark icons
            val window: Window = window
            val typedValue = TypedValue()
            theme.resolveAttribute(R.attr.backgroundColor, typedValue, true)
            window.statusBarColor = Color.parseColor("#F8F8F8")
            val decorView: View = window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

        }

        // Switches map to reminder fields as ToneSW to vibrate, VibrationSW to enabled, SnoozeSW
        // to repeatEnabled and VacationSW to hasRange. The OK handler uses the same pairing, so
        // both places must change together.
        try {
            findViewById<EditText>(R.id.rmName).setText(Alerts.currentReminder.name)

            setSelectedDays(Alerts.currentReminder.days)

            findViewById<TextView>(R.id.ToneTB).text = Alerts.getRingtoneLabel(
                applicationContext,this)

            findViewById<Switch>(R.id.ToneSW).isChecked = Alerts.currentReminder.vibrate

            findViewById<Switch>(R.id.SnoozeSW).isChecked = Alerts.currentReminder.repeatEnabled

            updateSnoozeText()


            findViewById<Switch>(R.id.VibrationSW).isChecked = Alerts.currentReminder.enabled


            findViewById<Switch>(R.id.VacationSW).isChecked = Alerts.currentReminder.hasRange


            // setupWeekdayLabels runs after the wheels and is what sets amPmStrings. If this block
            // throws earlier, the later refreshSchedule call reads an uninitialized lateinit
            // field.
            setupTimePickers(savedInstanceState)


            setupWeekdayLabels()

            findViewById<Button>(R.id.AM_Btn).setOnClickListener {
                // Toggles the button between the two DateFormatSymbols markers. Any text other
                // than the first marker counts as PM in buildTimeText.
                findViewById<Button>(R.id.AM_Btn).text = if  (findViewById<Button>(R.id.AM_Btn).text.toString() == amPmStrings[0]) amPmStrings[1] else amPmStrings[0]
                refreshSchedule()
            }
        }
        catch (e:Throwable){}

        // The first label update runs 300 ms later. The scroll listeners below post further
        // updates whenever a wheel's scroll state changes.
        scheduleRefresh()
        updateVacationText()

        findViewById<InfiniteRotationView>(R.id.HourLV).apply{
            // Each state change (dragging, settling, idle) posts its own delayed refresh; they are
            // not merged, so one fling can run refreshSchedule several times.
            recyclerView.addOnScrollListener(
                object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        scheduleRefresh()
                    }
                }
            )
        }

        findViewById<InfiniteRotationView>(R.id.MntLV).apply{
            recyclerView.addOnScrollListener(
                object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        scheduleRefresh()
                    }
                }
            )
        }

        findViewById<InfiniteRotationView>(R.id.MntLV1).apply{
            recyclerView.addOnScrollListener(
                object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        scheduleRefresh()
                    }
                }
            )
        }

        findViewById<Button>(R.id.OkBtn).setOnClickListener {
            val conf_intent = Intent()
            Alerts.currentReminder.name = findViewById<EditText>(R.id.rmName).text.toString()

            // buildTimeText must run first so timeText is the 24-hour "H:mm" form. Lenient parsing
            // accepts a one-digit hour such as "0:05".
            buildTimeText()

            Alerts.currentReminder.startTime = SimpleDateFormat("HH:mm").parse(timeText)!!.time
            Alerts.currentReminder.dirty = true

            Alerts.currentReminder.days = getSelectedDays()
            Alerts.currentReminder.dirty = true

            // Saving through OK always activates the reminder, whatever its previous state.
            Alerts.currentReminder.setActive(true)

            Alerts.currentReminder.vibrate = findViewById<Switch>(R.id.ToneSW).isChecked

            Alerts.currentReminder.enabled = findViewById<Switch>(R.id.VibrationSW).isChecked

            Alerts.currentReminder.repeatEnabled  = findViewById<Switch>(R.id.SnoozeSW).isChecked

            Alerts.currentReminder.hasRange = findViewById<Switch>(R.id.VacationSW).isChecked

            Alerts.currentReminder.dirty = true

            setResult(Activity.RESULT_OK, conf_intent)
            finishAfterTransition()
            finish()
        }

        findViewById<Button>(R.id.CnclBtn).setOnClickListener {
            // Cancel writes nothing back to the reminder and returns the incoming intent. A
            // snoozeUntil already cleared by onButtonCheckedListener stays cleared.
            setResult(Activity.RESULT_CANCELED, intent)
            finishAfterTransition()
            finish()
        }

        findViewById<ConstraintLayout>(R.id.constraintLayout6).setOnClickListener {
            val intent = Intent(this, RingtoneWindow::class.java)
            startActivityForResult(intent, ringtoneRequestCode)
        }

        findViewById<ConstraintLayout>(R.id.constraintLayout8).setOnClickListener {
            val intent = Intent(this, snooze_window::class.java)
            startActivityForResult(intent, snoozeRequestCode)
        }

        findViewById<Switch>(R.id.SnoozeSW).setOnCheckedChangeListener { _, isChecked ->
            updateSnoozeText()
        }

        findViewById<ImageButton>(R.id.ClndrBtn).setOnClickListener {
            val intent = Intent(this, datePickerWindow::class.java)
            intent.putExtra("Type", "Date")
            startActivityForResult(intent, dateRequestCode)
        }

        // The range switch is disabled by refreshSchedule when no weekday is checked. Tapping the
        // row then only shows a toast; otherwise it starts the From-then-To picker chain.
        findViewById<ConstraintLayout>(R.id.constraintLayout9).setOnClickListener {
            if (!findViewById<Switch>(R.id.VacationSW).isEnabled){
                Toast.makeText(this,getString(R.string.vacationNotAvailableMsg),Toast.LENGTH_SHORT).show()
            }
            else{
                val intent = Intent(this, datePickerWindow::class.java)
                intent.putExtra("Type","From")
                startActivityForResult(intent, fromRequestCode) }
            }


        findViewById<Switch>(R.id.VacationSW).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked && (Alerts.currentReminder.startMillis == null  || Alerts.currentReminder.endMillis == null))
            {
                val intent = Intent(this, datePickerWindow::class.java)
                intent.putExtra("Type","From")
                startActivityForResult(intent, fromRequestCode)
            }
            else {
                updateVacationText()
            }
        }

        findViewById<ConstraintLayout>(R.id.constraintLayout7).setOnClickListener {
            // Flipping the switch here runs its change listener below, including the vibration
            // preview.
            findViewById<Switch>(R.id.VibrationSW).isChecked = !findViewById<Switch>(R.id.VibrationSW).isChecked
        }

        // At least one of ToneSW and VibrationSW is kept on. Refusing to turn this one off sets it
        // back to true, which re-enters this listener with isChecked true and so also vibrates.
        findViewById<Switch>(R.id.VibrationSW).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked)
                Alerts.vibrate(this, 1)
            else
            {
                if (!findViewById<Switch>(R.id.ToneSW).isChecked)
                {
                    Toast.makeText(this,getString(R.string.vibrationAlart), Toast.LENGTH_LONG).show()
                    findViewById<Switch>(R.id.VibrationSW).isChecked = true
                }
            }
        }

        // This mirrors the vibration rule: tone can be turned off (label shows silent) only while
        // vibration is on; otherwise it is forced back on.
        findViewById<Switch>(R.id.ToneSW).setOnCheckedChangeListener { _, isChecked ->
                if (isChecked)
                    findViewById<TextView>(R.id.ToneTB).text  = Alerts.getRingtoneLabel(applicationContext,this)
                else
                        if (findViewById<Switch>(R.id.VibrationSW).isChecked)
                            findViewById<TextView>(R.id.ToneTB).text  = getString(R.string.silent)
                        else {
                            Toast.makeText(this,getString(R.string.toneAlart), Toast.LENGTH_LONG).show()
                            findViewById<Switch>(R.id.ToneSW).isChecked = true
                        }
            }

    }


    /**
     * Only the time text is saved. The other fields are reloaded from Alerts.currentReminder in onCreate.
     */
    override fun onSaveInstanceState(outState: Bundle)
    {
        super.onSaveInstanceState(outState)
        outState.putString(timeStateKey, timeText)
    }

    /**
     * Builds " <interval>, <count>" from the stored snoozeMinutes (5, 10, 15 or 30) and maxRetries
     * (-1 for forever, 3 or 5). Any other value adds nothing; for example 20 minutes with 3
     * retries shows only the count part. It reads the reminder, so it must be called again after
     * the snooze picker returns.
     */
    fun updateSnoozeText(){
        if (findViewById<Switch>(R.id.SnoozeSW).isChecked) {
                var senoozeText = ""
                when (Alerts.currentReminder.snoozeMinutes) {
                    5 -> senoozeText += " ${getString(R.string._5_minutes)}, "
                    10 -> senoozeText += " ${getString(R.string._10_minutes)}, "
                    15 -> senoozeText += " ${getString(R.string._15_minutes)}, "
                    30 -> senoozeText += " ${getString(R.string._30_minutes)}, "
                }

                when (Alerts.currentReminder.maxRetries)
                {
                    -1 -> senoozeText += " ${getString(R.string.forever)}"
                    3 -> senoozeText += " ${getString(R.string._3Times)}"
                    5 -> senoozeText += " ${getString(R.string._5times)}"
                }
                findViewById<TextView>(R.id.SnoozeTB).text = senoozeText
        }
            else
        findViewById<TextView>(R.id.SnoozeTB).text = getString(R.string.NotActive)
    }


    fun getSelectedDays():Array<Int>{
        var days  = arrayListOf<Int>()
        if (findViewById<CheckBox>(R.id.saBx).isChecked)
            days.add(1)
        if (findViewById<CheckBox>(R.id.snBx).isChecked)
            days.add(2)
        if (findViewById<CheckBox>(R.id.mnBx).isChecked)
            days.add(3)
        if (findViewById<CheckBox>(R.id.tuBx).isChecked)
            days.add(4)
        if (findViewById<CheckBox>(R.id.wdBx).isChecked)
            days.add(5)
        if (findViewById<CheckBox>(R.id.thrBx).isChecked)
            days.add(6)
        if (findViewById<CheckBox>(R.id.frBx).isChecked)
            days.add(7)

        // convert to default sunday is first weekday
        val cal = Calendar.getInstance()
        val weekdayOffset = cal.firstDayOfWeek - 1

        // This is the inverse of setSelectedDays. Example with Monday first (offset 1): box 7
        // becomes 8, then -7 gives 1, which is Sunday.
        return days.map {
            val i = it + weekdayOffset
            if ((1..7).contains(i)) i
            else if (i < 1) i + 7 else i-7
        }.toTypedArray<Int>()
    }

    fun scheduleRefresh()
    {
        // Handler() uses the calling thread's Looper; this is always called on the UI thread here.
        Handler().postDelayed({refreshSchedule()},300)
    }

    /**
     * firstVisibleItemIndex is read as a list index and folded back one cycle when it runs past
     * the list (minute tens 7 becomes 1, units 12 becomes 2). In 12-hour mode, index 2 gives hour
     * 3, and PM turns it into 15. Index 11 gives 12, which becomes 0 for AM and stays 12 for PM.
     * In 24-hour mode, index 15 gives 16 and then 15, and index 24 ends at 24 and wraps to 0. The
     * result is the hour unpadded followed by two minute digits, such as "0:05" or "15:30".
     */
    fun buildTimeText()
    {
        var hr = findViewById<InfiniteRotationView>(R.id.HourLV).let {
            it.firstVisibleItemIndex + 1}
        if (!is24Hour && hr > 12)
            hr -= 12

        if (is24Hour)
            hr -= 1

        if (!is24Hour && findViewById<Button>(R.id.AM_Btn).text != amPmStrings[0] && hr != 12)
            hr += 12

        if (!is24Hour && findViewById<Button>(R.id.AM_Btn).text == amPmStrings[0] && hr == 12)
            hr = 0

        if (hr == 24)
            hr = 0

        var minTens = findViewById<InfiniteRotationView>(R.id.MntLV).let {
            it.firstVisibleItemIndex + 0}
        if (minTens > 5)
            minTens -= 6

        var minUnits = findViewById<InfiniteRotationView>(R.id.MntLV1).let {
            it.firstVisibleItemIndex + 0}
        if (minUnits > 9)
            minUnits -= 10

        timeText = "$hr:$minTens$minUnits"

    }

    /**
     * With no weekday checked the reminder is one-shot: the range switch is disabled, the row is
     * dimmed, and the label shows when the time next occurs. With any day checked the label lists
     * the days and the range switch is enabled. Both branches end in updateVacationText after
     * setting the switch state, so its "not available" text matches. clearDays is passed after a
     * calendar date is chosen, which forces one-shot mode.
     */
    fun refreshSchedule(clearDays:Boolean = false){

        if (clearDays) {
            findViewById<CheckBox>(R.id.saBx).isChecked = false
            findViewById<CheckBox>(R.id.snBx).isChecked = false
            findViewById<CheckBox>(R.id.mnBx).isChecked = false
            findViewById<CheckBox>(R.id.tuBx).isChecked = false
            findViewById<CheckBox>(R.id.wdBx).isChecked = false
            findViewById<CheckBox>(R.id.thrBx).isChecked = false
            findViewById<CheckBox>(R.id.frBx).isChecked = false
        }

        val amText = amPmStrings[0]


        if (!findViewById<CheckBox>(R.id.saBx).isChecked &&
            !findViewById<CheckBox>(R.id.snBx).isChecked &&
            !findViewById<CheckBox>(R.id.mnBx).isChecked &&
            !findViewById<CheckBox>(R.id.tuBx).isChecked &&
            !findViewById<CheckBox>(R.id.wdBx).isChecked &&
            !findViewById<CheckBox>(R.id.thrBx).isChecked &&
            !findViewById<CheckBox>(R.id.frBx).isChecked
        )
        {
            findViewById<Switch>(R.id.VacationSW).isEnabled = false
            findViewById<ConstraintLayout>(R.id.constraintLayout9).alpha = 0.5F
            // This repeats the buildTimeText conversion but compares against amText taken above; a
            // change to either copy must be made in both.
            var hr = findViewById<InfiniteRotationView>(R.id.HourLV).let {
                it.firstVisibleItemIndex + 1}
            if (!is24Hour && hr > 12)
                hr -= 12

            if (is24Hour)
                hr -= 1

            if (!is24Hour && findViewById<Button>(R.id.AM_Btn).text != amText && hr != 12)
                hr += 12

            if (!is24Hour && findViewById<Button>(R.id.AM_Btn).text == amText && hr == 12)
                hr = 0

            if (hr == 24)
                hr = 0

            var minTens = findViewById<InfiniteRotationView>(R.id.MntLV).let {
                it.firstVisibleItemIndex + 0}
            if (minTens > 5)
                minTens -= 6

            var minUnits = findViewById<InfiniteRotationView>(R.id.MntLV1).let {
                it.firstVisibleItemIndex + 0}
            if (minUnits > 9)
                minUnits -= 10

            timeText = "$hr:$minTens$minUnits"

            val rm = ReminderDates.instance

            // The shared ReminderDates instance takes hour and minute digits as strings.
            // nextReminderDate(null) then gives the Date compared against the day bounds below.
            rm.setReminderTime(hr.toString(), minTens.toString(), minUnits.toString())

            val time = rm.nextReminderDate(null)

            val curDateString: String =  SimpleDateFormat("yyyy-MM-dd").format(rm.now())
            val dateValues = curDateString.split("-")
            // Months are passed minus one for Calendar's zero-based months. d1 is 00:00 of the
            // next day and d2 is 00:00 of the day after; for today the 14th, they are the 15th and
            // 16th at midnight.
            val d1 = rm.makeDate(dateValues[0].toInt(), dateValues[1].toInt()-1, dateValues[2].toInt()+1,0,0,0)
            val d2 = rm.makeDate(dateValues[0].toInt(), dateValues[1].toInt()-1, dateValues[2].toInt()+2,0,0,0)

            // A time before d1 is labeled today, before d2 tomorrow, and anything later gets a
            // weekday, day and month.
            if (time.before(d1))
                findViewById<TextView>(R.id.DyRngTB).text = getString(R.string.today)
            else if(time.before(d2)){
                findViewById<TextView>(R.id.DyRngTB).text = getString(R.string.tomorrow)
            }
            else
                findViewById<TextView>(R.id.DyRngTB).text = SimpleDateFormat("EEEE, d MMMM").format(time)
            updateVacationText()
            return
        }
        buildTimeText()
        findViewById<TextView>(R.id.DyRngTB).text = HtmlCompat.fromHtml(Alerts.formatDays(getSelectedDays(),"@color/colorPrimary"), 0)

        findViewById<Switch>(R.id.VacationSW).isEnabled = true
        findViewById<ConstraintLayout>(R.id.constraintLayout9).alpha = 1.0F

        updateVacationText()
    }

    /**
     * There are three states: disabled shows not available; checked shows start and end dates in
     * the default date style, with a "not set" text for a null bound; unchecked shows not active.
     */
    fun updateVacationText(){
        if (!findViewById<Switch>(R.id.VacationSW).isEnabled)
            findViewById<TextView>(R.id.VacationTB).text = getString(R.string.notAvailable)
        else if (findViewById<Switch>(R.id.VacationSW).isChecked) {
            val start = if (Alerts.currentReminder.startMillis != null)"${getString(R.string.Start)}: ${
                DateFormat.getDateInstance()
                    .format(Alerts.currentReminder.startMillis)}" else getString(R.string.StartNotSet)
            val end =  if (Alerts.currentReminder.endMillis != null)"${getString(R.string.End)}: ${
                DateFormat.getDateInstance()
                    .format(Alerts.currentReminder.endMillis)}" else getString(R.string.EndNotSet)
            findViewById<TextView>(R.id.VacationTB).text = "$start $end"
        }
        else
            findViewById<TextView>(R.id.VacationTB).text = getString(R.string.NotActive)
    }

    /**
     * Only RESULT_OK results are acted on, so a cancelled picker leaves the widgets unchanged. A
     * cancelled From picker also means the To picker is never opened.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == ringtoneRequestCode)
                findViewById<TextView>(R.id.ToneTB).text  = Alerts.getRingtoneLabel(applicationContext, this)
            else if (requestCode == snoozeRequestCode)
                updateSnoozeText()
            else if (requestCode == dateRequestCode) {
                // This is posted 300 ms later and clears every weekday box, so the screen switches
                // to one-shot mode for the chosen date.
                Handler().postDelayed({refreshSchedule(true)},300)
            }
            else if (requestCode == toRequestCode) {
                // The To picker finishes the range chain, so the switch is turned on here. Its
                // change listener then sees both bounds and only relabels.
                findViewById<Switch>(R.id.VacationSW).isChecked = true
                updateVacationText()
            }
            else if (requestCode == fromRequestCode)
            {
                updateVacationText()
                val intent = Intent(this, datePickerWindow::class.java)
                intent.putExtra("Type","To")
                startActivityForResult(intent, toRequestCode)
            }
        }
    }

    /**
     * Also sets amPmStrings, which the AM/PM button, buildTimeText and refreshSchedule all read.
     */
    fun setupWeekdayLabels(){
        val dfs = DateFormatSymbols()
        val weekDays = dfs.getShortWeekdays()
        amPmStrings = dfs.amPmStrings


        val cal = Calendar.getInstance()
        val weekdayOffset = cal.firstDayOfWeek - 1
        // days[k] is the Calendar weekday constant for box k, computed as ((k + offset) mod 7) +
        // 1; getShortWeekdays is indexed 1..7 from Sunday. Example with Monday first (offset 1):
        // [2,3,4,5,6,7,1] labels the boxes Mon through Sat, then Sun. The i < 0 branch never runs,
        // because k and offset are both at least 0.
        val days = arrayListOf(0, 1, 2, 3, 4, 5, 6).map {
            val i = it + weekdayOffset
            if ((0..6).contains(i)) i + 1
            else if (i < 0) i + 8 else i-6
        }

        findViewById<CheckBox>(R.id.saBx).text = weekDays[ days[0]]
        findViewById<CheckBox>(R.id.snBx).text = weekDays[ days[1]]
        findViewById<CheckBox>(R.id.mnBx).text = weekDays[ days[2]]
        findViewById<CheckBox>(R.id.tuBx).text = weekDays[ days[3]]
        findViewById<CheckBox>(R.id.wdBx).text = weekDays[ days[4]]
        findViewById<CheckBox>(R.id.thrBx).text = weekDays[ days[5]]
        findViewById<CheckBox>(R.id.frBx).text = weekDays[ days[6]]

    }

}
