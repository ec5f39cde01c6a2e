/*
 * A Material toolbar whose shadow is two things toggled together: the view's elevation and a thin
 * stroke along its bottom edge. Elevation from the style is saved at construction, so hiding sets
 * elevation to zero and showing restores it, while onDraw paints the stroke only when visible.
 */
package com.zenrolio.foundation.android.userinteraction.component

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.google.android.material.appbar.MaterialToolbar
import com.zenrolio.foundation.android.userinteraction.R

class ToolbarRedist @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.toolbarRedistStyle
) : MaterialToolbar(context, attrs, defStyleAttr) {
    private val strokeColor: Int by lazy {
        ContextCompat.getColor(context, R.color.toolbarStrokeColor)
    }
    private val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = strokeColor
    }
    private var shadowVisible: Boolean = true
    private var shadowElevation: Float = elevation
    private var bottomLineWidth: Float = 0F

    init {
        val styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.ToolbarRedist, defStyleAttr, 0)

        shadowVisible = styledAttributes.getBoolean(R.styleable.ToolbarRedist_shadowVisible, true)
        // The default is half a density unit, truncated to whole pixels, using the system display
        // density: 3.0 gives 1.5, so 1 px, while 1.0 gives 0.5, so 0 px and no visible line.
        bottomLineWidth = styledAttributes.getDimensionPixelSize(
            R.styleable.ToolbarRedist_strokeWidth,
            (Resources.getSystem().displayMetrics.density * 0.5F).toInt()
        ).toFloat()
        // Captured before the zeroing below, so setShadowVisibility can restore it.
        shadowElevation = elevation
        if (!shadowVisible) {
            elevation = 0F
        }
        styledAttributes.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Thin stroke along the bottom edge while the shadow is shown
        if (shadowVisible) {
            canvas.drawRect(0f, height - bottomLineWidth, width.toFloat(), height.toFloat(), shadowPaint)
        }
    }

    fun setShadowVisibility(visible: Boolean) {
        // Passing the current value returns early and skips a redundant invalidate.
        if (shadowVisible != visible) {
            this.shadowVisible = visible
            this.elevation = if (visible) shadowElevation else 0F
            invalidate()
        }
    }
}
