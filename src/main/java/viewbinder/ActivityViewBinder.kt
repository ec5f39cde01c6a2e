package viewbinder

import android.app.Activity
import android.view.View

/**
 * Binds the view that the finder gives through the static bind(View) of the binding class.
 */
class ActivityViewBinder<T>(
    private val bindingClass: Class<T>,
    private val viewFinder: (Activity) -> View
) {

    fun bind(activity: Activity): T =
        bindingClass.cast(bindingClass.getMethod("bind", View::class.java).invoke(null, viewFinder(activity)))!!
}
