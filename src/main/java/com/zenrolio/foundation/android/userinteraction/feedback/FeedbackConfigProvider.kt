package com.zenrolio.foundation.android.userinteraction.feedback

import java.io.Serializable

/** The application tells the feedback screen where to send the feedback. */
interface FeedbackConfigProvider {
    val feedbackConfig: FeedbackConfig
}

/** The feedback screen's config; email is the address the feedback is sent to. */
data class FeedbackConfig(
    val email: String,
    val isDarkTheme: Boolean = false,
    val events: List<String> = emptyList(),
    val rating: Int = -1,
    val purchaseConfig: Serializable? = null,
    val isVibrationEnabled: Boolean = false,
    val isSoundEnabled: Boolean = false,
    val isSingleFeedbackStage: Boolean = false
) : Serializable
