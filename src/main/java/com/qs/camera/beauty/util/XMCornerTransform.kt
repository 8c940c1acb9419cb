/*
 * Glide bitmap transformation that centre-crops the picture, then paints it through a clamped
 * shader into a pooled bitmap as a rounded rectangle, and repaints square patches over any corners
 * flagged by setExceptCorner. One key string built from the radius and the four flags feeds the
 * disk cache key, equals and hashCode, so transforms with other settings are cached apart. The
 * flags are read each time the key is built or a bitmap is drawn.
 */
package com.qs.camera.beauty.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/**
 * Centre-crops to the target size and rounds the corners by [radius] pixels, except the corners
 * named in [setExceptCorner], which stay square.
 */
class XMCornerTransform(context: Context, private val radius: Float) : BitmapTransformation() {
    /**
     * All false by default, so every corner is rounded until setExceptCorner says otherwise.
     */
    private var exceptLeftTop = false
    private var exceptRightTop = false
    private var exceptLeftBottom = false
    private var exceptRightBottom = false

    fun setExceptCorner(leftTop: Boolean, rightTop: Boolean, leftBottom: Boolean, rightBottom: Boolean) {
        exceptLeftTop = leftTop
        exceptRightTop = rightTop
        exceptLeftBottom = leftBottom
        exceptRightBottom = rightBottom
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight)
        val w = source.width.toFloat()
        val h = source.height.toFloat()
        // Same size as the cropped source; ARGB_8888 with alpha, so the corners cut away by the
        // round rect stay transparent.
        val result = pool.get(source.width, source.height, Bitmap.Config.ARGB_8888)
        result.setHasAlpha(true)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val canvas = Canvas(result)
        canvas.drawRoundRect(RectF(0f, 0f, w, h), radius, radius, paint)
        // Each patch is a radius-by-radius square drawn with the same shader, so it refills the
        // cut-off corner with the picture's own pixels. With radius 20 on a 200-wide bitmap, the
        // right-top patch spans x 180 to 200 and y 0 to 20.
        if (exceptLeftTop) canvas.drawRect(0f, 0f, radius, radius, paint)
        if (exceptRightTop) canvas.drawRect(w - radius, 0f, w, radius, paint)
        if (exceptLeftBottom) canvas.drawRect(0f, h - radius, radius, h, paint)
        if (exceptRightBottom) canvas.drawRect(w - radius, h - radius, w, h, paint)
        return result
    }

    /**
     * Glide compares transforms by equals and hashCode, so both derive from this same string as
     * the disk cache key.
     */
    private fun key() = "XMCornerTransform$radius$exceptLeftTop$exceptRightTop$exceptLeftBottom$exceptRightBottom"

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(key().toByteArray())
    }

    override fun equals(other: Any?) = other is XMCornerTransform && other.key() == key()

    override fun hashCode() = key().hashCode()
}
