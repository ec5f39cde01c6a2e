/*
 * rated(4) returns "rating_rated rating=4", and AppRatedEvent is a marker object without fields.
 */
package com.zenrolio.foundation.android.userinteraction.rating

object RatingEvents {

    fun rated(rating: Int) = "rating_rated rating=$rating"
}

data object AppRatedEvent
