package app.reminder

import android.app.Activity
import android.os.Build
import android.util.TypedValue
import android.view.View

object StatusBarHelper {
    /**
     * Sets the light status bar (dark icons on a light bar), or clears it and gives the bar the
     * theme's colour back.
     */
    fun applyLightStatusBar(activity: Activity, light: Boolean) {
        if (light) {
            Alerts.applyLightStatusBar(activity)
            return
        }
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23; older versions are left as they are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val window = activity.window
            val value = TypedValue()
            // The colour is set back only when the theme defines statusBarColor; otherwise the
            // current colour stays.
            if (activity.theme.resolveAttribute(android.R.attr.statusBarColor, value, true))
                window.statusBarColor = value.data
            // Only the light flag is cleared; every other system UI flag keeps its bit.
            window.decorView.systemUiVisibility =
                window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }
}
