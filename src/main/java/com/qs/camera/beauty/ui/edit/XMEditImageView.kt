package com.qs.camera.beauty.ui.edit

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * The picture at imageUri fitted into the view. Edits are kept in the picture's own pixels, so
 * getCropBitmap draws them onto a full-size copy just as the view shows them.
 */
abstract class XMEditImageView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    protected var picture: Bitmap? = null
    private val toView = Matrix()
    protected val toPicture = Matrix()

    /** Draws the edits in picture coordinates. */
    protected abstract fun drawEdits(canvas: Canvas)

    fun setImagePath(path: String?) {
        picture = path?.let { BitmapFactory.decodeFile(it) }
        fit()
        invalidate()
    }

    /** A new bitmap: the picture with the edits drawn on it, or null when no picture is loaded. */
    fun getCropBitmap(): Bitmap? {
        val result = picture?.copy(Bitmap.Config.ARGB_8888, true) ?: return null
        drawEdits(Canvas(result))
        return result
    }

    open fun recycle() {
        picture?.recycle()
        picture = null
    }

    protected fun pictureWidth() = picture?.width ?: width

    protected fun pictureHeight() = picture?.height ?: height

    /** The touch point in picture coordinates. */
    protected fun pointOf(event: MotionEvent) = floatArrayOf(event.x, event.y).also { toPicture.mapPoints(it) }

    private fun fit() {
        val source = RectF(0f, 0f, pictureWidth().toFloat(), pictureHeight().toFloat())
        toView.setRectToRect(source, RectF(0f, 0f, width.toFloat(), height.toFloat()), Matrix.ScaleToFit.CENTER)
        toView.invert(toPicture)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        fit()
    }

    override fun onDraw(canvas: Canvas) {
        val bitmap = picture ?: return
        canvas.save()
        canvas.concat(toView)
        canvas.drawBitmap(bitmap, 0f, 0f, null)
        drawEdits(canvas)
        canvas.restore()
    }
}
