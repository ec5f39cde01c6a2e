/*
 * Holds the rating screen's settings as a Parcelable. writeToParcel writes, in order: the style
 * id, the storage name, the store type by name, the minimum rating for the store, the events and
 * the purchase config. Seven flags follow in one boolean array. CREATOR reads them back in the
 * same order, so the two must change together.
 */
package com.zenrolio.foundation.android.userinteraction.rating

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable
import store.StoreType

/**
 * How the rating screen looks and where it leads; storage names the preferences of the rating
 * history.
 */
data class RatingConfig(
    val styleResId: Int,
    val storage: String = "rating_history",
    val storeType: StoreType = StoreType.GOOGLE_PLAY,
    val minRatingForStore: Int = 4,
    val events: List<String> = emptyList(),
    val purchaseConfig: Serializable? = null,
    val useClassicScreen: Boolean = true,
    val isDarkTheme: Boolean = false,
    val forcePortrait: Boolean = true,
    val isFiveStarsPreselected: Boolean = false,
    val isVibrationEnabled: Boolean = false,
    val isSoundEnabled: Boolean = false,
    val isSingleFeedbackStage: Boolean = false
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(styleResId)
        dest.writeString(storage)
        // The store type is written by name and read with valueOf, which throws
        // IllegalArgumentException for a name that has no StoreType constant.
        dest.writeString(storeType.name)
        dest.writeInt(minRatingForStore)
        dest.writeStringList(events)
        // purchaseConfig may be null, which writeSerializable and readSerializable both carry.
        dest.writeSerializable(purchaseConfig)
        dest.writeBooleanArray(
            booleanArrayOf(
                useClassicScreen, isDarkTheme, forcePortrait, isFiveStarsPreselected,
                isVibrationEnabled, isSoundEnabled, isSingleFeedbackStage
            )
        )
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RatingConfig> {
            // readSerializable without a class argument is deprecated from API 33.
            @Suppress("DEPRECATION")
            override fun createFromParcel(source: Parcel): RatingConfig {
                val styleResId = source.readInt()
                val storage = source.readString()!!
                val storeType = StoreType.valueOf(source.readString()!!)
                val minRatingForStore = source.readInt()
                val events = source.createStringArrayList()!!
                val purchaseConfig = source.readSerializable()
                // Indexes 0 to 6 follow writeToParcel's order: useClassicScreen, isDarkTheme,
                // forcePortrait, isFiveStarsPreselected, isVibrationEnabled, isSoundEnabled,
                // isSingleFeedbackStage.
                val flags = source.createBooleanArray()!!
                return RatingConfig(
                    styleResId, storage, storeType, minRatingForStore, events, purchaseConfig,
                    flags[0], flags[1], flags[2], flags[3], flags[4], flags[5], flags[6]
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<RatingConfig>(size)
        }
    }
}
