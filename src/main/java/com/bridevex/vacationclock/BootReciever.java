package com.bridevex.vacationclock;

import app.reminder.AlarmStore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 
 * The Broadcast reciever that restores the alarms and the hourly beep at boot.
 * 
 * 
 */
public final class BootReciever extends BroadcastReceiver {
	
	@Override
	public void onReceive(final Context context, final Intent intent) {

		// Any broadcast with an action triggers a restore.
		if(intent.getAction() != null) {

				// Stored alarms are loaded before being rescheduled, and then the hourly beep
				// service starts.
				AlarmStore.Companion.initialize(context);
		}
	}
}
