/*
 * Sends the user to this app's store listing, looked up by package name: first as a market: link,
 * then as a web link, and finally a toast if neither opens. Whichever way it ends, it records a
 * preference flag and closes the dialog. The editor and dialog are the ones passed to the
 * constructor.
 */
package app.reminder

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.view.View
import android.widget.Toast
import com.bridevex.vacationclock.R

/**
 * The rate prompt's rate button: opens the app's store page, the web page when no store app can
 * open it, then never prompts again.
 */
class RateClickListener(
    private val activity: Activity,
    private val editor: SharedPreferences.Editor,
    private val dialog: Dialog
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val packageName = activity.packageName
        try {
            // ActivityNotFoundException means no installed app handles the market: scheme, so the
            // web page is tried next.
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            try {
                activity.startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=$packageName")))
            } catch (e2: ActivityNotFoundException) {
                Toast.makeText(activity, activity.getString(R.string.app_not_Found), Toast.LENGTH_LONG).show()
            }
        }
        // This runs after every branch, the toast included, so "dontshowagain" is set even when no
        // page opened; commit writes it at once.
        editor.putBoolean("dontshowagain", true).commit()
        dialog.dismiss()
    }
}
