// Stand-in for com.google.android.material.shape.MaterialShapeDrawable (Material Components,
// served only as an AAR): fills its bounds with the fill colour, the corners rounded by the
// model's radius times the interpolation.
package com.google.android.material.shape

import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

class MaterialShapeDrawable(private val shapeAppearanceModel: ShapeAppearanceModel) : Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    var interpolation: Float = 1f
        set(value) {
            field = value
            invalidateSelf()
        }

    var fillColor: ColorStateList? = null
        set(value) {
            field = value
            invalidateSelf()
        }

    override fun draw(canvas: Canvas) {
        paint.color = fillColor?.defaultColor ?: 0
        val radius = shapeAppearanceModel.topCornerSize * interpolation
        canvas.drawRoundRect(RectF(bounds), radius, radius, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
