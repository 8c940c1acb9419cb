/*
 * Runs the photo editor once per `edit_type` over a 200×150 grey PNG kept in the cache. Each saved
 * result is checked by decoding the file named in the media-scan broadcast and sampling pixels:
 * untouched areas must still be exactly grey and edited areas must differ. Native graphics mode
 * makes the canvas drawing real. The last test reaches the editor through the picture picker,
 * backed by a fake media provider.
 */
package com.qs.camera.beauty.ui.edit

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qs.camera.beauty.ui.camera.XMSelectPictureBaseVMActivity
import com.qs.camera.seek.beauty.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class XMPhotoEditTest {

    /**
     * Opaque mid-grey, so any drawn text, sticker, stroke or watermark changes the sampled pixels.
     */
    private val grey = 0xFF808080.toInt()
    /**
     * Written when each test instance is built, so every test starts from the same unedited
     * picture. Only its path is kept.
     */
    private val picture = File(RuntimeEnvironment.getApplication().cacheDir, "picture.png").apply {
        outputStream().use {
            Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888).apply { eraseColor(grey) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }
    }.absolutePath

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The `imageUri` extra carries a plain file path here. The idle lets the editor finish loading
     * before the test touches it.
     */
    private fun editor(type: Int, image: String = picture) = Robolectric.buildActivity(
        XMPhotoEditBaseActivity::class.java,
        Intent().putExtra("edit_type", type).putExtra("imageUri", image)
    ).setup().get().also { idle() }

    private fun XMPhotoEditBaseActivity.click(id: Int) = findViewById<View>(id).performClick().also { idle() }

    /** Saves and reads back the file whose scan was asked for. */
    private fun XMPhotoEditBaseActivity.saved(): Bitmap {
        // A successful save must finish the editor. Taking the last scan broadcast picks the
        // newest save when one test saves twice.
        click(R.id.tv_save)
        assertTrue(isFinishing)
        val scan = shadowOf(application).broadcastIntents.last { it.action == Intent.ACTION_MEDIA_SCANNER_SCAN_FILE }
        return BitmapFactory.decodeFile(scan.data!!.path)
    }

    /**
     * All three events share one timestamp. The finger moves horizontally at mid-height from
     * `from` to `to`, given as fractions of the view's width, passing through their midpoint.
     */
    private fun View.swipe(from: Float, to: Float) {
        val time = SystemClock.uptimeMillis()
        val y = height / 2f
        dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, width * from, y, 0))
        dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, width * (from + to) / 2, y, 0))
        dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, width * to, y, 0))
    }

    @Test
    fun textIsDrawnInTheMiddleAndEmptyTextIsIgnored() {
        // Confirming with no text must leave every pixel grey.
        val empty = editor(1)
        empty.click(R.id.iv_sure)
        val unchanged = empty.saved()
        assertTrue((0 until 150).all { y -> (0 until 200).all { x -> unchanged.getPixel(x, y) == grey } })

        val edit = editor(1)
        edit.findViewById<EditText>(R.id.et_text_content).setText("Hi")
        edit.click(R.id.iv_sure)
        val text = edit.saved()
        // The corner stays grey while the box x 80–119, y 60–89 around the centre (100, 75) holds
        // text pixels.
        assertEquals(grey, text.getPixel(0, 0))
        assertTrue((60 until 90).any { y -> (80 until 120).any { x -> text.getPixel(x, y) != grey } })
    }

    @Test
    fun stickersAreDrawnAndTheEleventhIsRefused() {
        val edit = editor(2)
        // Clicks the first sticker in the list. Ten are accepted with no toast, and the eleventh
        // is refused with a limit toast.
        val item = edit.findViewById<RecyclerView>(R.id.recycler_view2).findViewHolderForAdapterPosition(0)!!.itemView
        repeat(10) { item.performClick() }
        assertNull(ShadowToast.getTextOfLatestToast())
        item.performClick()
        assertEquals("最多添加10张贴图", ShadowToast.getTextOfLatestToast())
        val stickers = edit.saved()
        // A sticker covers the centre and leaves the corner untouched.
        assertNotEquals(grey, stickers.getPixel(100, 75))
        assertEquals(grey, stickers.getPixel(0, 0))
    }

    @Test
    fun paintDrawsAndTheEraserTogglesItsLabelAndErases() {
        val edit = editor(3)
        // A stroke is drawn over 0.2–0.8 of the width, then 0.2–0.5 is erased. The samples assume
        // the view maps onto the 200-px picture: x 60 (0.3) is erased, x 140 (0.7) stays painted,
        // y 10 was never touched.
        val paint = edit.findViewById<View>(R.id.draw_paint_view)
        val eraser = edit.findViewById<TextView>(R.id.tv_eraser)
        paint.swipe(0.2f, 0.8f)
        eraser.performClick()
        assertEquals("退出擦除", eraser.text.toString())
        paint.swipe(0.2f, 0.5f)
        eraser.performClick()
        assertEquals("擦除", eraser.text.toString())
        val painted = edit.saved()
        assertEquals(grey, painted.getPixel(60, 75))
        assertNotEquals(grey, painted.getPixel(140, 75))
        assertEquals(grey, painted.getPixel(140, 10))
    }

    @Test
    fun watermarkTextIsAddedOverThePictureAndAnEmptyOneRefused() {
        val edit = editor(4)
        // Confirming an empty watermark shows a toast and keeps the dialog open. Text entered
        // afterwards is accepted.
        edit.click(R.id.tv_wate_matermark)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.tv_sure).performClick()
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
        dialog.findViewById<EditText>(R.id.et_content).setText("Mark")
        dialog.findViewById<View>(R.id.tv_sure).performClick()
        // Runs the work the dialog's confirm posted before saving.
        idle()
        val marked = edit.saved()
        assertTrue((0 until 150).any { y -> (0 until 200).any { x -> marked.getPixel(x, y) != grey } })
    }

    @Test
    fun anUndecodablePictureIsNotSaved() {
        // A file that cannot be decoded must make saving fail with a toast, and the editor must
        // stay open.
        val broken = File(RuntimeEnvironment.getApplication().cacheDir, "broken.png").apply { writeText("not an image") }
        val edit = editor(1, broken.path)
        edit.click(R.id.tv_save)
        assertEquals("保存失败了", ShadowToast.getTextOfLatestToast())
        assertFalse(edit.isFinishing)
    }

    class Gallery : ContentProvider() {
        var path = ""
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(p).apply { addRow(arrayOf(path, "picture.png", "image/png")) }
        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @Test
    fun pickerOpensTheEditorWithThePickedPicture() {
        // Registered under `MediaStore.AUTHORITY`, so the picker's media queries land here. The
        // path is set before the picker is built.
        Robolectric.buildContentProvider(Gallery::class.java).create(MediaStore.AUTHORITY).get().path = picture
        // A picker opened with type 14 is expected to open the editor in `edit_type` 3 with the
        // picked path.
        val picker = Robolectric.buildActivity(
            XMSelectPictureBaseVMActivity::class.java, Intent().putExtra("type", 14)
        ).setup().get()
        idle()
        picker.findViewById<RecyclerView>(R.id.recycler_view).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val opened = shadowOf(picker).nextStartedActivity
        assertEquals(XMPhotoEditBaseActivity::class.java.name, opened.component!!.className)
        assertEquals(3, opened.getIntExtra("edit_type", 0))
        assertEquals(picture, opened.getStringExtra("imageUri"))
    }
}
