/*
 * Runs when the slide-in spring ends and, only if the config enables confetti, fires a single
 * burst of 400 particles.
 */
package com.zenrolio.foundation.android.userinteraction.dialog

import com.zenrolio.foundation.android.userinteraction.databinding.ActivityBottomSheetBinding

internal class SlideInAction(
    private val activity: BottomSheetDialog,
    private val binding: ActivityBottomSheetBinding
) :
    () -> Unit {

    override fun invoke() = slideIn()

    private fun slideIn() {

        with(activity) {

            if (BottomSheetDialog.configOf(this).isConfettiEnabled) {

                with(BottomSheetDialog.confettiOf(this)) {

                    // The emitter spans 50 px past each side of the root and sits 150 px above its
                    // top, e.g. x from -50 to 1130 for a 1080 px wide root.
                    val maxX: Float = with(this@SlideInAction.binding.root) { width + 50f }
                    setPosition(-50f, maxX, -150f, -150f).burst(400)
                }
            }
        }
    }
}
