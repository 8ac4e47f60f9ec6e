/*
 * Shows the reminder list in a RecyclerView and lets the user add, edit, toggle, sort and
 * swipe-delete reminders. The list lives in AlarmStore.alarms and is shown through
 * AlarmStore.reminderAdapter. Adding or editing goes through reminderPropsWndow: openReminder puts
 * a reminder in Alerts.currentReminder and starts it for a result, and onActivityResult writes the
 * reminder back into the store. After each change, the store's alarms are refreshed and saved and
 * the widgets are updated. onResume reloads the store, checks that notifications are enabled,
 * builds a new adapter and starts a refresh timer aligned to the minute, and onPause cancels that
 * timer.
 */
package app.reminder

import android.annotation.SuppressLint
import android.app.ActivityOptions
import android.app.NotificationChannel
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Pair
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonSerializer
import com.bridevex.vacationclock.MainActivity
import com.bridevex.vacationclock.R
import com.bridevex.vacationclock.SettingsActivity
import com.bridevex.vacationclock.reminderPropsWndow
import java.lang.reflect.Type
import java.text.DecimalFormat
import java.util.Calendar
import java.util.Timer
import kotlin.math.max

class AlarmFragment : Fragment() {

    /**
     * Set in onCreateView. The other lifecycle methods use it with !!, so they assume the view has
     * already been created.
     */
    var recycler: androidx.recyclerview.widget.RecyclerView?=null
    var paint: Paint = Paint()
    /**
     * Assigned in onCreateView. Until then, reading it throws, and updateEmptyView catches and
     * ignores that.
     */
    lateinit var emptyView: TextView
    /**
     * Assigned only in onCreateOptionsMenu. Any use before the menu exists throws, which is why
     * updateSortVisibility wraps it in a catch.
     */
    lateinit var sortItem: MenuItem
    private var refreshTimer: Timer? = null
    /**
     * Set by onActivityResult after a return from notification settings, so that the onResume that
     * follows skips one check. onResume clears it again every time.
     */
    private var notificationsChecked = false
    companion object {
        @SuppressLint("SimpleDateFormat")
        var currentView: View? = null
        /**
         * Index of the reminder being edited, or -1 when none. It is set by openReminder and read
         * by onActivityResult when the edit result comes back. It lives in the companion, so every
         * instance shares it.
         */
        var selectedPosition=-1;
        /**
         * The two request codes must stay adjacent, because onActivityResult accepts any code in
         * the range add..edit.
         */
        private const val addReminderActivityCode=1
        private const val editReminderActivityCode=2
    }

