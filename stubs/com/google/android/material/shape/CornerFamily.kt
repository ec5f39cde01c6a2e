// Stand-in for com.google.android.material.shape.CornerFamily (Material Components, served only
// as an AAR).
package com.google.android.material.shape

object CornerFamily {
    const val ROUNDED = 0
}
