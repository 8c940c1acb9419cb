/*
 * Shows the picture whose path arrives in the "savePath" extra and lets the user register it with
 * the gallery and the stored "templates" list. The complete button acts on its current label:
 * while the label matches the save text it saves, and otherwise it finishes. mSavedTask changes
 * the label after a save. When both YSky checks pass, the save waits for a LuckSource's onClose;
 * otherwise it runs at once. isSavePic and mHandler are shared by the click path, the delayed task
 * and onDestroy.
 */
package com.qs.camera.seek.beauty.ui.camera

import com.bumptech.glide.Glide
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.widget.Toast
import com.gzh.base.YSky
import com.gzh.luck.na_and_vi.LuckSource
import com.gzh.luck.listener.YResultCallBack
import com.qs.camera.seek.beauty.R
import com.qs.camera.beauty.dialog.XMQuitTipDialog
import com.qs.camera.seek.beauty.ui.base.XMBaseActivity
import com.qs.camera.beauty.util.XMRxUtils
import com.qs.camera.beauty.util.XMSharedPreUtils
import com.qs.camera.beauty.util.XMStatusBarUtil
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

class XMResultCameraBaseActivity : XMBaseActivity() {
    /**
     * Created on the first close click and reused afterwards. Its listener is set again on each
     * click and finishes the activity on sure.
     */
    private var wmQuitTipDialog: XMQuitTipDialog? = null

    // Created on the main thread, so mSavedTask runs there. Pending posts are cleared in
    // onDestroy.
    private val mHandler = Handler()
    private val mSavedTask = Runnable {
        dismissProgressDialog()
        findViewById<TextView>(R.id.tv_complte).text = "完成"
        Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show()
    }
    /**
     * Set at the start of savePicture and never cleared, so one screen saves at most once, even if
     * the button or onClose fires again.
     */
    var isSavePic: Boolean = false
    override fun setLayoutId(): Int = R.layout.acitvity_result_camera
    var mImageUri: String? = null

    override fun initD() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            if (wmQuitTipDialog == null) {
                wmQuitTipDialog = XMQuitTipDialog(this@XMResultCameraBaseActivity)
            }
            wmQuitTipDialog!!.setOnSelectButtonListener(object:XMQuitTipDialog.OnSelectQuitListener{
                override fun sure() {
                    finish()
                }
            })
            wmQuitTipDialog!!.show()
        }

        XMRxUtils.doubleClick(findViewById<TextView>(R.id.tv_complte), object : XMRxUtils.OnEvent {
            override fun onEventClick() {
                // The label decides the action: the screen saves only while the label still equals
                // this text. Once mSavedTask has replaced it, the next click finishes.
                if (findViewById<TextView>(R.id.tv_complte).text.equals("保存")){
                    if (YSky.getYIsShow() && YSky.isYTagApp()) {
                        LuckSource.Builder(
                                this@XMResultCameraBaseActivity,
                                YSky.findXBeanByPositionId(YSky.decode(YSky.XT_FULLVIDEO))
                        )
                                .setPreload(true)
                                .setYResultCallBack(object : YResultCallBack {
                                    override fun onSuccess() {

                                    }

                                    // The save is tied to onClose, not onSuccess, so it runs when
                                    // the loaded item is closed.
                                    override fun onClose() {
                                        if (mImageUri != null && !isSavePic) {
                                            savePicture()
                                        }
                                    }
                                })
                                .builder().load()
                    } else {
                        if (mImageUri != null && !isSavePic) {
                            savePicture()
                        }
                    }
                } else {
                    finish()
                }
            }
        })
    }

    /**
     * 保存图片
     */
    private fun savePicture() {
        // Set before the null check and the insert, so a failed insert still blocks another
        // attempt.
        isSavePic = true
        mImageUri?.let {
            showProgressDialog(R.string.loading)
            try {
                // Registers the existing file by its DATA path; no bytes are copied. A null insert
                // throws at !!, and the catch hides the progress dialog early.
                ContentValues().also {
                    it.put(MediaStore.Images.Media.DATA, mImageUri)
                    it.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                }.let {
                    contentResolver.insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            it
                    )!!
                }
                sendBroadcast(
                        Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.parse("file://$mImageUri")
                        )
                )
            } catch (e: Exception) {
                e.printStackTrace()
                dismissProgressDialog()
            }
            // The new path goes first: a stored list [a, b] becomes [path, a, b], and an empty
            // list is replaced by [path]. This runs even when the insert failed.
            val saveList = arrayListOf<String?>()
            val dataList = XMSharedPreUtils.getInstance().getDataList<String>("templates")
            if (dataList.size > 0) {
                dataList.add(0, mImageUri!!)
            }else {
                saveList.add(mImageUri!!)
            }
            XMSharedPreUtils.getInstance().setDataList("templates",if (dataList.size > 0) dataList else saveList)
            // Removing the callback first keeps only one mSavedTask pending. The task hides the
            // progress dialog and changes the label 2000 ms later.
            mHandler.removeCallbacks(mSavedTask)
            mHandler.postDelayed(mSavedTask, 2000)
        }
    }

    override fun initV(savedInstanceState: Bundle?) {
        XMStatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_title))
        // Glide loads the same path that savePicture later registers. If the extra is missing,
        // mImageUri stays null and the save branch does nothing.
        mImageUri = intent.getStringExtra("savePath")
        Glide.with(this)
                .load(mImageUri)
                .into(findViewById<ImageView>(R.id.iv_now_picture))
    }

    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacksAndMessages(null)
    }
}
