/*
 * Launches the home camera screen under Robolectric with a back and a front camera and works its
 * controls: the camera permission flow, ratio and lens switching, burst shooting, the jigsaw
 * collage, album saving, navigation buttons and back presses. Each test must call `launch` first,
 * because it assigns `activity`. Time-based steps move the main looper's clock with `idleFor` and
 * do not wait real time. Shots are counted from `ImageCapture` log lines, because per the class
 * comment no capture ever completes.
 */
package com.qs.camera.beauty.ui.camera

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.provider.Settings
import android.util.Size
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.camera.core.CameraSelector
import androidx.camera.view.PreviewView
import com.qs.camera.beauty.dialog.XMPermissionsTipDialog
import com.qs.camera.beauty.ui.huoshan.page.FunctionalDisplayActivity
import com.qs.camera.beauty.ui.mine.XMSettingActivity
import com.qs.camera.seek.beauty.R
import com.qs.camera.seek.beauty.ui.camera.XMChoosePictureBaseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.StreamConfigurationMapBuilder
import java.io.ByteArrayOutputStream
import java.time.Duration

/**
 * The screen under Robolectric's camera: CameraX binds, but no capture session is configured (the
 * preview surface never comes), so no capture completes and every shot stays requested.
 */
@RunWith(RobolectricTestRunner::class)
class XMHomeCameraActivityTest {

    /**
     * Application whose permissions, content resolver and started activities the tests control and
     * inspect.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Assigned only by `launch`; any helper used before it throws
     * `UninitializedPropertyAccessException`.
     */
    private lateinit var activity: XMHomeCameraActivity

