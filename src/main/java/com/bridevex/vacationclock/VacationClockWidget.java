/*
 * Home-screen widget provider whose only real work is in onUpdate. For each widget id the system
 * passes, it hands the context, the manager, the id and the provider's Timer to
 * ArrayUtils.updateWidget. It records whether any of those calls succeeded and then cancels the
 * Timer. The enable and disable callbacks only check their argument, and the options callback
 * defers to the base class.
 */
package com.bridevex.vacationclock;

import app.reminder.ArrayUtils;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

import java.util.Timer;

/**
 * Implementation of App Widget functionality.
 */
public final class VacationClockWidget extends AppWidgetProvider {
  /**
   * Becomes true after the first id that updates without throwing; nothing in this class sets it
   * back to false.
   */
  public boolean widgetsUpdated = false;
  /**
   * One Timer per provider instance, passed to every updateWidget call and cancelled at the end of
   * onUpdate.
   */
  public final Timer timer = new Timer();

  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager,int[] appWidgetIds) {

    Intrinsics.checkParameterIsNotNull(context, "context");
    Intrinsics.checkParameterIsNotNull(appWidgetManager, "appWidgetManager");
    Intrinsics.checkParameterIsNotNull(appWidgetIds, "appWidgetIds");
    System.out.println("uuuuuuuuuuuuuuu start to update all widgets");
    // An empty id array skips the loop, so no update runs, the flag keeps its value and the Timer
    // is still cancelled.
    for (int id : appWidgetIds) {
      try {
        // Any Throwable from here is caught and logged, and widgetsUpdated is then left unchanged
        // for that id.
        ArrayUtils.updateWidget(context, appWidgetManager, id,timer);
        widgetsUpdated = true;
      } catch (Throwable e) {
        Log.e("VacationClockWidget", "updateWidget failed for " + id, e);
      }

    }
    // updateWidget schedules nothing on the timer, so its thread ends here.
    timer.cancel();
  }

  /**
   * Adds nothing to the base behaviour, so option changes trigger no redraw from this class.
   */
  @Override
  public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
    super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
  }



  /**
   * Only the non-null check runs; no state is set up when the first widget is added.
   */
  @Override
  public void onEnabled(Context context) {
    Intrinsics.checkParameterIsNotNull(context, "context");
  }

  @Override
  public void onDisabled(Context context) {
    Intrinsics.checkParameterIsNotNull(context, "context");
  }
}
