/*
 * Provides one shared callback for Mobile Ads SDK initialisation that ignores the completion
 * status it receives.
 */
package com.bridevex.vacationclock

import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

object AdInitListener : OnInitializationCompleteListener {
    override fun onInitializationComplete(status: InitializationStatus) {
        //Nothing
    }

}
