package com.qs.camera.seek.beauty.ui.camera

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qs.camera.seek.beauty.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LongImageTest {
    @get:Rule
    val folder = TemporaryFolder()
    private val app = RuntimeEnvironment.getApplication()
    private val main = shadowOf(Looper.getMainLooper())

    /** The media store: lists its paths, and files an inserted image under its RELATIVE_PATH in root, unless it refuses. */
    class Gallery : ContentProvider() {
        val paths = mutableListOf<String>()
        lateinit var root: File
        var refuse = false
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { paths.forEach { addRow(arrayOf(it)) } }
        override fun insert(uri: Uri, values: ContentValues?): Uri? = if (refuse) null else Uri.fromFile(
            File(root, values!!.getAsString(MediaStore.MediaColumns.RELATIVE_PATH)).apply { mkdirs() }
                .resolve(values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)))
        override fun getType(uri: Uri): String? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    private val gallery = Robolectric.setupContentProvider(Gallery::class.java, MediaStore.AUTHORITY)

    @Before
    fun setUp() {
        gallery.root = folder.root
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    private fun picture(name: String, width: Int, height: Int) = File(folder.root, name).apply {
        outputStream().use { Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }.path

    private fun broken(name: String) = File(folder.root, name).apply { writeText("not an image") }.path

    private fun toast() = ShadowToast.getTextOfLatestToast()

    private fun chooser(vararg pictures: String): XMChoosePictureBaseActivity {
        gallery.paths += pictures
        return Robolectric.setupActivity(XMChoosePictureBaseActivity::class.java)
    }

    /** Taps the select box of the grid's item at position (the grid lists the gallery in reverse). */
    private fun Activity.tap(position: Int) {
        val list = findViewById<RecyclerView>(R.id.choose_picture_recycler_list)
        list.scrollToPosition(position)
        main.idle()
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.item_choose_picture_select).performClick()
        main.idle()
    }

    private fun Activity.click(id: Int) {
        main.idleFor(Duration.ofSeconds(1))
        findViewById<View>(id).performClick()
        main.idle()
    }

    private fun Activity.openedPuzzle(): Intent {
        repeat(60) {
            shadowOf(this).nextStartedActivityForResult?.let {
                assertEquals(XMPuzzleBaseActivity::class.java.name, it.intent.component!!.className)
                return it.intent
            }
            Thread.sleep(50)
            main.idle()
        }
        throw AssertionError("the puzzle screen did not open")
    }

    @Test
    fun startTakesTwoToSixPictures() {
        val pictures = Array(7) { picture("p$it.png", 10, 10) }
        val chooser = chooser(*pictures)
        chooser.tap(0)
        chooser.click(R.id.choose_picture_start_puzzle)
        assertEquals("请选择至少2张图片", toast())
        (1..6).forEach { chooser.tap(it) }
        assertEquals("7", chooser.findViewById<TextView>(R.id.choose_picture_selected_quantity).text.toString())
        chooser.click(R.id.choose_picture_start_puzzle)
        assertEquals("图片不能超过6张", toast())
        chooser.tap(6)
        chooser.click(R.id.choose_picture_start_puzzle)
        assertEquals(pictures.reversed().take(6), chooser.openedPuzzle().getStringArrayListExtra("imageUriList"))
    }

    @Test
    fun listsPicturesWhoseNameHoldsAnEarlierDot() {
        val chooser = chooser(picture("Screenshot_1_com.android.chrome.jpg", 10, 10))
        assertEquals(1, chooser.findViewById<RecyclerView>(R.id.choose_picture_recycler_list).adapter!!.itemCount)
    }

    @Test
    fun refusesUndecodableAndTooTallPictures() {
        val chooser = chooser(broken("broken.jpg"), picture("tall.png", 1, 3001))
        chooser.tap(0)
        assertEquals("该图片过大，请选择其他图片", toast())
        chooser.tap(1)
        assertEquals("该图片显示错误，请选择其他图片", toast())
        assertEquals("0", chooser.findViewById<TextView>(R.id.choose_picture_selected_quantity).text.toString())
    }

    @Test
    fun aReturnToTheChooserKeepsItsPicksEvenOfADeletedPicture() {
        val pictures = arrayOf(picture("a.png", 10, 10), picture("b.png", 10, 10))
        gallery.paths += pictures
        val controller = Robolectric.buildActivity(XMChoosePictureBaseActivity::class.java).setup()
        val chooser = controller.get()
        chooser.tap(1)
        chooser.tap(0)
        File(pictures[1]).delete()
        controller.pause().stop().restart().resume()
        chooser.tap(0)
        assertEquals(listOf(pictures[1]), chooser.choosePicUrlList)
        val strip = chooser.findViewById<RecyclerView>(R.id.choose_picture_recycler_checked)
        main.idle()
        strip.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.item_checked_picture_delete).performClick()
        assertEquals(emptyList<String>(), chooser.choosePicUrlList)
        assertEquals("0", chooser.findViewById<TextView>(R.id.choose_picture_selected_quantity).text.toString())
    }

    @Test
    fun anOkResultFromTwoPicturesClosesTheChooser() {
        val pictures = arrayOf(picture("a.png", 10, 10), picture("b.png", 10, 10))
        val chooser = chooser(*pictures)
        chooser.tap(1)
        chooser.tap(0)
        chooser.click(R.id.choose_picture_start_puzzle)
        val intent = chooser.openedPuzzle()
        assertEquals(pictures.toList(), intent.getStringArrayListExtra("imageUriList"))
        assertFalse(chooser.isFinishing)
        shadowOf(chooser).receiveResult(intent, Activity.RESULT_OK, null)
        assertTrue(chooser.isFinishing)
    }

    private fun save(vararg pictures: String): XMPuzzleBaseActivity {
        val intent = Intent(app, XMPuzzleBaseActivity::class.java).putStringArrayListExtra("imageUriList", arrayListOf(*pictures))
        val activity = Robolectric.buildActivity(XMPuzzleBaseActivity::class.java, intent).setup().get()
        activity.click(R.id.puzzle_save)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_puzzle_sure).performClick()
        repeat(100) {
            if (toast() != null) return activity
            Thread.sleep(50)
            main.idle()
        }
        throw AssertionError("the save did not end")
    }

    @Test
    fun savesTheStitchedImageAndReturnsOk() {
        val activity = save(picture("wide.png", 40, 20), picture("high.png", 20, 30))
        assertEquals("图片保存成功", toast())
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
        val saved = File(folder.root, "DCIM/" + app.getString(R.string.app_name)).listFiles()!!.single()
        val bitmap = BitmapFactory.decodeFile(saved.path)
        assertEquals(20, bitmap.width)
        assertEquals(10 + 30, bitmap.height)
    }

    @Test
    fun aFailedStitchOrWriteIsNotReportedAsSaved() {
        val activity = save(picture("a.png", 10, 10), broken("broken.png"))
        assertEquals("图片过大，请重新选择图片", toast())
        assertFalse(activity.isFinishing)
        ShadowToast.reset()
        gallery.refuse = true
        val refused = save(picture("c.png", 10, 10), picture("d.png", 10, 10))
        assertEquals("图片过大，请重新选择图片", toast())
        assertFalse(refused.isFinishing)
    }
}
