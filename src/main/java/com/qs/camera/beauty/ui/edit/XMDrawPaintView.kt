/*
 * Freehand drawing view. Touches draw line segments onto a transparent layer the size of the
 * picture, and drawEdits lays that layer over the picture, both on screen and in the exported
 * copy. Colour and eraser changes act on the shared paint at once, but a new stroke width only
 * takes effect at the next touch-down.
 */
package com.qs.camera.beauty.ui.edit

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * draw_paint_view of the editor: finger strokes painted on a layer over the picture; the eraser
 * clears that layer, so the picture shows again where it passes.
 */
class XMDrawPaintView(context: Context, attrs: AttributeSet?) : XMEditImageView(context, attrs) {

    private var layer: Bitmap? = null
    private var strokeWidth = 10
    private var lastX = 0f
    private var lastY = 0f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }

    /** The width in the view's pixels. */
    fun setStrokeWidth(width: Int) {
        strokeWidth = width
    }

    fun setEraser() {
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    fun setUnEraser() {
        paint.xfermode = null
    }

    fun setPaintColor(color: String?) {
        paint.color = Color.parseColor(color)
    }

    override fun drawEdits(canvas: Canvas) {
        layer?.let { canvas.drawBitmap(it, 0f, 0f, null) }
    }

    override fun recycle() {
        super.recycle()
        layer?.recycle()
        layer = null
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val bitmap = picture ?: return false
        // The layer is created on the first touch, at the picture's size, so strokes are stored in
        // picture pixels.
        val canvas = Canvas(layer ?: Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888).also { layer = it })
        val point = pointOf(event)
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            // Converts view pixels to picture pixels. For a picture shown at a third of its size,
            // width 10 becomes 30.
            paint.strokeWidth = toPicture.mapRadius(strokeWidth.toFloat())
            lastX = point[0]
            lastY = point[1]
        }
        // On touch-down the last point equals the current point, so the first segment is a dot.
        canvas.drawLine(lastX, lastY, point[0], point[1], paint)
        lastX = point[0]
        lastY = point[1]
        invalidate()
        return true
    }
}
