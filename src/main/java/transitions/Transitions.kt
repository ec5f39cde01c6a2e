package transitions

import androidx.transition.Transition

/** The stars appearing when the rating sheet is in. */
class RevealTransition : Transition()

/** The face, text and button changing with the chosen star. */
class SelectionTransition : Transition()
