package com.qs.camera.beauty.util.puzzle

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.net.Uri
import java.io.IOException

object BitmapUtils {
    /** A canvas refuses to draw a bitmap of more bytes than this. */
    private const val MAX_BYTES = 100L * 1024 * 1024

    /**
     * Stitches the pictures top to bottom into one bitmap as wide as the narrowest of them, each
     * scaled to that width. Calls onFail when one can't be decoded or the result would pass
     * [MAX_BYTES].
     */
    @JvmStatic
    fun puzzleUri(context: Context, uris: List<Uri>, callback: PuzzleCallback) {
        val result = try {
            val sizes = uris.map { uri ->
                val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
                if (options.outWidth <= 0 || options.outHeight <= 0) throw IOException("Cannot decode $uri")
                options.outWidth to options.outHeight
            }
            if (sizes.isEmpty()) throw IOException("No pictures")
            val width = sizes.minOf { it.first }
            val heights = sizes.map { (w, h) -> Math.round(h.toDouble() * width / w).toInt() }
            if (4L * width * heights.sum() > MAX_BYTES) throw IOException("Puzzle too large")
            val puzzle = Bitmap.createBitmap(width, heights.sum(), Bitmap.Config.ARGB_8888)
            val canvas = Canvas(puzzle)
            val paint = Paint(Paint.FILTER_BITMAP_FLAG)
            var top = 0
            uris.forEachIndexed { i, uri ->
                val picture = context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
                    ?: throw IOException("Cannot decode $uri")
                canvas.drawBitmap(picture, null, Rect(0, top, width, top + heights[i]), paint)
                picture.recycle()
                top += heights[i]
            }
            puzzle
        } catch (e: Exception) {
            callback.onFail(e)
            return
        } catch (e: OutOfMemoryError) {
            callback.onFail(IOException("Puzzle too large", e))
            return
        }
        callback.onSuccess(result)
    }
}
