package image.compress

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Looper
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.util.Random

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageCompressorTest {

    @Test
    fun outputIsSmallerAndStillDecodes() {
        val random = Random(7)
        val pixels = IntArray(800 * 600) { random.nextInt() or 0xFF000000.toInt() }
        val input = File.createTempFile("picture", ".png")
        input.outputStream().use { Bitmap.createBitmap(pixels, 800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }

        var result: File? = null
        var error: Throwable? = null
        ImageCompressor.with(RuntimeEnvironment.getApplication(), input).apply {
            setMaxSize(4)
            compress(object : ImageCompressor.OnCompressListener {
                override fun onStart() {}
                override fun onSuccess(file: File?) { result = file }
                override fun onError(e: Throwable?) { error = e }
            })
        }
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (result != null || error != null) break
            Thread.sleep(25)
        }

        val output = result ?: throw AssertionError("no result", error)
        assertTrue(output.length() < input.length())
        val decoded = output.inputStream().use { BitmapFactory.decodeStream(it) }
        assertNotNull(decoded)
        assertTrue(decoded.width == 800 && decoded.height == 600)
    }
}
