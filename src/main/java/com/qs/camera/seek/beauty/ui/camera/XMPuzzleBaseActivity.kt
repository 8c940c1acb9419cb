/*
 * Joins the image files whose paths arrive in the "imageUriList" extra into one bitmap and saves
 * it to the gallery. initV wires the close and save buttons, and initD hands the same path list to
 * the RecyclerView adapter. Back press uses the same dialog as the close button. Agreeing in any
 * of these dialogs goes through toSave to save, which builds the bitmap inside Future.runAsync. It
 * then writes the result through a MediaStore insert on Android Q and later, or as a file in DCIM
 * before Q. The shared puzzleDialog field holds whichever dialog was created last.
 */
package com.qs.camera.seek.beauty.ui.camera

import lib.launcher.common.common.common.common.CoroutineLauncher
import android.app.Activity
import android.content.ContentValues
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qs.camera.seek.beauty.R
import com.qs.camera.seek.beauty.adapter.XMPuzzleAdapter
import com.qs.camera.beauty.dialog.XMPuzzleDialog
import com.qs.camera.seek.beauty.ui.base.XMBaseActivity
import com.qs.camera.beauty.util.Future
import com.qs.camera.beauty.util.XMMediaScannerConnectionUtils
import com.qs.camera.beauty.util.XMRxUtils
import com.qs.camera.beauty.util.XMStatusBarUtil
import com.qs.camera.beauty.util.XMToastUtils
import com.qs.camera.beauty.util.puzzle.BitmapUtils
import com.qs.camera.beauty.util.puzzle.PuzzleCallback
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class XMPuzzleBaseActivity : XMBaseActivity() {
    private var puzzleDialog : XMPuzzleDialog? = null
    /**
     * File paths from the launching intent. When the extra is absent this stays null, so save
     * passes an empty Uri list and setList receives null.
     */
    private var imageUrisList: ArrayList<String>? = null
    private var puzzleAdapter: XMPuzzleAdapter = XMPuzzleAdapter()
    override fun setLayoutId(): Int = R.layout.activity_puzzle
    override fun initV(savedInstanceState: Bundle?) {
        imageUrisList = intent?.getStringArrayListExtra("imageUriList")
        XMStatusBarUtil.setPaddingSmart(this, findViewById(R.id.puzzle_rl))
        XMStatusBarUtil.darkMode(this)
        XMRxUtils.doubleClick(findViewById(R.id.puzzle_close), object : XMRxUtils.OnEvent {
            override fun onEventClick() {
                // Mode 1 dialog: agreeing saves, and cancelling closes the screen without saving.
                // The back key offers the same choice.
                puzzleDialog = XMPuzzleDialog(this@XMPuzzleBaseActivity, 1)
                puzzleDialog?.let {
                    it.setOnSureListener(object : XMPuzzleDialog.OnClickListener {
                        override fun onClickAgree() {
                            toSave()
                        }

                        override fun onClickCancel() {
                            finish()
                        }
                    })
                }
                puzzleDialog?.show()
            }
        })
        XMRxUtils.doubleClick(findViewById(R.id.puzzle_save), object : XMRxUtils.OnEvent {
            override fun onEventClick() {
                // Mode 0 dialog: agreeing saves, and cancelling only dismisses the dialog, leaving
                // the user on this screen.
                puzzleDialog = XMPuzzleDialog(this@XMPuzzleBaseActivity, 0)
                puzzleDialog?.let {
                    it.setOnSureListener(object : XMPuzzleDialog.OnClickListener {
                        override fun onClickAgree() {
                            toSave()
                        }

                        override fun onClickCancel() {
                        }

                    })
                }
                puzzleDialog?.show()
            }
        })
    }

    override fun initD() {
        // Vertical list of the input images. The item animator is cleared, so list updates show
        // without animation.
        findViewById<RecyclerView>(R.id.puzzle_recycler).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.puzzle_recycler).itemAnimator = null
        findViewById<RecyclerView>(R.id.puzzle_recycler).adapter = puzzleAdapter
        puzzleAdapter.setList(imageUrisList)
    }

    /**
     * super is not called, so the back key alone never closes the screen; it closes only through
     * the dialog's cancel or after a successful save.
     */
    override fun onBackPressed() {
        puzzleDialog = XMPuzzleDialog(this@XMPuzzleBaseActivity, 1)
        puzzleDialog?.let {
            it.setOnSureListener(object : XMPuzzleDialog.OnClickListener {
                override fun onClickAgree() {
                    toSave()
                }
                override fun onClickCancel() {
                    finish()
                }
            })
        }
        puzzleDialog?.show()
    }

    /**
     * Every save request from the three dialogs runs save through CoroutineLauncher.runAction with
     * this activity.
     */
    private fun toSave() {
        CoroutineLauncher.runAction(this) {
            save()
        }
    }

    private fun save() {
        // The progress dialog opened here is dismissed by the success, completed and failure
        // handlers alike.
        showProgressDialog(R.string.jigsaw_loading)
        Future.runAsync {
            val uriList = arrayListOf<Uri>()
            imageUrisList?.forEach {
                val uri = Uri.fromFile(File(it))
                uriList.add(uri)
            }
            BitmapUtils.puzzleUri(this,
                uriList,
                object : PuzzleCallback() {
                    // A null bitmap skips saving. The app label names the DCIM subfolder in both
                    // savers. The SDK check selects the MediaStore saver from Android Q (API 29)
                    // on.
                    override fun onSuccess(bitmap: Bitmap?) {
                        super.onSuccess(bitmap)
                        bitmap?.let {
                            try {
                                val label =
                                    packageManager.getApplicationLabel(
                                        packageManager.getApplicationInfo(packageName, 0)
                                    ) as String
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                    saveBitmapBeforeAndroidQ(label, bitmap)
                                } else {
                                    saveBitmapAndroidQ(this@XMPuzzleBaseActivity,label, bitmap)
                                }
                            } catch (e: PackageManager.NameNotFoundException) {
                                e.printStackTrace()
                            }
                        }
                    }

                    // Rethrown so that the task ends in the failure branch below, which shows the message.
                    override fun onFail(e: Exception) {
                        super.onFail(e)
                        throw e
                    }
                })
        }.onSuccess {
                dismissProgressDialog()
                XMToastUtils.showShort("图片保存成功")
                setResult(Activity.RESULT_OK)
                finish()
            }
            .onCompleted {
                dismissProgressDialog()
            }
            .onFailure {
                dismissProgressDialog()
                XMToastUtils.showShort("图片过大，请重新选择图片")
            }
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private fun saveBitmapAndroidQ(activity: Activity, label: String, bitmap: Bitmap) {
        // The name is IMG_ plus the current time in milliseconds with a .jpg suffix. It is stored
        // under DCIM/<label> in the chosen collection.
        val fileName = "IMG_" + System.currentTimeMillis()
        val fileNames = "$fileName.jpg"
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileNames)
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/" + label)
        val resolver = activity.contentResolver
        // Falls back to internal storage when external storage is not mounted. A null insert or a
        // failed write throws, so the save ends in the failure branch.
        val imageUri = resolver.insert(
            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED)
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            else MediaStore.Images.Media.INTERNAL_CONTENT_URI, values
        ) ?: throw IOException("MediaStore insert failed")
        try {
            // use closes the stream even when compress throws, and the JPEG is written at quality
            // 100. The IOException is printed and rethrown so it still reaches the task's failure
            // branch.
            val os = resolver.openOutputStream(imageUri)
            os!!.use {
                bitmap.compress(
                    Bitmap.CompressFormat.JPEG,
                    100,
                    it
                )
                it.flush()
            }

        } catch (e: IOException) {
            e.printStackTrace()
            throw e
        }
    }

    /**
     * 保存图片
     * @param label 应用名称
     * @param bitmap bitmap
     */
    private fun saveBitmapBeforeAndroidQ(label: String, bitmap: Bitmap) {
        val appDir =
            File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + File.separator + label
            )
        // Goes on only if the folder already exists as a directory or mkdirs succeeds. Otherwise,
        // as when a write fails, it throws, so the save ends in the failure branch.
        if (!(appDir.exists() && appDir.isDirectory) && !appDir.mkdirs()) { //不存在文件夹且创建失败
            throw IOException("Cannot create $appDir")
        }
        // createTempFile puts a generated part between the IMG_ prefix and the .png suffix, so
        // repeated saves in one folder get distinct names. PNG ignores the quality argument of
        // 100.
        val file = File.createTempFile("IMG_", ".png", appDir)
        FileOutputStream(file).use { fos ->
            //通过io流的方式来压缩保存图片
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
            fos.flush()
        }
        // The file is written directly to storage, so the media scanner is asked to refresh it so
        // that it appears in galleries.
        XMMediaScannerConnectionUtils.refresh(applicationContext, file)
    }
}
