package com.qs.camera.beauty.ui.camera

import OBOBOBQAQA1D.QA0C0C0COBQA1D.QA0C0C0COBQA1D.QA0C0C0COBQA1D
import OBOBOBQAQA1D.QA0C0C0COBQA1D.QA0C0C0COBQA1D.QAOBQAOBOB0C0C1DOB
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentResolver
import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.camera.view.PreviewView
import androidx.constraintlayout.widget.ConstraintLayout
import com.qs.camera.beauty.R
import com.qs.camera.beauty.dialog.XMPopup
import com.qs.camera.beauty.ui.base.XMBaseHomeCameraActivity
import java.io.IOException
import java.io.OutputStream

open class XMHomeCameraActivity : XMBaseHomeCameraActivity() {

    var isJigsawed = false
    var jigsawPopup: XMPopup? = null//拼图弹窗
    var job: Job? = null//异步函数
    var photographType = 0//拍照的类型
    var displayId = 0//PreviewView所在显示屏的id
    var photographTimes = 0//需要拍照的次数
    lateinit var mTimer: QA0C0C0COBQA1D//计时器

    /**
     * Resets the screen to the shooting layout: preview and controls shown, chronometer,
     * completion panel and cancel button hidden.
     */
    fun initContinuousModelView() {
        findViewById<ImageView>(R.id.home_camera_image_mine).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.home_camera_image_proportion).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.home_camera_image_mine).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.home_camera_image_proportion).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.home_camera_left_all).visibility = View.VISIBLE
        findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.VISIBLE
        findViewById<TextView>(R.id.home_camera_chronometer).visibility = View.GONE
        // In jigsaw mode the preview_all container stays hidden even though the PreviewView itself
        // is made visible.
        if (isJigsawed) {
            findViewById<ConstraintLayout>(R.id.home_camera_preview_all).visibility = View.GONE
        } else {
            findViewById<ConstraintLayout>(R.id.home_camera_preview_all).visibility = View.VISIBLE
        }
        findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility = View.GONE
        // The continuous-shooting tip appears only when more than one shot is still required.
        if (photographTimes > 1) {
            findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility = View.GONE
        }
        findViewById<ImageView>(R.id.home_camera_image_cancel).visibility = View.GONE
    }

    private fun initCountDownTimerListener() {
        // mTimer is lateinit and must be assigned before this runs, or the access throws
        // UninitializedPropertyAccessException.
        mTimer.OBQA0C0COBQAQA(object : QAOBQAOBOB0C0C1DOB {
            override fun onFinish() {
                findViewById<TextView>(R.id.home_camera_chronometer).visibility = View.GONE
                // The restore coroutine is kept in job, and each finish overwrites the previous
                // reference.
                job = CoroutineScope(Dispatchers.Main).launch {
                    // The continuous-mode controls come back 3000 ms after the chronometer is
                    // hidden.
                    delay(3000)
                    initContinuousModelView()
                }
            }

            override fun onTick(value: Long) {
                findViewById<TextView>(R.id.home_camera_chronometer).visibility = View.VISIBLE
                // Integer division truncates, so 2999 shows "2" and anything under 1000 shows "0".
                findViewById<TextView>(R.id.home_camera_chronometer).text = (value / 1000).toString()
            }

            override fun onCancel() {
            }
        })
    }

    /**
     * 初始化显示界面
     */
    private fun initHomeCameraView() {
        // launch returns at once; the views change on the main thread after a 200 ms delay.
        CoroutineScope(Dispatchers.Main).launch {
            delay(200)
            findViewById<ImageView>(R.id.home_camera_image_mine).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.home_camera_image_proportion).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.home_camera_left_all).visibility = View.VISIBLE
            findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.VISIBLE
            // Same jigsaw rule as the continuous layout: preview_all is hidden while isJigsawed is
            // true.
            if (isJigsawed) {
                findViewById<ConstraintLayout>(R.id.home_camera_preview_all).visibility = View.GONE
            } else {
                findViewById<ConstraintLayout>(R.id.home_camera_preview_all).visibility = View.VISIBLE
            }
            findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility = View.GONE
            findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility = View.VISIBLE
        }
    }

    private fun initPopWindow() {
        jigsawPopup = XMPopup(this)
        jigsawPopup!!.setCallBack(object : XMPopup.CallBack {
            @SuppressLint("UseCompatLoadingForDrawables")
            override fun onClick(i: Int) {
                // The chosen type is stored before initCameraView runs. Only values 1 to 6 change
                // the palaces icon; any other value keeps the current icon but is still stored.
                photographType = i
                initCameraView()
                when (i) {
                    1 -> {
                        val drawable: Drawable = resources.getDrawable(
                            com.qs.camera.seek.beauty.R.mipmap.icon_home_camera_jigsaw_uncheck_1, null
                        )
                        // setCompoundDrawables draws with the bounds already set on the drawable,
                        // so without setBounds the icon would not show.
                        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                        findViewById<TextView>(R.id.home_camera_image_palaces)
                            .setCompoundDrawables(null, drawable, null, null)
                    }
                    2 -> {
                        val drawable: Drawable = resources.getDrawable(
                            com.qs.camera.seek.beauty.R.mipmap.icon_home_camera_jigsaw_uncheck_2, null
                        )
                        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                        findViewById<TextView>(R.id.home_camera_image_palaces)
                            .setCompoundDrawables(null, drawable, null, null)
                    }
                    3 -> {
                        val drawable: Drawable = resources.getDrawable(
                            com.qs.camera.seek.beauty.R.mipmap.icon_home_camera_jigsaw_uncheck_3, null
                        )
                        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                        findViewById<TextView>(R.id.home_camera_image_palaces)
                            .setCompoundDrawables(null, drawable, null, null)
                    }
                    4 -> {
                        val drawable: Drawable = resources.getDrawable(
                            com.qs.camera.seek.beauty.R.mipmap.icon_home_camera_jigsaw_uncheck_4, null
                        )
                        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                        findViewById<TextView>(R.id.home_camera_image_palaces)
                            .setCompoundDrawables(null, drawable, null, null)
                    }
                    5 -> {
                        val drawable: Drawable = resources.getDrawable(
                            com.qs.camera.seek.beauty.R.mipmap.icon_home_camera_jigsaw_uncheck_5, null
                        )
                        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                        findViewById<TextView>(R.id.home_camera_image_palaces)
                            .setCompoundDrawables(null, drawable, null, null)
                    }
                    6 -> {
                        val drawable: Drawable = resources.getDrawable(
                            com.qs.camera.seek.beauty.R.mipmap.icon_home_camera_jigsaw_uncheck_6, null
                        )
                        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                        findViewById<TextView>(R.id.home_camera_image_palaces)
                            .setCompoundDrawables(null, drawable, null, null)
                    }
                    else -> {
                    }
                }
            }
        })
    }

    /**
     * 保存图片到相册的 DCIM/[folderName] 目录
     */
    @RequiresApi(29)
    private fun saveBitmapAndroidQ(activity: Activity, folderName: String, bitmap: Bitmap) {
        // The name has the form IMG_<epoch millis>.jpg, so two saves in the same millisecond get
        // the same display name.
        val fileName = "IMG_" + System.currentTimeMillis() + ".jpg"
        val values = ContentValues()
        // These string keys are the MediaStore column names for display name, MIME type and
        // relative path. Relative path exists from API 29, hence the RequiresApi(29).
        values.put("_display_name", fileName)
        values.put("mime_type", "image/jpeg")
        values.put("relative_path", "DCIM/" + folderName)
        val contentResolver: ContentResolver = activity.contentResolver
        // Shared external storage is used only when it is mounted; otherwise the image goes to the
        // internal images collection.
        val uri: Uri = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        } else {
            MediaStore.Images.Media.INTERNAL_CONTENT_URI
        }
        // A null insert means no MediaStore row was created, so the method returns without writing
        // and without reporting anything.
        val insertUri = contentResolver.insert(uri, values) ?: return
        try {
            val stream: OutputStream? = contentResolver.openOutputStream(insertUri)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
            if (stream != null) {
                stream.flush()
                stream.close()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
