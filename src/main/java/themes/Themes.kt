package themes

import android.content.Context
import android.util.TypedValue

/** The colour that the theme gives the attribute. */
fun Context.resolveColor(attr: Int): Int {
    val value = TypedValue()
    check(theme.resolveAttribute(attr, value, true)) { "Attribute not set in the theme: $attr" }
    return if (value.resourceId != 0) getColor(value.resourceId) else value.data
}
