package com.zenrolio.foundation.android.userinteraction.rating

import android.content.Context
import com.zenrolio.foundation.android.FoundationApplication

enum class RatingAction {
    FEEDBACK,
    RATE_APP
}

/**
 * Counts, in the preferences named by the config's storage, how often each action was taken.
 */
class RatingHistory(private val storage: String) {

    fun addAction(action: RatingAction) {
        val preferences = FoundationApplication.getInstance().getSharedPreferences(storage, Context.MODE_PRIVATE)
        preferences.edit().putInt(action.name, preferences.getInt(action.name, 0) + 1).apply()
    }
}
