/*
 * Hosts the three-tab clock screen. onCreate builds a ViewPager of alarm, stopwatch and timer
 * fragments tied to a TabLayout, and publishes this activity and several views into the shared
 * Alerts object. It also decides whether to load a banner ad and may show a rate-this-app dialog.
 * Tab selection and configuration changes both go through updateToolbarForTab, which sets the
 * status bar style, toolbar title and header image for the selected position. An app bar offset
 * listener turns the collapse distance into fades, scaling, pivot moves and bottom margins on the
 * header layouts held in Alerts. Menu items show the version, open the store page or open
 * settings, and onDestroy shuts down Alerts.tts.
 */
package com.bridevex.vacationclock

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import android.animation.ValueAnimator
import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.util.LayoutDirection
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.preference.PreferenceManager
import androidx.viewpager.widget.ViewPager
import app.reminder.AlarmFragment
import app.reminder.Alerts
import app.reminder.AppNameHolder
import app.reminder.RateClickListener
import app.reminder.StatusBarHelper
import app.reminder.StopwatchFragment
import app.reminder.TabPagerAdapter
import app.reminder.TimerFragment
import com.google.android.gms.ads.AdView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import java.util.Calendar
import kotlin.math.roundToInt

class MainActivity : AppCompatActivity() {


    /**
     * Set once in onCreate and read by the ad listener callbacks to reach resources for their
     * dp-to-pixel conversions.
     */
    lateinit var theActivity:Activity
    private var savedAppBarHeight: Int = ViewGroup.LayoutParams.WRAP_CONTENT


