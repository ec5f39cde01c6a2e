package animations

import android.view.View
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation

fun View.spring(property: DynamicAnimation.ViewProperty): SpringAnimation = SpringAnimation(this, property)

/** Runs the action when the animation ends, also after a cancel. */
fun SpringAnimation.doOnEnd(action: () -> Unit): SpringAnimation =
    addEndListener { _, _, _, _ -> action() }
