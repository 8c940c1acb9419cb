/*
 * Text overlay view for the editor. setText places one line at the picture's centre the first
 * time, touches move it in picture coordinates, and drawEdits paints it both on screen and in the
 * exported copy.
 */
package com.qs.camera.beauty.ui.edit

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * crop_view of the editor: one line of text over the picture, centred until it is dragged (edit
 * type 1); edit type 4 only shows the watermarked picture.
 */
class XMCropView(context: Context, attrs: AttributeSet?) : XMEditImageView(context, attrs) {

    private var editType = 1
    private var text: String? = null
    private var textX = Float.NaN
    private var textY = Float.NaN
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
    }

    fun setEditType(type: Int) {
        editType = type
    }

    fun setText(text: String) {
        this.text = text
        // NaN means the text has never been placed. Once it is set or dragged, the position
        // survives later setText and clearAll calls.
        if (textX.isNaN()) {
            textX = pictureWidth() / 2f
            textY = pictureHeight() / 2f
        }
        invalidate()
    }

    fun clearAll() {
        text = null
        invalidate()
    }

    fun setTextColor(color: String?) {
        textPaint.color = Color.parseColor(color)
        invalidate()
    }

    override fun drawEdits(canvas: Canvas) {
        val line = text ?: return
        // The text size scales with the picture: a picture 1200 px wide gives 150 px text. The
        // baseline moves down by a third of that, 50 px, so the line sits roughly centred on
        // textY.
        textPaint.textSize = pictureWidth() / 8f
        canvas.drawText(line, textX, textY + textPaint.textSize / 3, textPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false leaves the touch unconsumed outside edit type 1, or when there is no
        // text.
        if (editType != 1 || text == null) return false
        val point = pointOf(event)
        textX = point[0]
        textY = point[1]
        invalidate()
        return true
    }
}
