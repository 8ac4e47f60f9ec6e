/*
 * Shows each Reminder as a card with its name, start time, day or next-date text, on/off switch
 * and tinted background, and keeps one minute-aligned Timer running per adapter. onBindViewHolder
 * stores the bound reminder and holder in the adapter's currentReminder and holder fields before
 * it calls updateAlarmVisibility, which reads them, so that order must hold. The companion
 * comparator orders reminders by getNextTrigger.
 */
package app.reminder

import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.bridevex.vacationclock.R
import java.sql.Time
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Timer

class ReminderAdapter(var reminders: ArrayList<Reminder>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val unsetPosition = -1
    class ReminderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.remTB)
        val dates: TextView = itemView.findViewById(R.id.datesTB)
        val daysText: TextView = itemView.findViewById(R.id.daysTB)
        val toggle: Switch = itemView.findViewById(R.id.switch1)
        val card: CardView = itemView.findViewById(R.id.CrdView)
        val vacText: TextView =itemView.findViewById(R.id.vacTxt)
        val vacationLayout: LinearLayout =itemView.findViewById(R.id.vacLt)
    }

    /**
     * These are overwritten on every bind, so outside a bind they point at whichever row was bound
     * last; being lateinit, reading them before the first bind throws.
     */
    lateinit var currentReminder : Reminder
    lateinit var holder : ReminderViewHolder
    var refreshTimer: Timer? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =  LayoutInflater.from(parent.context)
            .inflate(R.layout.rmndr_itm, parent, false)
        return ReminderViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as ReminderViewHolder
        val now = ReminderDates.instance.now().time
        currentReminder = reminders[position]
        this@ReminderAdapter.holder = holder
        updateAlarmVisibility()
        refreshTimer?.cancel()
        val myTimer = Timer()
        refreshTimer = myTimer
        // The first run is the next whole minute: seconds and milliseconds are cleared and one
        // minute is added, so a bind at 10:15:42 first fires at 10:16:00.
        val calendar = Calendar.getInstance()
        calendar.clear(Calendar.SECOND)
        calendar.clear(Calendar.MILLISECOND)
        calendar.add(Calendar.MINUTE, 1)
        // Timer tasks run on the Timer's own background thread; the Handler handed to the task is
        // bound to the main Looper.
        val mainHandler = Handler(Looper.getMainLooper())
        val myTask = ViewRefreshTask(this, mainHandler)
        // Each bind replaces the previous bind's Timer, so one per adapter runs, every 60,000 ms.
        myTimer.schedule(
            myTask,
            calendar.time,
            60000
        )

        holder.title.text = currentReminder.name
        holder.dates.text =
            ("(" + ReminderDates.instance.formatTime(Time(currentReminder.startTime)) + ")")
        val reminder = currentReminder
        holder.daysText.text = run {
            // Weekly reminders show their days, others the next date in gold
            val dayStr = try {
                if (reminder.days.isNotEmpty())
                    // Returning from run here skips the gold font wrapper below, since formatDays
                    // already receives "gold".
                    return@run HtmlCompat.fromHtml(Alerts.formatDays(reminder.days, "gold"), 0)
                val weekdayStr = ReminderDates.instance.nextReminderDate(reminder)
                val dateStr = SimpleDateFormat("yyyy-MM-dd").format(ReminderDates.instance.now())
                // Builds midnight of day+1 (named now) and day+2 (named tomorrow) from today's
                // fields, with the month lowered by one for makeDate. A next date before the first
                // bound reads as today, one before the second as tomorrow, and a later one as full
                // weekday, day and month.
                val toDate =
                    dateStr.split("-")
                val now =
                    ReminderDates.instance.makeDate(toDate[0].toInt(), toDate[1].toInt() - 1, toDate[2].toInt() + 1, 0, 0, 0)
                val tomorrow =
                    ReminderDates.instance.makeDate(toDate[0].toInt(), toDate[1].toInt() - 1, toDate[2].toInt() + 2, 0, 0, 0)
                if (weekdayStr.before(now))
                    holder.card.context.getString(R.string.today)
                else if (weekdayStr.before(tomorrow))
                    holder.card.context.getString(R.string.tomorrow)
                else SimpleDateFormat("EEEE, d MMMM").format(weekdayStr)
            } catch (t: Throwable) {
                ""
            }
            // Any exception in the block leaves dayStr empty, so the wrapper then shows nothing.
            HtmlCompat.fromHtml("<font color=gold>" + dayStr + "</font>", 0)
        }
        holder.toggle.isChecked  = currentReminder.active
        // Uses the bind-time now in milliseconds, not the one shadowed inside run. Inactive cards
        // are grey. Active cards are pale yellow only when they have a full range and days, and
        // now lies strictly between startMillis and endMillis. Every other case is white.
        val color =
            if (!currentReminder.active)
                "#999999"
            else if (!currentReminder.hasRange || currentReminder.startMillis == null || currentReminder.endMillis == null)
                "#ffffffff"
            else if (currentReminder.startMillis!! < now && currentReminder.endMillis!! > now){
                if (currentReminder.days.isNotEmpty())
                    "#FFE8A2"
                else "#ffffffff"
            }
            else "#ffffffff"




        holder.card.background.setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_ATOP)

    }

    override fun getItemCount(): Int {
        return reminders.size
    }
    /**
     * Shows the vacation layout only when the reminder has a range with both ends, has days, and
     * the Calendar clock lies within startMillis..endMillis inclusive. At exactly startMillis the
     * layout shows while the card stays white, since the tint test is strict. GONE frees the row's
     * space.
     */
    fun updateAlarmVisibility() {
        if (!currentReminder.hasRange || currentReminder.startMillis == null || currentReminder.endMillis == null || currentReminder.days.isEmpty()) {
            holder.vacationLayout.visibility = View.GONE
            return
        }
        val now = Calendar.getInstance().time.time
        if (now < currentReminder.startMillis!! || now > currentReminder.endMillis!!) {
            holder.vacationLayout.visibility = View.GONE
            return
        }
        holder.vacationLayout.visibility = View.VISIBLE
    }
    companion object {
        @JvmStatic fun compareByDate(adapter: ReminderAdapter, lhs: Reminder, rhs: Reminder): Int {
            val lhsDate = lhs.getNextTrigger()
            val rhsDate = rhs.getNextTrigger()
            // A reminder with no next trigger sorts first against a dated one; two without one are
            // equal.
            return if (lhsDate != null && rhsDate != null) {
                lhsDate.compareTo(rhsDate)
            } else if (lhsDate == null && rhsDate != null) {
                -1
            } else if (lhsDate == null) {
                0
            } else {
                1
            }
        }
    }
}
