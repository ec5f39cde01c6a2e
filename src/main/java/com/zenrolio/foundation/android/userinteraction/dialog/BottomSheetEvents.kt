/*
 * Event objects for the bottom sheet; the click event carries its ButtonChoice.
 */
package com.zenrolio.foundation.android.userinteraction.dialog

data object BottomSheetShownEvent

data object BottomSheetDismissedEvent

data class BottomSheetButtonClickEvent(val result: BottomSheetDialog.ButtonChoice)