    /**
     * Shows the empty-list text only when the store holds no alarms. If emptyView is not yet
     * initialized, the catch makes this a no-op.
     */
    fun updateEmptyView(){
        try{

            val alarms=AlarmStore.alarms;
            val tv=emptyView;
            if(alarms.size>0){
                tv.visibility=View.INVISIBLE;
            }
            else{
                tv.visibility=View.VISIBLE;
            }
        }
        catch (b:Throwable){}
    }
    /**
     * Requires an attached context, since every context!! here throws when the fragment is
     * detached. It first checks app-level notifications, then the "Alarm" channel. When both fail,
     * it can put up two dialogs in one call.
     */
    fun ensureNotificationsEnabled(isRetry:Boolean) {
        val enabled = NotificationManagerCompat.from(context!!).areNotificationsEnabled()

        if(!enabled){
            showNotificationSettingsDialog(context!!,"",isRetry)
        }

        var channel:NotificationChannel?=null;
        // Notification channels exist only from API 26, so on older devices channel stays null and
        // only the app-level check runs.
        if(Build.VERSION.SDK_INT>=26) {
            channel = NotificationManagerCompat.from(context!!)
                .getNotificationChannel("Alarm")
        }
        if(channel!=null && Build.VERSION.SDK_INT>=26){
            // A channel below default importance, or one without sound, sends the user to that
            // channel's settings. A channel failing both checks shows one dialog.
            if(channel.importance<NotificationManagerCompat.IMPORTANCE_DEFAULT){
                showNotificationSettingsDialog(context!!,"Alarm",isRetry)
            }
            else if(channel.sound==null){
                showNotificationSettingsDialog(context!!,"Alarm",isRetry)
            }
        }

    }
    /**
     * Opens the reminder editor. For editing, it uses a copy of the stored reminder at position.
     * For adding, it builds a new reminder with a default time and a numbered default name. It
     * then starts the editor with a shared-element transition when the row views are available.
     */
    @SuppressLint("SimpleDateFormat")
    fun openReminder (view: View?,code:Int,position:Int){
        // Clears the pending add flag, so onCreate will not open another editor for the same
        // request.
        MainActivity.addNewTimer=false;
        val i = Intent(context, reminderPropsWndow::class.java)
        val reminder:Reminder
        if(code==editReminderActivityCode){
            selectedPosition=position;
            val r=AlarmStore.alarms[position];
            // Deep copy through JSON so edits don't touch the stored reminder
            val gson = GsonBuilder()
                .registerTypeAdapter(Uri::class.java, UriSerializer())
                .create()
            // Uri is abstract, so Gson cannot build one by reflection. The serializer writes it as
            // its string form, and the deserializer turns that string back into a Uri with
            // Uri.parse.
            val json=gson.toJson(r);
            val gson2 = GsonBuilder()
                .registerTypeAdapter(Uri::class.java, UriDeserializer())
                .create()
            reminder=gson2.fromJson(json,Reminder::class.java);
        }
        else{
            // A new reminder defaults to the current time unless the adjust setting moves it to
            // 06:00.
            val cal= Calendar.getInstance();
            var time=cal.timeInMillis;

            val adjustSgn=SettingsActivity.prefs.getBoolean2(requireContext(),R.string._6_adjust_sgn,false)
            if(adjustSgn){
                val dates= ReminderDates.instance
                // If 06:00 today has already passed, the date gets an offset of 1 in the slot that
                // makeDate uses for the day. At 08:15 this gives tomorrow's 06:00; at 05:30,
                // today's 06:00 stays.
                var date = dates.makeDate(cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH),6,0,0);
                if(date.before(cal.time)){
                    date=dates.addOffset(date,0,0,1,0,0);
                }
                time=date.time;
            }
            // Find the highest number used in default alarm names
            var count=0;
            val con =requireContext();
            // Only names that begin with the localized alarm text are scanned. Names whose
            // remainder is not a number are skipped by the catch.
            for(alarm in AlarmStore.alarms){
                if(alarm.name.startsWith(con.getString(R.string.alarm))){
                   var name=alarm.name;
                    val n=con.getString(R.string.alarm);
                    val index=name.indexOf(n);
                    if(index!=-1) {
                        name=name.substring(n.length+index,name.length)
                    }
                    try{
                        var beginIndex=0;
                        var endIndex=name.length-1;
                        var i=0;
                        // Trims whitespace from both ends by hand. Phase i==0 advances beginIndex
                        // past leading blanks. Phase i==1 pulls endIndex back past trailing blanks
                        // and stops at the first non-blank character.
                        while(beginIndex<=endIndex){
                            var c=name[if(i==0) beginIndex else endIndex]
                            val match = Character.isWhitespace(c) || Character.isSpaceChar(c)

                            if(i==0) {
                                if(match)
                                    beginIndex++
                                else
                                    i=1
                            }
                            else if(match) {
                                endIndex--
                            }
                            else {
                                break
                            }
                        }

                        // With an alarm text of, say, "Alarm", the names "Alarm 3" and "Alarm 7"
                        // leave "3" and "7", so count ends at 7 and the new name is "Alarm 8".
                        // With no matching names, count stays 0 and the new name ends in 1.
                        count=max(count,name.subSequence(beginIndex, endIndex+1).toString().toInt())
                    }
                    catch (e:Throwable){}
                }

            }
            // The "0" pattern prints the integer without grouping separators, so 1000 becomes
            // "1000".
            val decimalFormat = DecimalFormat("0")
            val n=decimalFormat.format(count+1);
            reminder=Reminder( con.getString(R.string.alarm)+' '+n,time);

        }

