/*
 * One-shot layout listener that starts the sheet's slide-in once the root has been measured, then
 * hands over to SlideInAction.
 */
package com.zenrolio.foundation.android.userinteraction.dialog

import android.view.View
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.dynamicanimation.animation.DynamicAnimation
import animations.doOnEnd
import animations.spring
import com.zenrolio.foundation.android.userinteraction.databinding.ActivityBottomSheetBinding

internal class SlideInLayoutListener(
    private val view: View,
    private val activity: BottomSheetDialog,
    private val binding: ActivityBottomSheetBinding
) :
    ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {

        // Removed first so later layout passes do not restart the slide-in.
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)

        val layout = view as ConstraintLayout
        // Places the root below its resting spot by the container height, the same offset the
        // slide-out springs to.
        layout.translationY = BottomSheetDialog.bindingOf(activity).container.height.toFloat()

        val springAnimation = layout.spring(DynamicAnimation.TRANSLATION_Y)
        // Cancelled first so a spring already running on this view stops before the new one
        // animates translationY to 0.
        springAnimation.cancel()
        springAnimation
            .doOnEnd(SlideInAction(activity, binding))
            .animateToFinalPosition(0f)
    }
}