    /**
     * Portrait and landscape swap the app bar height: landscape stores the current height in
     * savedAppBarHeight and collapses the bar to 0, portrait restores it. It starts at the layout's
     * wrap_content, and a bar already collapsed is not stored, so portrait never restores 0.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Runs before the height swap so the status bar style and title follow the new
        // orientation; in landscape the first tab gets a light status bar.
        this.updateToolbarForTab()

        var appBar = findViewById<AppBarLayout>(R.id.appbar)
        // params is the bar's live layout params object; it is edited in place and reassigned at
        // the end.
        var params = appBar.layoutParams
        when(newConfig.orientation){

            Configuration.ORIENTATION_PORTRAIT->{
                params.height = savedAppBarHeight
                val tv = findViewById<TextView>(R.id.toolbar_title)

                // Restores full opacity, since the app bar offset listener may have faded the
                // title while the bar was collapsed.
                tv.alpha = 1f
            }
            Configuration.ORIENTATION_LANDSCAPE->{
                if (params.height != 0) savedAppBarHeight = params.height
                params.height = 0
                val tv = findViewById<TextView>(R.id.toolbar_title)

                tv.alpha = 1f
            }
        }
        // Reassigning the layout params is what applies the new height; changing params.height
        // alone does not relayout the bar.
        appBar = findViewById<AppBarLayout>(R.id.appbar)
        appBar.layoutParams = params


    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Alerts keeps this activity as its context; the offset listener below and the prefs
        // lookup at the end of onCreate read it back, and the offset listener falls into its catch
        // when it is null.
        Alerts.appContext = this
        // With readAgain false, defaults from settings_parts are written only the first time, so
        // values the user has changed are kept.
        PreferenceManager.setDefaultValues(this, R.xml.settings_parts, false)




        this.theActivity = this
        // Any Throwable from the install-time lookup or the ad setup is caught and dropped, so the
        // rest of onCreate still runs; in that case neither branch may have set the pager margin.
        try {
            val packageName = this.packageName
            val packageManager = this.packageManager
            val installTime = packageManager.getPackageInfo(packageName, 0).firstInstallTime
            val cal = Calendar.getInstance()
            val nowTime = cal.time

            if (nowTime != null) {
                // Whole days since install
                val dif: Long = ((nowTime.time - installTime) / 86400000L)
                // dif is a whole number, so the test passes only from one full day after install:
                // 23 hours gives 0 and takes the else branch, 25 hours gives 1 and loads the ad.
                if (dif >= 0.5f) {
                    //Must show the ad

                    System.out.println("nnnnnnnnn loaing the ad")
                    // The SDK is initialised only on this path, and the request is built and
                    // loaded straight after without waiting for AdInitListener.
                    com.google.android.gms.ads.MobileAds.initialize(this, AdInitListener)
                    val adRequest = AdRequest.Builder().build()


                    val adView = findViewById<AdView>(R.id.adView1)
                    adView.loadAd(adRequest)
                    // The listener is attached after loadAd is called; both callbacks change only
                    // the pager's bottom margin, and on failure also remove the ad view from
                    // layout: 100dp when an ad loads, 50dp when it fails.
                    adView.setAdListener(object : AdListener() {
                        override fun onAdLoaded() {
                            val viewPager: ViewPager = findViewById(R.id.view_pager);
                            // applyDimension turns dp into pixels, so at density 2.0 this margin
                            // is 200px.
                            viewPager.setMargins(
                                    0, 0, 0,
                                        TypedValue.applyDimension(
                                            TypedValue.COMPLEX_UNIT_DIP, 100f, theActivity.resources.displayMetrics
                                        ).toInt())
                        }

                        override fun onAdFailedToLoad(errorCode: Int) {
                            val viewPager: ViewPager = findViewById(R.id.view_pager);
                            viewPager.setMargins(
                                0, 0, 0,
                                TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP, 50f, theActivity.resources.displayMetrics
                                ).toInt())

                            adView.setVisibility(View.GONE)
                        }
                    })


                }
                else{
                    // Before one full day has passed no ad is requested; the ad view is hidden and
                    // the pager gets the same 50dp margin as the failure case.
                    val adView = findViewById<AdView>(R.id.adView1)
                    adView.visibility = View.GONE
                    val viewPager: ViewPager = findViewById(R.id.view_pager);
                    viewPager.setMargins(
                        0, 0, 0,
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 50f, theActivity.resources.displayMetrics
                        ).toInt())
                }
            }
        }
        catch (e: Throwable) {

        }

        val h = Handler()
        h.post(
                object : Runnable {
                    override fun run() {

                    }
                }
        )


        // Speech is initialised here and shut down in onDestroy through Alerts.tts.
        Alerts.initSpeech(this)

        // These views are published through Alerts; tabLayout is read back with !! when the start
        // tab is selected, so these assignments must come first.
        Alerts.titleView = findViewById(R.id.TitleBigTB)
        Alerts.subtitleView = findViewById(R.id.TitleSmallTB)
        Alerts.timeView = findViewById(R.id.toolbar_title)
        Alerts.tabLayout = findViewById(R.id.tabs)


        val toolbar = findViewById<Toolbar>(R.id.toolbar3)
        // The toolbar becomes the action bar, so onCreateOptionsMenu inflates g_menu into it.
        setSupportActionBar(toolbar)



        val tv = findViewById<TextView>(R.id.toolbar_title)
        tv.text = getString(R.string.alarm)



        // Fragments are added in the order alarm, stopwatch, timer, which fixes the tab positions
        // 0, 1 and 2 that updateToolbarForTab switches on.
        val adapter = TabPagerAdapter(supportFragmentManager)
        val ft0 = AlarmFragment()

        val bundle0 = Bundle()
        bundle0.putInt("PAGE_NUM", 0)
        ft0.arguments = bundle0

        adapter.addFragment(ft0, getString(R.string.alarm))

        val ft1 = StopwatchFragment()
        val bundle1 = Bundle()
        bundle1.putInt("PAGE_NUM", 2)
        ft1.arguments = bundle1

        adapter.addFragment(ft1, getString(R.string.Stopwatch))

        val ft2 = TimerFragment()



        val bundle2 = Bundle()
        bundle2.putInt("PAGE_NUM", 3)
        ft2.arguments = bundle2

        adapter.addFragment(ft2, getString(R.string.Timer))

        // Set up the ViewPager with the sections adapter.
        val viewPager = findViewById<ViewPager>(R.id.view_pager)
        viewPager.adapter = adapter

        // setupWithViewPager builds one tab per adapter page using the titles passed to
        // addFragment.
        findViewById<TabLayout>(R.id.tabs).setupWithViewPager(findViewById(R.id.view_pager))


        // Both extras fall back to defaults when the launching intent lacks them, so a plain
        // launch opens tab 0 with addNewTimer false.
        val intentIndex = intent.getIntExtra("index",0)
        val isToAddNewTimer = intent.getBooleanExtra("isToAddNewTimer", false)


        // Stored in the companion field, which onActivityReenter refreshes and onRestart clears.
        addNewTimer = isToAddNewTimer

        val tabLayout2 = findViewById<TabLayout>(R.id.tabs)

        tabLayout2.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Each selection copies the tab text into the toolbar title and then lets
            // updateToolbarForTab restyle the status bar and header image.
            override fun onTabSelected(tab: TabLayout.Tab) {
                val tv = findViewById<TextView>(R.id.toolbar_title)
                tv.text = tab.text
                this@MainActivity.updateToolbarForTab()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}}
        )
        // Selects the tab given by the "index" extra, default 0. This needs the pager to be set up
        // first so the tabs exist.
        // Done after the listener is added, so the title and header follow that tab as well.
        Alerts.tabLayout!!.selectTab(Alerts.tabLayout!!.getTabAt(intentIndex), true)
        val appBar = findViewById<AppBarLayout>(R.id.appbar)
        appBar.addOnOffsetChangedListener(object: AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, offset: Int) {
                // offset is 0 when the bar is fully expanded and grows more negative as it
                // collapses, so this gives a positive collapse distance in pixels.
                val appBarVerticalOffset = -1 * offset.toFloat()
                val appBar = findViewById<AppBarLayout>(R.id.appbar)
                // Fraction collapsed, with the height clamped to at least 1 so a bar of height 0,
                // as in landscape, does not divide by zero.
                val alpha = appBarVerticalOffset / appBar.height.coerceAtLeast(1)

                // The container fades out over the first 40% of collapse: a 400px bar moved up
                // 100px gives alpha 0.25 and alpha1 1 - 0.625 = 0.375; from 160px up alpha1 stays
                // 0.
                val alpha1 = Math.max(0f, 1 - alpha * 2.5f)
                val fadeColor = findViewById<ConstraintLayout>(R.id.appbar_container)
                fadeColor.alpha = alpha1

                try{
                    // Without Alerts.appContext the NullPointerException makes the outer catch
                    // pass over all the header image updates.
                    val context = Alerts.appContext ?: throw(NullPointerException())

                    val res = context.resources

                    val config = res.configuration
                    // The scale pivot sits 45px in from the leading edge: measured from the right
                    // edge of the app bar in right-to-left layouts, from the left otherwise.
                    if( config.layoutDirection == LayoutDirection.RTL)
                    {
                        val imageRotate = findViewById<ImageView>(R.id.imageView5)
                        val appBar = findViewById<AppBarLayout>(R.id.appbar)
                        imageRotate.pivotX = appBar.width -45f
                    }
                    else{
                        val imageRotate = findViewById<ImageView>(R.id.imageView5)
                        imageRotate.pivotX = 45f
                    }


                    val imageScale = findViewById<ImageView>(R.id.imageView5)
                    // The header image shrinks with the container but never below 15% of its size,
                    // and its alpha rises as the container fades, staying at least 0.02: at alpha1
                    // 0.375 it is scaled to 0.375 with alpha 0.625.
                    imageScale.scaleX = Math.max(0.15f, alpha1)
                    val imageScale1 = findViewById<ImageView>(R.id.imageView5)
                    imageScale1.scaleY = Math.max(0.15f, alpha1)
                    val imageAlpha = findViewById<ImageView>(R.id.imageView5)
                    imageAlpha.alpha = Math.max(0.02f, 1 - alpha1)

                    // The threshold is a -80dp offset in pixels, for example -159.5 at density 2.
                    val pivotThreshold = dpToPx(this@MainActivity, -80.0)

                    val v = 250
                    val headerHeight = 170.0

                    try{


                        val lower = headerHeight

                        val toItem = 8.0
                        val fromItem = 0;


                        // Linear map through the dp points (0, 8) and (170, 202.5): the slope is
                        // (8 - 202.5) / (0 - 170) ≈ 1.144, and the intercept stays 8 because
                        // fromItem is 0.
                        val diffBackward = (toItem - 202.5) / (fromItem - lower)

                        val offsetBackward = toItem - fromItem * diffBackward


                        // Past the threshold the pivot follows the collapse, with v2 being the
                        // offset in dp (offset divided by densityDpi / 160). At density 2 and
                        // offset -160, v2 is -80 and v3 = 8 + 1.144 × 170 = 202.5, the same as the
                        // fixed pivot of the else branch; at offset -400, v2 is -200 and v3 ≈
                        // 65.2dp.
                        if (offset < pivotThreshold.toFloat()) {
                            val v2 = (offset / (resources.displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT.toFloat())).roundToInt().toFloat()

                            val v3 = offsetBackward + diffBackward * (v + v2)

                            val imageY2 = findViewById<ImageView>(R.id.imageView5)
                            imageY2.pivotY = this@MainActivity.dpToPx(this@MainActivity, v3).toFloat()

                        } else {
                            val imageY2 = findViewById<ImageView>(R.id.imageView5)
                            imageY2.pivotY = this@MainActivity.dpToPx(this@MainActivity,  202.5).toFloat()
                        }
                    }
                    catch(e: Throwable){

                    }


                }
                catch(e: Throwable){

                }

                val toolbarTitle = findViewById<TextView>(R.id.toolbar_title)
                // The toolbar title stays hidden until a quarter of the bar has collapsed and
                // reaches 1 at 45%: 0.25 × 5 - 1.25 = 0 and 0.45 × 5 - 1.25 = 1.
                toolbarTitle.alpha = ( appBarVerticalOffset / appBar.height.coerceAtLeast(1) )*5-1.25f


                try{
                    // appBar.height + offset is the still-visible height of the bar, given as
                    // bottom margin to the Alerts header and footer layouts; a null layout makes
                    // only its own update fall into its catch.
                    val reminderHeader = Alerts.mainLayout ?: throw(NullPointerException())
                    reminderHeader.setMargins(
                        0, 0, 0, appBar.height + offset)
                }
                catch(e: Throwable){

                }

                    try{
                        val reminderFooter = Alerts.secondaryLayout ?: throw(NullPointerException())
                        reminderFooter.setMargins(
                            0, 0, 0, appBar.height + offset)
                    }
                    catch(e: Throwable){

                    }

            }
        })



        // Rate Dialog

        AppNameHolder.appName = getString(R.string.app_name)

        // The apprater prefs hold a launch count and the first-launch time; once dontshowagain is
        // true, counting and the dialog both stop.
        val prefs = getSharedPreferences("apprater", 0)
        if (!prefs.getBoolean("dontshowagain", false)) {

            val editor = prefs.edit()

            // Increment launch counter
            val launch_count = prefs.getLong("launch_count", 0) + 1
            // Each run of onCreate adds one launch.
            editor.putLong("launch_count", launch_count)

            // Get date of first launch
            var date_firstLaunch = prefs.getLong("date_firstlaunch", 0)
            // 0 is the default when no time is stored, so the first counted launch records the
            // current time.
            if (date_firstLaunch == 0L) {
                date_firstLaunch = System.currentTimeMillis()
                editor.putLong("date_firstlaunch", date_firstLaunch)
            }

            val daysUntilPrompt = 3
            val launchesUntilPrompt = 3

            // Wait at least n days before opening
            if (launch_count >= launchesUntilPrompt) {
                // Both conditions must hold: at least 3 launches, and 3 × 24 × 60 × 60 × 1000 =
                // 259,200,000 ms (three days) since the first launch; that product fits in an Int.
                if (System.currentTimeMillis() >= date_firstLaunch + (daysUntilPrompt * 24 * 60 * 60 * 1000)) {
                    // The dialog is built in code as a vertical stack: a title, a 1px divider, the
                    // message and three buttons.
                    val dialog = Dialog(this)
                    val ll = LinearLayout(this)
                    ll.orientation = LinearLayout.VERTICAL
                    val tv = TextView(this)
                    tv.text = getString(R.string.RateTitle) + " " + AppNameHolder.appName
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                    tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)

                    tv.setPadding(45, 0, 45, 25)
                    ll.addView(tv)

                    val line = View(this)

                    val lineLayoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        1)
                    line.layoutParams = lineLayoutParams
                    line.setBackgroundColor(Color.parseColor("#202020"))
                    ll.addView(line)

                    val tv1 = TextView(this)
                    tv1.text = getString(R.string.If_you_enjoy_using) + " '" + AppNameHolder.appName + "', " + getString(R.string.please_take_moment_rate)
                    tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                    tv1.setPadding(8, 30, 8, 70)
                    ll.addView(tv1)

                    val b1 = Button(this)
                    b1.text = getString(R.string.RateTitle) + " " + AppNameHolder.appName
                    // All three button listeners share this editor and dialog;
                    // PrefsDismissListener gets 0 for the remind-later button and 1 for the
                    // no-thanks button.
                    b1.setOnClickListener(RateClickListener(this, editor, dialog))
                    ll.addView(b1)

                    val b2 = Button(this)
                    b2.text = getString(R.string.Remind_me_later)
                    b2.setOnClickListener(PrefsDismissListener(0, editor, dialog))
                    ll.addView(b2)

                    val b3 = Button(this)
                    b3.text = getString(R.string.No_thanks)
                    b3.setOnClickListener(PrefsDismissListener(1, editor, dialog))
                    ll.addView(b3)

                    ll.setPadding(35, 35, 35, 35)

                    dialog.setContentView(ll)
                    dialog.show()
                }
            }

            // commit writes the launch count and first-launch time synchronously, whether or not
            // the dialog was shown.
            editor.commit()
        }


        val sharedPrefs = getSharedPreferences((Alerts.appContext as MainActivity).packageName, Context.MODE_PRIVATE)





    }





    /**
     * The about item's title is replaced with the version name read from this package's info.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {// Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.g_menu, menu)
        val item = menu?.findItem(R.id.aboutMI)
        if (item != null) {
            val packageName = packageName
            val packageManager = packageManager
            val info = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
            val version = info.versionName
            item.title = getString(R.string.Version) + ": " + version
        }
        return super.onCreateOptionsMenu(menu)
    }

    public override fun onDestroy() {

        // The engine is stopped and shut down only when Alerts holds one.
        if( Alerts.tts != null ) {
            Alerts.tts!!.stop()
            Alerts.tts!!.shutdown()
        }


        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            R.id.aboutMI->{
                var versionName : String = ""
                val packageName = packageName
                val packageManager = packageManager
                val info = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
                versionName = getString(R.string.Version) +  ": " + info.versionName

                val builder = AlertDialog.Builder(this)
                builder.setTitle(getString(R.string.app_name))
                builder.setMessage(versionName)
                builder.show()
            }
            R.id.rateMI->{
                val packageName = packageName
                val uri = Uri.parse("market://details?id=" + packageName)
                val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
                try {
                    startActivity(goToMarket)

                } catch (e: ActivityNotFoundException) {

                    try {
                        startActivity(Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)))
                    } catch (e2: ActivityNotFoundException) {
                        Toast.makeText(this,  getString(R.string.app_not_Found), Toast.LENGTH_LONG).show()
                    }
                }

            }
            R.id.settingsMI->{
                // Alerts.appContext serves as the context for the settings intent.
                startActivity(Intent(Alerts.appContext, SettingsActivity::class.java))

            }
        }
        // Every item, handled or not, ends with the superclass result.
        return super.onOptionsItemSelected(item)
    }



    /**
     * Toggles a view between two pixel heights: below 850 it grows to 1650, otherwise it shrinks
     * to 400. A WRAP_CONTENT height of -2 counts as below 850, so the first click grows; after
     * that lp.height holds the last animated value, so clicks alternate.
     */
    fun recycleItemClicked(view: View) {

        val lp = view.layoutParams

        val shouldGrow = lp.height < 850
        val size = if(shouldGrow)  1650 else 400

        // Starts from the measured height, not lp.height, so a wrap_content view animates from its
        // real size; HeightAnimatorListener writes each frame's value into lp over the 500 ms run.
        val heightAnimator = ValueAnimator.ofInt(view.measuredHeight, size)

        heightAnimator.addUpdateListener(HeightAnimatorListener(lp, view))

        heightAnimator.duration = 500
        heightAnimator.start()


    }

