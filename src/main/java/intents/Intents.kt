/*
 * stringExtra reads a String extra and gives null when the key is absent.
 */
package intents

import android.content.Intent

fun Intent.stringExtra(key: String): String? = getStringExtra(key)
