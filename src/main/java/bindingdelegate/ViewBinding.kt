/*
 * Passes this activity and the bind function to delegates.viewBinding and returns its Lazy.
 */
package bindingdelegate

import android.app.Activity

fun <T> Activity.viewBinding(bind: (Activity) -> T): Lazy<T> = delegates.viewBinding(this, bind)
