package com.qs.camera.beauty.util.puzzle

import android.graphics.Bitmap
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BitmapUtilsTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun picture(name: String, width: Int, height: Int): Uri {
        val file = File(context.cacheDir, name)
        file.outputStream().use { Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }

    private fun puzzle(uris: List<Uri>): Pair<Bitmap?, Exception?> {
        var result: Bitmap? = null
        var error: Exception? = null
        BitmapUtils.puzzleUri(context, uris, object : PuzzleCallback() {
            override fun onSuccess(bitmap: Bitmap?) { result = bitmap }
            override fun onFail(e: Exception) { error = e }
        })
        return result to error
    }

    @Test
    fun stitchesPicturesScaledToTheNarrowestWidth() {
        val (bitmap, error) = puzzle(listOf(picture("a.png", 120, 60), picture("b.png", 60, 90)))
        assertNull(error)
        assertEquals(60, bitmap!!.width)
        assertEquals(30 + 90, bitmap.height)
    }

    @Test
    fun failsOnAnUndecodablePictureAndOnATooLargeResult() {
        val text = File(context.cacheDir, "note.png").apply { writeText("not an image") }
        val undecodable = puzzle(listOf(picture("a.png", 10, 10), Uri.fromFile(text)))
        assertNull(undecodable.first)
        assertNotNull(undecodable.second)

        val tall = picture("tall.png", 3000, 3000)
        val tooLarge = puzzle(listOf(tall, tall, tall))
        assertNull(tooLarge.first)
        assertNotNull(tooLarge.second)
    }
}