        // The editor and onActivityResult both work on this shared reminder, so it must be set
        // before the activity starts.
        Alerts.currentReminder= reminder;
        try{
            // Each of the three views must exist in the passed view. If one is missing, the thrown
            // NullPointerException falls through to the plain start below. This happens when view
            // is null, as it is when onCreate calls this method.
            val nameTV=view?.findViewById<TextView>(R.id.remTB);
            if(nameTV==null)
                throw NullPointerException(
                    "null cannot be cast to non-null type android.view.View"
                )
            val datesTV= view?.findViewById<View>(R.id.datesTB) ?: throw NullPointerException(
                "null cannot be cast to non-null type android.view.View"
            );
            val daysTV= view?.findViewById<View>(R.id.daysTB) ?: throw NullPointerException(
                "null cannot be cast to non-null type android.view.View"
            );
            val p1 = Pair<View, String>(
                nameTV,
                "rmNm"
            );
            val p2 = Pair<View, String>(
                datesTV,
                "rmTm"
            );
            val arr=listOf(p1,p2,Pair<View,String>(daysTV,"dyNm"));
            // The strings rmNm, rmTm and dyNm are the transition names that pair these views with
            // their counterparts in the editor.
            val options=ActivityOptions.makeSceneTransitionAnimation(requireActivity(),*arr.toTypedArray());
            startActivityForResult(i, code,options.toBundle());
        }
        catch (bb:Throwable){
            // Any failure while building the transition still opens the editor, only without the
            // animation.
            startActivityForResult(i,code);
        }

    }

    /**
     * An empty channelId means the whole app's notifications are off. Any other value names a
     * channel whose settings page is opened instead.
     */
    fun showNotificationSettingsDialog(context: Context,channelId:String,isRetry:Boolean) {
        AlertDialog.Builder(context).apply {
            setTitle(getString(R.string.app_name))
            // Picks the message text. With an empty channelId it uses the app-level text;
            // otherwise it uses problemStill on a retry and the channel text on the first check.
            setMessage(
                if(channelId==""){
                    getString(R.string.notificationAlart)
                }
                else{
                if(isRetry)
                    getString(R.string.problemStill)
                else
                    getString(R.string.notificationChannelAlart)
                })
            // getString here resolves to the fragment's method, because the builder has none.
            setPositiveButton(android.R.string.ok,{ _, _ ->
                val intent:Intent
                if(channelId==""){
                     intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                        .putExtra(Settings.EXTRA_APP_PACKAGE, this@AlarmFragment.context!!.packageName)
                }
                else{
                    intent = Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
                        .putExtra(Settings.EXTRA_APP_PACKAGE, this@AlarmFragment.context!!.packageName)
                        .putExtra(Settings.EXTRA_CHANNEL_ID, channelId)
                }
                    // Starting for a result makes onActivityResult run the checks again when the
                    // user returns from settings.
                    startActivityForResult(intent, 5555)
            })
        }.create().show()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super, so the fragment takes part in the options menu from the start.
        setHasOptionsMenu(true)
        super.onCreate(savedInstanceState)
        if(MainActivity.addNewTimer){
            MainActivity.addNewTimer=false;
            // savedInstanceState is null only on a fresh creation, so a recreated fragment does
            // not open a second editor. Because view is still null at this point, the editor opens
            // without the transition.
            if(savedInstanceState==null) {
                openReminder(view,addReminderActivityCode,-1);
            }
        }
    }


    @SuppressLint("SimpleDateFormat")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Only accepts codes 1 and 2 with RESULT_OK, so a cancelled editor leaves the store
        // untouched.
        if(requestCode<=editReminderActivityCode&&requestCode>=addReminderActivityCode&&resultCode==android.app.Activity.RESULT_OK){

            // A saved reminder starts clean: retries and snooze state are reset before recalculate
            // derives its next time.
            Alerts.currentReminder.retryCount=0;
            Alerts.currentReminder.snoozeMillis=null;
            Alerts.currentReminder.snoozed=false;
            Alerts.currentReminder.recalculate();
            when (requestCode) {
                addReminderActivityCode -> {
                    // The add branch stores the shared reminder object itself.
                    AlarmStore.alarms.add(Alerts.currentReminder);

                }
                editReminderActivityCode -> {
                    // Stores the result of a toJson/parseReminder round trip rather than the
                    // shared object, at the index that openReminder recorded.
                    val rem = Alerts.toJson(Alerts.currentReminder);
                    AlarmStore.alarms[selectedPosition] = Alerts.parseReminder(rem);
                }
            }
            // UI state is updated first, then the store's alarms are refreshed and the widgets are
            // told about the change.
            updateSortVisibility()
            updateEmptyView()
            AlarmStore.refreshAlarms(requireContext())
            ArrayUtils.refreshWidgets(requireContext());
        }
        if(requestCode==5555){
            // After the user returns from notification settings the checks run again with isRetry
            // set, so a still-unfixed channel shows the problemStill text; the onResume that
            // follows skips its own check.
            ensureNotificationsEnabled(true);
            notificationsChecked=true
        }
    }
    /**
     * Sorting is shown only with two or more alarms. Before the menu exists, sortItem is unset and
     * the catch ignores the call.
     */
    fun updateSortVisibility() {
        try {
            sortItem.isVisible = AlarmStore.alarms.size>1
        }
        catch (e:Throwable){}
    }

    /**
     * Applies the same more-than-one rule each time the menu is prepared.
     */
    override fun onPrepareOptionsMenu(menu:Menu) {
        val sortMI=menu.findItem(R.id.sortMI)
        sortMI.isVisible=AlarmStore.alarms.size>1
    }
    /**
     * Used only by openReminder's JSON copy, paired with UriDeserializer.
     */
    class UriSerializer : JsonSerializer<Uri> {
        override fun serialize(src: Uri, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
            return JsonPrimitive(src.toString())
        }
    }

    class UriDeserializer : JsonDeserializer<Uri> {
        override fun deserialize(src: JsonElement, srcType: Type, context: JsonDeserializationContext): Uri {
            return Uri.parse(src.asString)
        }
    }
    @SuppressLint("SimpleDateFormat")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_alarm_frg, container, false)
        // The latest inflated view is kept in the companion, so all instances share it.
        currentView =view;
        emptyView = view.findViewById(R.id.EmptyTB)

        recycler = view.findViewById(R.id.remindersCY)
        // The layout manager must be set before the adapter that onResume attaches.
        recycler!!.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        if(Build.VERSION.SDK_INT>=23){
            val window=activity!!.window
            val value=TypedValue()
            context!!.theme.resolveAttribute(R.attr.backgroundColor,value,true)
            // Light status bar with dark icons
            window.statusBarColor=Color.parseColor("#F3F3F3")
            window.decorView.systemUiVisibility=View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        // Passed to TouchListenerWithSpacing together with the listener, so taps on the switch1
        // child are reported through onSwitchClick.
        val switchIds=intArrayOf(R.id.switch1)
        // Local factory that wires row clicks to the editor and switch taps to activation. Long
        // clicks do nothing.
        fun TouchListener(recycler:RecyclerView):TouchListenerWithSpacing{
            val listener = object : TouchListenerWithSpacing.SpacingListener {
                override fun onItemClick(view: View, position: Int) {
                    // Passes the row's itemView, so the editor transition can find the name, dates
                    // and days views inside that row.
                    openReminder(recycler.findViewHolderForAdapterPosition(position)?.itemView,editReminderActivityCode,position)
                }

                override fun onSwitchClick(view: View, position: Int) {
                    // The row must contain a switch1 view that is a Switch. Otherwise this throws
                    // an exception or the cast fails.
                    val switchView= view.findViewById<View>(R.id.switch1)?: throw NullPointerException(
                        "null cannot be cast to non-null type android.widget.Switch"
                    )
                    val switch = switchView as Switch
                    val alarm=AlarmStore.alarms[position];
                    // The alarm follows the switch's new checked state. The whole list is then
                    // redrawn, and the store is refreshed and saved.
                    alarm.setActive(switch.isChecked)

                    AlarmStore.reminderAdapter?.notifyDataSetChanged()

                    AlarmStore.refreshAlarms(context!!)
                    AlarmStore.saveAlarms(context!!,false)

                }

                override fun onItemLongClick(view: View, position: Int) {}


            }

            return TouchListenerWithSpacing(
                recycler,
                switchIds,
                listener
            )
        }
        recycler!!.addOnItemTouchListener(TouchListener(recycler!!));
        // Each row gets one red delete button under it when swiped, 180 wide.
        object : SwipeUnderlayHelper(context!!,recycler!!,buttonWidth=180f,leftColor = Color.parseColor("#F44336"),rightColor = Color.parseColor("#F44336")) {
            override fun instantiateUnderlayButtons(viewHolder: RecyclerView.ViewHolder?, underlayButtons: MutableList<UnderlayButton>) {
                val text=getString(R.string.delete)
                val image=BitmapFactory.decodeResource(resources, R.drawable.delete)
                val listener = object :ButtonClickListener{
                    override fun onClick(position: Int) {
                        // The reminder is captured before removal, so undo can put the same object
                        // back at the same position.
                        val removed=AlarmStore.alarms[position]
                        val adapter= AlarmStore.reminderAdapter
                        if(adapter!=null) {
                            adapter.reminders.removeAt(position)
                            adapter.notifyItemRangeRemoved(position,1)
                            // Rebinds the rows from position to the end so that the positions
                            // shown match the shortened list.
                            adapter.notifyItemRangeChanged(position,adapter.reminders.size)
                        }

                        // The removal is saved right away, so undo has to save again to restore
                        // it.
                        AlarmStore.saveAlarms(this@AlarmFragment.context!!,true)
                        updateSortVisibility()
                        AlarmStore.refreshAlarms(this@AlarmFragment.context!!)


                        updateEmptyView()
                        ArrayUtils.refreshWidgets(requireContext());


                        val message=" "+getString(R.string.reminder_removed);
                        // The undo action is available for the Snackbar's long duration.
                        var snack = Snackbar.make(requireActivity().window.decorView.rootView, message, Snackbar.LENGTH_LONG)
                        snack.setAction(getString(R.string.undo))  { _ ->
                            val undoAdapter=AlarmStore.reminderAdapter
                            if(undoAdapter!=null) {
                                // Reinserts at the original index. This assumes the list has not
                                // shifted since the delete.
                                undoAdapter.reminders.add(position,removed);
                                undoAdapter.notifyItemRangeInserted(position,1)
                            }

                            updateSortVisibility ()
                            updateEmptyView()
                            AlarmStore.refreshAlarms(this@AlarmFragment.context!!)
                            AlarmStore.saveAlarms(this@AlarmFragment.context!!,false)
                            ArrayUtils.refreshWidgets(requireContext());
                        }
                        snack.setActionTextColor(Color.YELLOW)
                        snack.show()
                    }
                }
                underlayButtons.add(UnderlayButton(text,image,null,listener))
            }


        };
        // Initializes the store once the view is built. onResume later loads the alarms and
        // attaches the adapter.
        AlarmStore.initialize(context!!)
        return view
    }
    override fun onDestroy() {
        super.onDestroy()
    }
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.main_menu, menu)
        // Keeps the sort item, so other methods can change its title and visibility.
        sortItem=menu.findItem(R.id.sortMI)
    }


    /**
     * Every handled branch returns false, so the item stays open to normal processing elsewhere.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        when (item.itemId) {
            R.id.newmenuMI -> {
                openReminder(view,addReminderActivityCode,-1);
                return false
            }

           // noSort reorders with ValueComparator, resets the sort title and returns early, so the
           // title is not overwritten by the line at the end.
           R.id.noSortMI->{
           AlarmStore.reminderAdapter?.apply {
              reminders.sortWith(ValueComparator.instance)
              notifyDataSetChanged()
           }
           sortItem.setTitle(getString(R.string.Sort))
           return false
           }
            R.id.nameMI1->{
                AlarmStore.reminderAdapter?.apply {
                    reminders.sortWith(NameComparator.instance)
                    notifyDataSetChanged()
                }
            }

            R.id.nameMI0->{
                AlarmStore.reminderAdapter?.apply {
                    reminders.sortWith(NameComparator.instance.reversed())
                    notifyDataSetChanged()
                }
            }
            R.id.dateMI1->{
                AlarmStore.reminderAdapter?.apply {
                    // The date comparators take the adapter itself as their argument.
                    reminders.sortWith(AscendingOwnerComparator<Reminder>(this))
                    notifyDataSetChanged()
                }
            }

            R.id.dateMI0->{
                AlarmStore.reminderAdapter?.apply {
                    reminders.sortWith(DescendingOwnerComparator<Reminder>(this))
                    notifyDataSetChanged()
                }
            }

            R.id.TimeMI1->{
                AlarmStore.reminderAdapter?.apply {
                    reminders.sortWith(TimeComparator.instance.reversed())

                    notifyDataSetChanged()
                }
            }

           R.id.TimeMI0->{
               AlarmStore.reminderAdapter?.apply {
                  reminders.sortWith(TimeComparator.instance)

                  notifyDataSetChanged()
               }
        }

        else->{return false}
        }

        // After any of the sort branches, the sort menu's title shows the chosen order.
        sortItem.title=item.title
        return false
    }
    /**
     * Runs the notification check unless onActivityResult just ran it. It then reloads the alarms,
     * schedules the minute refresh and attaches a fresh adapter.
     */
    override fun onResume() {
        super.onResume()


        if(!notificationsChecked)
            ensureNotificationsEnabled(false)
        notificationsChecked=false

        // The load comes before updateEmptyView and refreshAlarms, so both use the current stored
        // list.
        AlarmStore.loadAlarms(context!!)
        updateEmptyView()

        AlarmStore.refreshAlarms(context!!)

        // Refresh every minute, starting at the next whole minute; onPause cancels this timer.
        val timer=Timer();
        refreshTimer=timer
        try{
            // Drops the seconds and milliseconds, then adds a minute. At 10:42:37.5 the first run
            // is at 10:43:00, and later runs follow every 60000 ms.
            val cal= Calendar.getInstance()
            cal.clear(Calendar.SECOND)
            cal.clear(Calendar.MILLISECOND)

            cal.add(Calendar.MINUTE,1)


            // Timer runs its tasks on its own background thread, so the task is given a Handler on
            // the main looper.
            val handler= Handler(Looper.getMainLooper())
            // Without an application context in Alerts, no task is scheduled and the timer stays
            // idle.
            if(Alerts.appContext!=null) {
                timer.schedule(RefreshTask(handler),cal.time,60000)
            }
        }catch (e:Throwable){
            // If scheduling fails, the timer is stopped, so no background thread is left running.
            timer.cancel()
            timer.purge();
        }

        // A new adapter is built over the store's list on every resume, replacing the one that
        // onPause stopped.
        AlarmStore.reminderAdapter=ReminderAdapter(AlarmStore.alarms)
        recycler!!.adapter = AlarmStore.reminderAdapter
    }

    override fun onPause() {
        super.onPause()
        // onResume starts a new refresh timer and a new adapter, whose rows start their own.
        refreshTimer?.cancel()
        AlarmStore.reminderAdapter?.refreshTimer?.cancel()
    }




}
