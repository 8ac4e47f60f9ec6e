package com.bridevex.vacationclock

import a.c.b.a.a.t.b
import a.c.b.a.a.t.c_2

object AdInitListener : c_2 {
    /**
     * Initialization status is ignored, and ad loading does not wait for this callback.
     */
    override fun a(status: b) {
        //Nothing
    }

}
