// Replacement for an outside image compressor (not served): scales a picture down by a power of two,
// re-encodes it as JPEG into the cache folder under a size limit, and reports on the main thread.
package image.compress

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException

class ImageCompressor private constructor(private val context: Context, private val file: File?) {
    private var maxBytes = 4L * 1024 * 1024

    interface OnCompressListener {
        fun onStart()
        fun onSuccess(file: File?)
        fun onError(e: Throwable?)
    }

    /** The result is kept under this many megabytes where lowering the quality allows. */
    fun setMaxSize(megabytes: Int) {
        maxBytes = megabytes * 1024L * 1024L
    }

    /** Compresses off the main thread; onStart at once, then onSuccess or onError on the main thread. */
    fun compress(listener: OnCompressListener) {
        listener.onStart()
        val main = Handler(Looper.getMainLooper())
        Thread {
            try {
                val result = compressToFile()
                main.post { listener.onSuccess(result) }
            } catch (e: Exception) {
                main.post { listener.onError(e) }
            }
        }.start()
    }

    private fun compressToFile(): File {
        val source = file ?: throw IOException("no picture")
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        source.inputStream().use { BitmapFactory.decodeStream(it, null, bounds) }
        var sample = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) sample *= 2
        val options = BitmapFactory.Options().apply { inSampleSize = sample }
        val bitmap = source.inputStream().use { BitmapFactory.decodeStream(it, null, options) }
            ?: throw IOException("cannot decode $source")
        var quality = 80
        var bytes: ByteArray
        do {
            bytes = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it) }.toByteArray()
            quality -= 10
        } while (bytes.size > maxBytes && quality > 0)
        bitmap.recycle()
        // A picture that is already smaller than its re-encoding is handed on as it is.
        if (bytes.size >= source.length()) return source
        return File(context.cacheDir, "compress_${System.currentTimeMillis()}.jpg").apply { writeBytes(bytes) }
    }

    companion object {
        private const val MAX_SIDE = 1920

        @JvmStatic
        fun with(context: Context, file: File?): ImageCompressor = ImageCompressor(context, file)
    }
}
