package com.zenrolio.foundation.android.userinteraction.rating

/**
 * The rating screen that RatingContract opens when useClassicScreen is false; it does the same
 * jobs with the same config.
 */
class EmpowerRatingScreen : RatingScreen()
