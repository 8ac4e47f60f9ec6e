/*
 * Each broadcast refreshes the widgets. At minute zero of an hour not yet announced, if that hour
 * is inside the configured range and beeping is enabled, it plays a sound and speaks the time. The
 * static lastBeepHour is shared by every receiver instance in the process and stops a second
 * announcement within the same hour.
 */
package com.bridevex.vacationclock;

import app.reminder.ArrayUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kotlin.text.StringsKt;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * 
 * The Broadcast reciever that handles the hourly notification.
 * 
 * 
 */
public final class BeepReciever extends BroadcastReceiver {
	
	public static int lastBeepHour = -1;
	
	
	
	@Override
	public void onReceive( final Context context, final Intent intent) {
		if(context==null) return;
		
		ArrayUtils.refreshWidgets(context);


			final Calendar c = Calendar.getInstance();
			final int minute = c.get(Calendar.MINUTE);
			
			final int hour = c.get(Calendar.HOUR_OF_DAY);

			// Several broadcasts can arrive during the first minute; only the first one whose hour
			// differs from lastBeepHour announces.
			if (minute == 0 && hour != lastBeepHour) {

				// The defaults of 0 and 20 stay when the preference is missing or not a number.
				int start = 0;
				try {
					 start = Integer.parseInt(SettingsActivity.prefs.getString2(context, R.string.set_start_sng1));
				} catch (Throwable e) {}

				int end = 20;
				try {
					 end = Integer.parseInt(SettingsActivity.prefs.getString2(context, R.string.set_end_sng1));
				} catch (Throwable e) {}

				// The bounds are ordered so a reversed setting still works. Start 22 and end 6
				// give hours 6 to 22 inclusive, not a range that wraps past midnight.
				int sh=0; try { sh=Math.min(start, end); } catch (Throwable e) {}
				int eh=20; try { eh=Math.max(start, end); } catch (Throwable e) {}

				if(sh<=hour && eh>=hour)
				    if ( SettingsActivity.prefs.getBoolean2(context, R.string.beep_sng, true) )
				{
					lastBeepHour = hour;

					// The clock is read again here, so the minute may have moved past zero; the
					// phrasing below covers that.
					Calendar cc = Calendar.getInstance();
					int m = cc.get(Calendar.MINUTE);
					
					// Determine if current locale uses am/pm.
					DateFormat df = DateFormat.getTimeInstance();
					
					String txt = df.format(Long.valueOf(cc.getTimeInMillis()));
					int spokenHour = -1;
					// If the formatted time splits on spaces into exactly two parts, such as a
					// time followed by an am/pm marker, it is treated as 12-hour.
					if(StringsKt.split(txt, new String[]{" "}, false, 0).size()==2) {
						// 12h format
						DateFormatSymbols dfs = DateFormatSymbols.getInstance();

						dfs.getAmPmStrings();
					
						 spokenHour = cc.get(Calendar.HOUR);
						 
						 // Calendar.HOUR is 0 at noon and at midnight, so both are spoken as 12.
						 if(spokenHour==0)
							 spokenHour=12;
					}
					else
					{
						spokenHour = cc.get(Calendar.HOUR_OF_DAY);
						// 24h format: there is no AM/PM or similar information
					}
					
					String mtxt="";
					
					if(m==0)
						mtxt = "It's "+spokenHour+" o,clock now";
					else if(m==1)
						mtxt = "It's now "+spokenHour+" and "+m+" minute";
					else
						mtxt = "It's now "+spokenHour+" and "+m+" minutes";
					
					
					TTS.companion.speakWithBeforeSound(context, mtxt, 1.0f, R.raw.al1, 1.0f);

				}

			}



	}
}
