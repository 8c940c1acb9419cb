package com.qs.camera.seek.beauty.ui.camera

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Looper.getMainLooper
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import backend.XMAiImageServer
import com.qs.camera.beauty.util.XMBase64Util
import com.qs.camera.beauty.util.XMMmkvUtil
import com.qs.camera.beauty.util.XMSharedPreUtils
import com.qs.camera.seek.beauty.R
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.TimeUnit.SECONDS

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class XMAiEffectTest {

    private val server = XMAiImageServer().start()
    private val context = RuntimeEnvironment.getApplication()

    @After
    fun stopServer() {
        server.stop()
        System.clearProperty("xm.server.3")
    }

    /** A small picture of one colour, as a PNG file. */
    private fun picture(name: String, colour: Int) = File(context.cacheDir, "$name.png").apply {
        outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(colour) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }.absolutePath

    private fun colourOf(path: String?) = BitmapFactory.decodeFile(path).getPixel(4, 4)

    /** Opens the AI screen for the picture and waits until it has an answer or closes. */
    private fun compose(type: Int, path: String, url: String = server.url): XMPictureHcBaseActivity {
        System.setProperty("xm.server.3", url)
        val intent = Intent(context, XMPictureHcBaseActivity::class.java).putExtra("type", type).putExtra("imageUri", path)
        val activity = Robolectric.buildActivity(XMPictureHcBaseActivity::class.java, intent).setup().get()
        for (i in 0..500) {
            shadowOf(getMainLooper()).idle()
            if (activity.savePath != null || activity.isFinishing) break
            Thread.sleep(20)
        }
        return activity
    }

    @Test
    fun eachTypeSendsItsFieldsAndShowsTheComputedPicture() {
        XMMmkvUtil.set("access_token", "token-7")
        val source = picture("source", Color.rgb(200, 100, 50))
        val expected = mapOf(
            1 to Triple("selfie_anime", Color.rgb(192, 64, 0), XMResultCameraBaseActivity::class.java),
            2 to Triple("style_trans", Color.rgb(128, 0, 0), XMResultCameraBaseActivity::class.java),
            3 to Triple("dehaze", Color.rgb(255, 106, 31), XMImgEnhanceBaseActivity::class.java)
        )
        for ((type, answer) in expected) {
            val activity = compose(type, source)
            val (call, fields) = server.requests.last()
            assertEquals(answer.first, call)
            assertEquals(if (type == 2) mapOf("option" to "cartoon") else emptyMap<String, String>(), fields - "image" - "access_token")
            assertEquals("token-7", fields["access_token"])
            assertArrayEquals(File(source).readBytes(), XMBase64Util.decode(fields["image"]))
            assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ly_title_top).visibility)
            assertEquals(View.GONE, activity.findViewById<View>(R.id.iv_composition).visibility)

            activity.findViewById<View>(R.id.ly_view_unlock_video).performClick()
            val next = shadowOf(activity).nextStartedActivity
            assertEquals(answer.third.name, next.component!!.className)
            assertEquals(answer.second, colourOf(next.getStringExtra("savePath")))
            if (type == 3) assertEquals(source, next.getStringExtra("firstImage"))
            assertTrue(activity.isFinishing)
        }
    }

    @Test
    fun noNetworkAndAFailedAnswerCloseWithTheirMessage() {
        val source = picture("source", Color.GRAY)
        for ((url, message) in listOf("http://no-such-host.invalid/" to "请检查网络", "${server.url}gone/" to "图像识别失败，请重新选择图片")) {
            val activity = compose(1, source, url)
            assertTrue(activity.isFinishing)
            assertEquals(message, ShadowToast.getTextOfLatestToast())
        }
    }

    private fun <T : Activity> open(type: Class<T>, vararg extras: Pair<String, String>): T =
        Robolectric.buildActivity(type, Intent(context, type).apply { extras.forEach { putExtra(it.first, it.second) } }).setup().get()

    /** The paths that were given to the media store (which from Android Q refuses to take a path). */
    private fun mediaRows() = shadowOf(context.contentResolver).insertStatements.map { it.contentValues.getAsString(MediaStore.Images.Media.DATA) }

    @Test
    fun savingTheResultAddsARowAndPutsItFirstInTemplatesAfterAskingBeforeClosing() {
        XMSharedPreUtils.getInstance().setDataList("templates", listOf("a", "b"))
        val result = picture("result", Color.RED)
        val activity = open(XMResultCameraBaseActivity::class.java, "savePath" to result)

        activity.findViewById<View>(R.id.iv_close).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing && !activity.isFinishing)
        dialog.findViewById<View>(R.id.bt_quit).performClick()
        assertTrue(activity.isFinishing)

        activity.findViewById<View>(R.id.tv_complte).performClick()
        assertEquals(listOf(result, "a", "b"), XMSharedPreUtils.getInstance().getDataList<String>("templates"))
        assertEquals(listOf(result), mediaRows())
        shadowOf(getMainLooper()).idleFor(2, SECONDS)
        assertEquals("完成", activity.findViewById<TextView>(R.id.tv_complte).text)
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theEnhanceScreensTabDecidesWhatIsSaved() {
        val original = picture("original", Color.BLUE)
        val enhanced = picture("enhanced", Color.GREEN)
        for (tab in listOf(R.id.fl_txzq, R.id.fl_now)) {
            val activity = open(XMImgEnhanceBaseActivity::class.java, "savePath" to enhanced, "firstImage" to original)
            activity.findViewById<View>(tab).performClick()
            activity.findViewById<View>(R.id.tv_save).performClick()
            shadowOf(getMainLooper()).idleFor(2, SECONDS)
            assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        }
        assertEquals(listOf(original, enhanced), XMSharedPreUtils.getInstance().getDataList<String>("templates"))
        assertEquals(listOf(enhanced), mediaRows())
    }
}
