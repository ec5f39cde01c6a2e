// Stand-in for com.google.android.material.shape.ShapeAppearanceModel (Material Components,
// served only as an AAR): keeps the size of the rounded top corners.
package com.google.android.material.shape

class ShapeAppearanceModel private constructor(internal val topCornerSize: Float) {

    class Builder {
        private var topCornerSize = 0f

        fun setTopLeftCorner(cornerFamily: Int, cornerSize: Float): Builder = apply {
            topCornerSize = cornerSize
        }

        fun setTopRightCorner(cornerFamily: Int, cornerSize: Float): Builder = apply {
            topCornerSize = cornerSize
        }

        fun build(): ShapeAppearanceModel = ShapeAppearanceModel(topCornerSize)
    }

    companion object {
        fun builder(): Builder = Builder()
    }
}
