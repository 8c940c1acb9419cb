/*
 * A 40×30 PNG file goes through the bytes, Base64 and bitmap helpers, is saved under DCIM and is
 * read back; only its width and height are compared.
 */
package com.qs.camera.beauty.util

import android.graphics.Bitmap
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Native graphics mode makes bitmap compress and decode real, so the size read back is that of the
 * encoded picture.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class XMBase64UtilTest {

    @Test
    fun imageFileGoesToBase64AndBackToASavedImageOfTheSameSize() {
        val context = RuntimeEnvironment.getApplication()
        val file = File(context.cacheDir, "photo.png")
        file.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }

        val text = XMBase64Util.encode(XMFileUtils.readFileByBytes(file.absolutePath))
        val saved = XMFileUtils.saveBitmap(XMFileUtils.bytes2Bitmap(XMBase64Util.decode(text)), context)

        val back = XMFileUtils.bytes2Bitmap(XMFileUtils.readFileByBytes(saved))!!
        assertEquals(40, back.width)
        assertEquals(30, back.height)
    }
}
