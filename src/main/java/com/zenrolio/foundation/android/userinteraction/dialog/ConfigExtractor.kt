/*
 * Reads the BottomSheetDialogConfig stored under a given key in the owner activity's launching
 * intent. It first checks that the extra exists, throwing IllegalStateException naming the key
 * otherwise. It then chooses an Intent getter by testing, in order, which supported type
 * BottomSheetDialogConfig is assignable to, and casts the result back. If no type matches, fail is
 * called with the type and key.
 */
package com.zenrolio.foundation.android.userinteraction.dialog

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.core.content.IntentCompat
import diagnostics.fail
import intents.stringExtra
import java.io.Serializable

/**
 * Being a () -> BottomSheetDialogConfig, an instance can be handed straight to lazy, so the intent
 * is read only when the config is first used.
 */
internal class ConfigExtractor(private val owner: Activity, private val key: String) :
    () -> BottomSheetDialogConfig {

    override operator fun invoke(): BottomSheetDialogConfig {

        with(owner) {

            check(intent.hasExtra(key)) {
                "Intent does not contain a value with the key: $key."
            }

            val value: Any? = with(intent) {
                val type = BottomSheetDialogConfig::class.java
                // The first matching branch wins, so a config type that is both Parcelable and
                // Serializable is read as Parcelable.
                when {
                    Boolean::class.java.isAssignableFrom(type) -> getBooleanExtra(key, false)
                    Byte::class.java.isAssignableFrom(type) -> getByteExtra(key, 0)
                    Short::class.java.isAssignableFrom(type) -> getShortExtra(key, 0)
                    Char::class.java.isAssignableFrom(type) -> getCharExtra(key, ' ')
                    Int::class.java.isAssignableFrom(type) -> getIntExtra(key, 0)
                    Long::class.java.isAssignableFrom(type) -> getLongExtra(key, 0L)
                    Float::class.java.isAssignableFrom(type) -> getFloatExtra(key, 0f)
                    Double::class.java.isAssignableFrom(type) -> getDoubleExtra(key, 0.0)
                    String::class.java.isAssignableFrom(type) -> stringExtra(key)
                    CharSequence::class.java.isAssignableFrom(type) -> getCharSequenceExtra(key)
                    Parcelable::class.java.isAssignableFrom(type) ->
                        IntentCompat.getParcelableExtra(this, key, Parcelable::class.java)
                    Serializable::class.java.isAssignableFrom(type) ->
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            getSerializableExtra(key, Serializable::class.java)
                        } else {
                            getSerializableExtra(key)
                        }
                    Bundle::class.java.isAssignableFrom(type) -> getBundleExtra(key)
                    BooleanArray::class.java.isAssignableFrom(type) -> getBooleanArrayExtra(key)
                    ByteArray::class.java.isAssignableFrom(type) -> getByteArrayExtra(key)
                    CharArray::class.java.isAssignableFrom(type) -> getCharArrayExtra(key)
                    DoubleArray::class.java.isAssignableFrom(type) -> getDoubleArrayExtra(key)
                    FloatArray::class.java.isAssignableFrom(type) -> getFloatArrayExtra(key)
                    IntArray::class.java.isAssignableFrom(type) -> getIntArrayExtra(key)
                    LongArray::class.java.isAssignableFrom(type) -> getLongArrayExtra(key)
                    ShortArray::class.java.isAssignableFrom(type) -> getShortArrayExtra(key)
                    else -> fail("Illegal value type $type for key \"$key\"")
                }
            }

            // If the getter returned null or an object of another type, the call fails at this
            // cast.
            return value as BottomSheetDialogConfig
        }
    }
}
