/*
 * Sticker view for the editor. Each sticker is a bitmap paired with a rectangle in picture
 * coordinates. Stickers are drawn in list order, so later ones sit on top, and a touch-down picks
 * the sticker to drag.
 */
package com.qs.camera.beauty.ui.edit

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * sticker_view of the editor: up to 10 stickers over the picture, each placed in the middle a
 * quarter of the picture wide; a touch drags the topmost sticker under it.
 */
class XMStickerView(context: Context, attrs: AttributeSet?) : XMEditImageView(context, attrs) {

    private val stickers = mutableListOf<Pair<Bitmap, RectF>>()
    private var dragged: RectF? = null
    private var lastX = 0f
    private var lastY = 0f

    /** False when 10 stickers are already placed. */
    fun addResourceId(resId: Int): Boolean {
        if (stickers.size >= 10) return false
        val bitmap = BitmapFactory.decodeResource(resources, resId)
        val size = minOf(pictureWidth(), pictureHeight()) / 4f
        val left = (pictureWidth() - size) / 2
        // This keeps the bitmap's aspect ratio. A 2000×1600 picture gives size 400, so a 200×100
        // sticker becomes 400×200 at left 800, top 700.
        val top = (pictureHeight() - size * bitmap.height / bitmap.width) / 2
        stickers.add(bitmap to RectF(left, top, left + size, top + size * bitmap.height / bitmap.width))
        invalidate()
        return true
    }

    override fun drawEdits(canvas: Canvas) {
        stickers.forEach { (bitmap, rect) -> canvas.drawBitmap(bitmap, null, rect, null) }
    }

    override fun recycle() {
        super.recycle()
        // The sticker bitmaps are freed along with the picture.
        stickers.forEach { it.first.recycle() }
        stickers.clear()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val point = pointOf(event)
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            // lastOrNull searches from the end of the list, which matches the draw order, so the
            // topmost sticker under the touch wins.
            dragged = stickers.lastOrNull { it.second.contains(point[0], point[1]) }?.second
            lastX = point[0]
            lastY = point[1]
        }
        dragged?.offset(point[0] - lastX, point[1] - lastY)
        lastX = point[0]
        lastY = point[1]
        invalidate()
        // Returning false on a touch-down over empty space declines the gesture, so no move events
        // follow.
        return dragged != null
    }
}