    /**
     * The light status bar is applied only for the first tab in landscape; otherwise it is cleared.
     */
    fun updateToolbarForTab() {

        // Check if light status bar is needed
        val res = this.resources
        val config = res.configuration

        val tabs = findViewById<TabLayout>(R.id.tabs)
        when{
            (tabs.selectedTabPosition == 0)&&(config.orientation == Configuration.ORIENTATION_LANDSCAPE)->{
                StatusBarHelper.applyLightStatusBar(this, true)
            }
            else->{
                StatusBarHelper.applyLightStatusBar(this, false)
                // Every case other than tab 0 in landscape resets the title from the selected
                // tab's text.
                val title = findViewById<TextView>(R.id.toolbar_title)
                val tabs2 = findViewById<TabLayout>(R.id.tabs)
                val period = tabs2.getTabAt(tabs2.selectedTabPosition)
                // selectedTabPosition is -1 when no tab is selected, and then getTabAt returns null and
                // !! throws.
                title.text = period!!.text
            }
        }

        //Set header image
        when(findViewById<TabLayout>(R.id.tabs).selectedTabPosition){
            // Positions follow the adapter order from onCreate; tab 1 also resets the stopwatch
            // display and tab 2 refreshes the timer label, each before its image is set, and any
            // other position changes nothing.
            0->{
                try{
                    val imageRotate = findViewById<ImageView>(R.id.imageView5)
                    imageRotate.setImageResource(R.drawable.alarm)
                }
                catch(e: Throwable){

                }
            }
            1->{
                StopwatchFragment.resetDisplay()
                try{
                    val imageStop = findViewById<ImageView>(R.id.imageView5)
                    imageStop.setImageResource(R.drawable.stopwatch)
                }
                catch(e: Throwable){

                }
            }
            2->{
                TimerFragment.controls.updateTimerLabel(false)
                try{
                    val imageTm = findViewById<ImageView>(R.id.imageView5)
                    imageTm.setImageResource(R.drawable.timer)
                }
                catch(e: Throwable){

                }
            }
        }
    }
    /**
     * Adds 0.5 to the scaled value without rounding: 202.5dp at density 2 returns 405.5.
     */
    fun dpToPx(context: Context, dp: Double): Double {
        val density = context.resources.displayMetrics.density
        return dp * density + 0.5f
    }


    /**
     * A null argument keeps that side's current margin; a view whose layout params are not
     * MarginLayoutParams is left unchanged.
     */
    fun View.setMargins(left: Int?, top: Int?, right: Int?, bottom: Int?) {
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            val p = layoutParams as ViewGroup.MarginLayoutParams
            // Inherit defaults
            p.setMargins(left ?: p.leftMargin, top ?: p.topMargin, right
                    ?: p.rightMargin, bottom ?: p.bottomMargin)
            // Reassigning layoutParams requests a new layout, so the margin takes effect.
            layoutParams = p
        }
    }

    override fun onActivityReenter(resultCode: Int, data: Intent?) {

        // Reads the activity's own intent, not the data argument, so the value comes from the
        // intent last set on this activity.
        addNewTimer = intent.getBooleanExtra("isToAddNewTimer", false)
        super.onActivityReenter(resultCode, data)
    }
    override fun onRestart() {
        super.onRestart()

        // After any restart the flag is false.
        if( addNewTimer ) {
            addNewTimer = false
        }
    }

    companion object {
        @JvmField var addNewTimer = false


    }



}
