// Stand-in for nl.dionsegijn.konfetti.models.Shape (konfetti, served only as an AAR).
package nl.dionsegijn.konfetti.models

import android.graphics.drawable.Drawable

sealed class Shape {
    object Circle : Shape()
    object Square : Shape()
    class DrawableShape(val image: Drawable) : Shape()
}
