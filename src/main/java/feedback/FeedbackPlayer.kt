package feedback

import haptics.ClickFeedback

/** The click feedback of a screen, set up once from its config. */
class FeedbackPlayer {

    private val clickFeedback = ClickFeedback()

    fun setup(isVibrationEnabled: Boolean, isSoundEnabled: Boolean) =
        clickFeedback.configure(isVibrationEnabled, isSoundEnabled)

    fun play() = clickFeedback.play()
}
