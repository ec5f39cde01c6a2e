/*
 * Holds the bottom sheet's settings as a Parcelable. writeToParcel and CREATOR use the same field
 * order: title, message, image id, the two button text ids, theme, then a boolean array of five
 * flags. Image and Button each wrap one resource id and are not Parcelable themselves, so they
 * travel as bare ints.
 */
package com.zenrolio.foundation.android.userinteraction.dialog

import android.os.Parcel
import android.os.Parcelable

/**
 * What the bottom sheet shows; a part left null is hidden.
 */
data class BottomSheetDialogConfig(
    val title: String,
    val message: String? = null,
    val image: Image? = null,
    val primaryButton: Button? = null,
    val secondaryButton: Button? = null,
    val theme: Int,
    val isDarkTheme: Boolean = false,
    val closeOnTouchOutside: Boolean = true,
    val isConfettiEnabled: Boolean = false,
    val isVibrationEnabled: Boolean = false,
    val isSoundEnabled: Boolean = false
) : Parcelable {

    data class Image(val resId: Int)

    data class Button(val textResId: Int)

    override fun describeContents() = 0

    // A missing image or button is written as resource id 0, which no resource has.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(message)
        dest.writeInt(image?.resId ?: 0)
        dest.writeInt(primaryButton?.textResId ?: 0)
        dest.writeInt(secondaryButton?.textResId ?: 0)
        dest.writeInt(theme)
        // The flags are read back by index 0 to 4 in this order, so a new flag must be appended
        // here and read at the same index in createFromParcel.
        dest.writeBooleanArray(
            booleanArrayOf(isDarkTheme, closeOnTouchOutside, isConfettiEnabled, isVibrationEnabled, isSoundEnabled)
        )
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BottomSheetDialogConfig> {
            override fun createFromParcel(source: Parcel): BottomSheetDialogConfig {
                // title is always written non-null, so !! holds for any parcel that writeToParcel
                // produced.
                val title = source.readString()!!
                val message = source.readString()
                // An id of 0 turns back into null, so Image(0) or Button(0) comes back as no image
                // or no button.
                val image = source.readInt().takeIf { it != 0 }?.let(::Image)
                val primaryButton = source.readInt().takeIf { it != 0 }?.let(::Button)
                val secondaryButton = source.readInt().takeIf { it != 0 }?.let(::Button)
                val theme = source.readInt()
                val flags = source.createBooleanArray()!!
                return BottomSheetDialogConfig(
                    title, message, image, primaryButton, secondaryButton, theme,
                    flags[0], flags[1], flags[2], flags[3], flags[4]
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<BottomSheetDialogConfig>(size)
        }
    }
}
