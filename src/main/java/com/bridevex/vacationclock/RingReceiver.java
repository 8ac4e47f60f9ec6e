/*
 * Opens RingPage as a new task for every broadcast this receiver gets, whatever the intent holds.
 */
package com.bridevex.vacationclock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

public final class RingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent ring = (new Intent(context, RingPage.class));
        // A receiver's context is not an activity, so the new-task flag is needed to start one.
        ring.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if(context == null) {
            Intrinsics.throwNpe();
        }

        context.startActivity(ring);
    }
}