    /**
     * By default grants camera and both storage permissions. Passing a subset leaves the rest
     * denied, which is how the first test withholds `CAMERA`.
     */
    private fun launch(vararg granted: String = arrayOf(Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
        shadowOf(app).grantPermissions(*granted)
        val manager = app.getSystemService(CameraManager::class.java)
        // Registers one camera per lens facing, using the facing constant's text as the camera id,
        // so CameraX finds both a back and a front lens to switch between.
        listOf(CameraCharacteristics.LENS_FACING_BACK, CameraCharacteristics.LENS_FACING_FRONT).forEach { facing ->
            val c = ShadowCameraCharacteristics.newCameraCharacteristics()
            shadowOf(c).set(CameraCharacteristics.LENS_FACING, facing)
            // Sensor orientation and FULL hardware level are among the characteristics CameraX
            // reads when it enumerates the cameras.
            shadowOf(c).set(CameraCharacteristics.SENSOR_ORIENTATION, 90)
            shadowOf(c).set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL)
            // JPEG (blob), private and YUV outputs.
            shadowOf(c).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .also { b -> listOf(0x21, 0x22, 0x23).forEach { b.addOutputSize(it, Size(320, 240)) } }.build())
            shadowOf(manager).addCamera(facing.toString(), c)
        }
        // `setup()` takes the activity through create, start and resume, so the permission request
        // and camera binding begin here.
        activity = Robolectric.buildActivity(XMHomeCameraActivity::class.java).setup().get()
        idle(1000)
        // CameraX binds on its own threads: wait (at most 10 s) until the capture use case is ready.
        var waits = 0
        // Waits only when `CAMERA` was granted, since otherwise nothing binds. `waits++ < 100`
        // allows at most 100 rounds of 100 ms sleep plus 100 ms looper time. On timeout it carries
        // on, and later shot counts fail.
        while (Manifest.permission.CAMERA in granted && !captureReady() && waits++ < 100) { Thread.sleep(100); idle(100) }
    }

    /**
     * Readiness is read from the `ImageCapture` tag's log, so it depends on `ShadowLog` collecting
     * that tag.
     */
    private fun captureReady() = ShadowLog.getLogsForTag("ImageCapture").any { it.msg == "onCameraControlReady" }

    /**
     * Advances the main looper's fake clock and runs every task that falls due; no real time
     * passes.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * The cast to `T` is unchecked. A wrong type fails where the view is used, not here.
     */
    private fun <T : View> view(id: Int): T = activity.findViewById(id)

    /** Clicks past the screen's double-click window. */
    private fun click(id: Int) {
        view<View>(id).performClick()
        // The 1100 ms advance also runs any delayed work the click posted, so every later time
        // step starts 1100 ms after the click.
        idle(1100)
    }

    private fun shown(id: Int) = view<View>(id).visibility == View.VISIBLE

    /**
     * The icon is compared by the resource id its drawable was loaded from.
     */
    private fun iconOf(id: Int) = shadowOf(view<ImageView>(id).drawable).createdFromResId

    /**
     * The count grows over the whole test because the log is never cleared, so later checks
     * compare totals, not new shots.
     */
    private fun shotsRequested() = ShadowLog.getLogsForTag("ImageCapture").count { it.msg == "takePictureInternal" }

    @Test
    fun cameraAskedAtStartRefusalShowsTipThatAsksAgainThenSettingsWhenRefusedForGood() {
        // Camera is withheld, so the screen is expected to request `CAMERA` alone at start.
        launch(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // First round, rationale true: the tip's sure button must ask again, which the next
        // round's request check confirms. Second round, rationale false: the sure button must open
        // the app's settings page.
        listOf(true, false).forEach { rationale ->
            assertEquals(Manifest.permission.CAMERA, shadowOf(activity).lastRequestedPermission.requestedPermissions.single())
            shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, rationale)
            // The denial is delivered straight to the RxPermissions fragment that made the
            // request.
            activity.supportFragmentManager.findFragmentByTag("RxPermissions")!!
                .onRequestPermissionsResult(42, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
            // Each denial is expected to bring up a permissions tip of type 1.
            val dialog = ShadowDialog.getLatestDialog() as XMPermissionsTipDialog
            assertEquals(1, dialog.type)
            dialog.findViewById<View>(R.id.tv_sure).performClick()
        }
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun ratioCyclesWithItsIconsAndTheCameraToggles() {
        launch()
        // Each click moves to the next ratio in the order 1:1, 9:16, full, 3:4. The expected
        // height is the screen width times the ratio, truncated by `toInt()`, or the screen height
        // for full. The preview's layout height must match `cameraSize`.
        val w = activity.getScreenWidth()
        listOf(
            w to R.mipmap.icon_proportin_1_1, (w * activity.ratio16To9).toInt() to R.mipmap.icon_proportin_9_16,
            activity.getScreenHeight() to R.mipmap.icon_proportin_full, (w * activity.ratio4To3).toInt() to R.mipmap.icon_proportin_3_4
        ).forEach { (height, icon) ->
            click(R.id.home_camera_image_proportion)
            assertEquals(height, activity.cameraSize.height)
            assertEquals(height, view<PreviewView>(R.id.home_camera_previewView).layoutParams.height)
            assertEquals(icon, iconOf(R.id.home_camera_image_proportion))
        }
        // After the cycle ends on 3:4 the upload icon is expected to be the black variant.
        assertEquals(R.mipmap.icon_home_camera_upload_black, iconOf(R.id.home_camera_image_upload))
        // The switch button toggles between the default front and back selectors, starting from
        // back.
        click(R.id.home_camera_image_switch)
        assertEquals(CameraSelector.DEFAULT_FRONT_CAMERA, activity.lensFacing)
        click(R.id.home_camera_image_switch)
        assertEquals(CameraSelector.DEFAULT_BACK_CAMERA, activity.lensFacing)
    }

    @Test
    fun burstCyclesCountsDownTakesThatManyShotsAndCancels() {
        launch()
        // The burst button cycles 5-shot, 10-shot and off. When off, the tip text is empty and its
        // container is hidden.
        listOf("5张连拍模式", "10张连拍模式", "").forEach { tip ->
            click(R.id.home_camera_image_continuous)
            assertEquals(tip, view<TextView>(R.id.home_camera_tip_continuous_model).text.toString())
            assertEquals(tip.isNotEmpty(), shown(R.id.home_camera_tip_continuous))
        }
        // One more click returns to 5-shot mode for the shot that follows.
        click(R.id.home_camera_image_continuous)
        // Shooting swaps take-picture for cancel and shows a countdown. About 5.1 s after the
        // click the countdown is gone, and about 5 s later all five shots have been requested.
        click(R.id.home_camera_image_take_picture)
        assertTrue(shown(R.id.home_camera_image_cancel) && !shown(R.id.home_camera_image_take_picture))
        assertTrue(shown(R.id.home_camera_chronometer))
        idle(4000)
        assertFalse(shown(R.id.home_camera_chronometer))
        idle(5000)
        assertEquals(5, shotsRequested())
        idle(3000)
        // A second burst is cancelled at once. After 10 s the total must still be 5, so the
        // cancelled burst requested nothing, and the controls are restored.
        click(R.id.home_camera_image_take_picture)
        click(R.id.home_camera_image_cancel)
        idle(10000)
        assertEquals(5, shotsRequested())
        assertTrue(shown(R.id.home_camera_image_take_picture) && !shown(R.id.home_camera_image_cancel))
        assertFalse(shown(R.id.home_camera_chronometer))
    }

    @Test
    fun jigsawLayoutsFromThePopupAndReturn() {
        launch()
        // Jigsaw mode shows the layout button and hides the burst button and the full preview.
        click(R.id.home_camera_image_jigsaw)
        assertTrue(shown(R.id.home_camera_image_palaces) && !shown(R.id.home_camera_image_continuous))
        assertFalse(shown(R.id.home_camera_preview_all))
        // Read once before any layout is chosen, so every cell size is measured against the same
        // size.
        val size = activity.cameraSize
        // layout: its container, slots, preview cell as parts of the camera size
        listOf(
            Triple(R.id.type_one_camera_image_all, 2, 1 to 2), Triple(R.id.type_two_camera_image_all, 4, 2 to 2),
            Triple(R.id.type_three_camera_image_all, 2, 2 to 1), Triple(R.id.type_four_camera_image_all, 3, 1 to 3),
            Triple(R.id.type_five_camera_image_all, 3, 1 to 2), Triple(R.id.type_six_camera_image_all, 6, 2 to 3)
        ).forEachIndexed { i, (all, slots, cell) ->
            click(R.id.home_camera_image_palaces)
            (activity.jigsawPopup!!.contentView as ViewGroup).getChildAt(i).performClick()
            // Popup child `i` picks layout `i`. The frame's first child must be that layout's
            // container, and its `ImageView` leaves count the slots. The preview is the camera
            // size split by the cell pair with integer division; for example `2 to 2` on a width
            // of 720 gives 360.
            val frame = view<FrameLayout>(R.id.home_camera_frame_show)
            assertEquals(all, frame.getChildAt(0).id)
            assertEquals(slots, countImages(frame))
            val preview = view<PreviewView>(R.id.home_camera_previewView).layoutParams
            assertEquals(size.width / cell.first to size.height / cell.second, preview.width to preview.height)
        }
        // Returning empties the collage frame and brings back the full preview and the burst
        // button.
        click(R.id.home_camera_jigsaw_return)
        assertEquals(0, view<FrameLayout>(R.id.home_camera_frame_show).childCount)
        assertTrue(shown(R.id.home_camera_preview_all) && shown(R.id.home_camera_image_continuous))
    }

    /**
     * Recurses through view groups and counts each `ImageView`, so slots nested at any depth count
     * once each.
     */
    private fun countImages(v: View): Int =
        if (v is ViewGroup) (0 until v.childCount).sumOf { countImages(v.getChildAt(it)) } else if (v is ImageView) 1 else 0

    /** What the next picture saved to the album writes. */
    private fun album() = ByteArrayOutputStream().also { written ->
        listOf(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.INTERNAL_CONTENT_URI).forEach {
            // The same buffer is registered for row 1 of both the external and internal image
            // tables, so it receives the bytes whichever table the save goes to.
            shadowOf(app.contentResolver).registerOutputStream(Uri.withAppendedPath(it, "1"), written)
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun aSavedCollageIsExactlyTheSizeOfItsCells() {
        // Native graphics makes the PNG/JPEG encode and decode real pixels, and the fixed screen
        // qualifiers keep the sizes the same from run to run.
        launch()
        val written = album()
        click(R.id.home_camera_image_jigsaw)
        click(R.id.home_camera_image_upload)
        val saved = BitmapFactory.decodeByteArray(written.toByteArray(), 0, written.size())
        // The collage is two cells stacked, each half the height by integer division. A height of
        // 1001 gives 500 × 2 = 1000, not 1001.
        assertEquals(activity.cameraSize.width to activity.cameraSize.height / 2 * 2, saved.width to saved.height)
    }

    @Test
    fun saveWritesTheShownImageToTheAlbum() {
        launch()
        val written = album()
        click(R.id.home_camera_image_upload)
        // Saving must insert exactly one row, under `DCIM/<app name>` as a JPEG, write bytes to
        // the registered stream, and show the saved toast.
        val values = shadowOf(app.contentResolver).insertStatements.single().contentValues
        assertEquals("DCIM/" + app.getString(R.string.app_name), values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH))
        assertEquals("image/jpeg", values.getAsString(MediaStore.MediaColumns.MIME_TYPE))
        assertTrue(written.size() > 0)
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun buttonsOpenTheirScreens() {
        launch()
        // Each feature button opens `FunctionalDisplayActivity` with its own `type` extra. The
        // default 0 makes a missing extra fail the check.
        listOf(R.id.home_camera_image_rxmh to 1, R.id.home_camera_image_bbfx to 8, R.id.home_camera_image_znbm to 3,
            R.id.home_camera_image_lzpxf to 2, R.id.home_camera_image_rxkt to 6).forEach { (id, type) ->
            click(id)
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(FunctionalDisplayActivity::class.java.name, intent.component!!.className)
            assertEquals(type, intent.getIntExtra("type", 0))
        }
        // The mine button opens settings. The button with id `home_camera_image_Lengths` opens the
        // picture chooser.
        click(R.id.home_camera_image_mine)
        assertEquals(XMSettingActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        click(R.id.home_camera_image_Lengths)
        assertEquals(XMChoosePictureBaseActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun backStopsABurstAndLeavesOnASecondPressWithinTwoSeconds() {
        launch()
        // Back pressed during a 5-shot countdown must stop the burst: no shot is requested within
        // 10 s, and the take-picture button and burst tip are restored.
        click(R.id.home_camera_image_continuous)
        click(R.id.home_camera_image_take_picture)
        activity.onBackPressed()
        idle(10000)
        assertEquals(0, shotsRequested())
        assertTrue(shown(R.id.home_camera_image_take_picture) && shown(R.id.home_camera_tip_continuous))
        // The next back press only shows the exit toast. A third press 1.5 s later, inside the
        // two-second window, finishes the activity.
        activity.onBackPressed()
        assertEquals("请再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        idle(1500)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
