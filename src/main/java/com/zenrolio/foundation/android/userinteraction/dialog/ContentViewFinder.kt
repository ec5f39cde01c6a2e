/*
 * Supplies the view a binding attaches to: with id -1, the first child of the owner's content
 * frame; otherwise the view with that id in the given activity, and requireViewById throws when
 * none exists.
 */
package com.zenrolio.foundation.android.userinteraction.dialog

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import androidx.core.app.ComponentActivity

internal class ContentViewFinder(private val id: Int, private val owner: ComponentActivity) :
    (Activity) -> View {

    override operator fun invoke(activity: Activity): View {

        return if (id == -1) {
            ActivityCompat.requireViewById<View>(owner, android.R.id.content)
                .let { it as ViewGroup }
                .getChildAt(0)
        } else {
            ActivityCompat.requireViewById<View>(activity, id)
        }
    }
}
