package delegates

import android.app.Activity

/** The binding of the owner's views, made on first use (after the content view is set). */
fun <T> viewBinding(owner: Activity, bind: (Activity) -> T): Lazy<T> =
    lazy(LazyThreadSafetyMode.NONE) { bind(owner) }
