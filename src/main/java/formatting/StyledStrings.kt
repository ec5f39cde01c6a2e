package formatting

import android.content.Context

object StyledStrings {

    /** The string resource with its styling (bold, italic) kept. */
    fun fromResource(context: Context, resId: Int): CharSequence = context.getText(resId)
}
