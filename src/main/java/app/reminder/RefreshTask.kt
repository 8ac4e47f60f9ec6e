package app.reminder

import android.os.Handler
import java.util.TimerTask

/**
 * The alarm list's minute tick: refreshes the header's "reminder in" label and the rows' today and
 * tomorrow texts on the handler's thread.
 */
class RefreshTask(private val handler: Handler) : TimerTask() {
    override fun run() {
        // run() is called on the Timer's thread, and views may only change on the handler's
        // thread.
        handler.post {
            // A failing label update is ignored so the rows below still refresh.
            try {
                AlarmStore.updateAlarmLabel(Alerts.appContext, false)
            } catch (_: Throwable) {
            }
            AlarmStore.reminderAdapter?.notifyDataSetChanged()
        }
    }
}
