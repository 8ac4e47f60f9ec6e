package com.bridevex.vacationclock

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup

class HeightAnimatorListener(
        private val lp: ViewGroup.LayoutParams,
        private val view: View) : ValueAnimator.AnimatorUpdateListener {


    /**
     * The same params object is changed on each frame. Reassigning it to the view requests a new
     * layout so each animated height is applied.
     */
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // get the value the interpolator is at
        val value = animation.animatedValue as Int
        // set the layout parameters
        lp.height = value
        view.layoutParams = lp


    }
}
