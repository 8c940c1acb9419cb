/*
 * Shows an enhanced image and its original in one ImageView, with two tabs to switch between them,
 * and saves whichever is selected. initV reads the "savePath" and "firstImage" extras and starts
 * on the enhanced image, and initD wires the close, done, tab and save clicks. The type field is
 * shared by the tab handlers and savePicture, and it picks which path gets saved. Saving puts the
 * path at the front of the "templates" list, then mSavedTask runs on mHandler 2000 ms later to end
 * the progress state, and onDestroy drops any task still pending.
 */
package com.qs.camera.seek.beauty.ui.camera

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.gzh.base.YSky
import com.gzh.luck.na_and_vi.LuckSource
import com.gzh.luck.listener.YResultCallBack
import com.qs.camera.seek.beauty.R
import com.qs.camera.beauty.dialog.XMQuitTipDialog
import com.qs.camera.seek.beauty.ui.base.XMBaseActivity
import com.qs.camera.beauty.util.XMRxUtils
import com.qs.camera.beauty.util.XMSharedPreUtils
import com.qs.camera.beauty.util.XMStatusBarUtil

class XMImgEnhanceBaseActivity : XMBaseActivity() {

    /**
     * Comes from the "savePath" extra and is shown and saved while type is 1. If the extra is
     * absent it is null, and a type 1 save then ends in the failure toast.
     */
    var nowImageUri: String? = null
    /**
     * Comes from the "firstImage" extra and is shown and saved while type is 0. savePicture
     * dereferences it with !!, so a missing extra throws on a type 0 save.
     */
    var firstImg: String? = null
    private val mHandler = Handler()
    /**
     * Holds 1 for the nowImageUri tab and 0 for the firstImg tab. It starts at 1 because initV
     * highlights fl_txzq and loads nowImageUri.
     */
    var type=1

    override fun initV(savedInstanceState: Bundle?) {
        XMStatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl))
        nowImageUri = intent.getStringExtra("savePath")
        firstImg = intent.getStringExtra("firstImage")
        findViewById<FrameLayout>(R.id.fl_now).setBackgroundResource(R.color.transparent)
        findViewById<FrameLayout>(R.id.fl_txzq).setBackgroundResource(R.drawable.xm_tab_selected_bg)
        Glide.with(this).load(nowImageUri).into(findViewById<ImageView>(R.id.iv_image_enhance_activity))
    }

    /**
     * The dialog is created on the first close click and reused after that.
     */
    private var wmQuitTipDialog: XMQuitTipDialog? = null
    override fun initD() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            if (wmQuitTipDialog == null) {
                wmQuitTipDialog = XMQuitTipDialog(this@XMImgEnhanceBaseActivity)
            }
            // The listener is set again on every click, and confirming the dialog finishes the
            // activity.
            wmQuitTipDialog!!.setOnSelectButtonListener(object : XMQuitTipDialog.OnSelectQuitListener {
                override fun sure() {
                    finish()
                }
            })
            wmQuitTipDialog!!.show()
        }
        findViewById<TextView>(R.id.tv_complte_image_enhance_activity).setOnClickListener { finish() }
        //tab切换
        XMRxUtils.doubleClick(findViewById<FrameLayout>(R.id.fl_now), object : XMRxUtils.OnEvent {
            // Switches to the original image, so a later save records firstImg.
            override fun onEventClick() {
                type=0
                Glide.with(this@XMImgEnhanceBaseActivity).load(firstImg).into(findViewById<ImageView>(R.id.iv_image_enhance_activity))
                findViewById<FrameLayout>(R.id.fl_now).setBackgroundResource(R.drawable.xm_tab_selected_bg)
                findViewById<FrameLayout>(R.id.fl_txzq).setBackgroundResource(R.color.transparent)
            }
        })
        XMRxUtils.doubleClick(findViewById<FrameLayout>(R.id.fl_txzq), object : XMRxUtils.OnEvent {
            @SuppressLint("CheckResult")
            override fun onEventClick() {
                type=1
                findViewById<FrameLayout>(R.id.fl_now).setBackgroundResource(R.color.transparent)
                findViewById<FrameLayout>(R.id.fl_txzq).setBackgroundResource(R.drawable.xm_tab_selected_bg)
                Glide.with(this@XMImgEnhanceBaseActivity).load(nowImageUri).into(findViewById<ImageView>(R.id.iv_image_enhance_activity))
            }
        })
        //保存
        XMRxUtils.doubleClick(findViewById<TextView>(R.id.tv_save), object : XMRxUtils.OnEvent {
            override fun onEventClick() {
                //全屏视频广告
                if (YSky.getYIsShow()&&YSky.isYTagApp())
                // A LuckSource is built only when both YSky checks are true, and then saving
                // happens in onClose. onSuccess is empty, so in this branch nothing is saved
                // unless onClose is called.
                LuckSource
                    .Builder(this@XMImgEnhanceBaseActivity, YSky.findXBeanByPositionId(YSky.decode(YSky.XT_FULLVIDEO)))
                    .setPreload(true)
                    .setYResultCallBack(object : YResultCallBack{
                        override fun onClose() {
                            savePicture()
                        }

                        override fun onSuccess() {

                        }

                    })
                    .builder()
                    .load()
                else{
                    //不显示直接保存
                    savePicture()
                }
            }
        })
    }

    /**
     * Either branch records the picture of the selected tab (firstImg for 0, nowImageUri for 1) in
     * "templates" and shows the success state after a 2000 ms delay; only a null nowImageUri with
     * type 1 ends in the failure toast.
     */
    private fun savePicture() {
        if (type == 0) {
            showProgressDialog(R.string.loading)
            // Asks the media scanner to index the file at firstImg's path.
            sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + firstImg)))
            var list2: MutableList<String>
            val list1 = XMSharedPreUtils.getInstance()
                .getDataList<String>("templates")
            // Puts the newest path first. For example, a stored [a, b] becomes [firstImg, a, b],
            // and an empty store becomes [firstImg]. Duplicates are not checked, so saving twice
            // records the path twice.
            if (list1.size > 0) {
                list1.add(0, firstImg!!)
                list2 = list1
            } else {
                list2 = ArrayList<String>()
                list2.add(firstImg!!)
            }
            XMSharedPreUtils.getInstance().setDataList("templates", list2)
            // The pending task is removed before posting, so repeated saves leave only one task,
            // which fires 2000 ms after the latest save.
            mHandler.removeCallbacks(mSavedTask)
            mHandler.postDelayed(mSavedTask, 2000)
        } else if (nowImageUri != null) {
            showProgressDialog(R.string.loading)
            try {
                val values = ContentValues()
                // Inserts a MediaStore row pointing DATA at the path, typed as PNG. Any exception
                // is only printed, and the code still records the path and reports success.
                values.put(MediaStore.Images.Media.DATA, nowImageUri)
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                contentResolver.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    values)
                sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + nowImageUri)))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            var list2: MutableList<String>
            val list1 = XMSharedPreUtils.getInstance()
                .getDataList<String>("templates")
            if (list1.size > 0) {
                list1.add(0, nowImageUri!!)
                list2 = list1
            } else {
                list2 = ArrayList<String>()
                list2.add(nowImageUri!!)
            }
            XMSharedPreUtils.getInstance().setDataList("templates", list2)
            mHandler.removeCallbacks(mSavedTask)
            mHandler.postDelayed(mSavedTask, 2000)
        } else {
            Toast.makeText(this, "合成失败，请重试", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Runs on mHandler after a save: it dismisses the progress dialog, shows the done button,
     * hides rl_save and shows the success toast.
     */
    private val mSavedTask = Runnable {
        dismissProgressDialog()
        findViewById<TextView>(R.id.tv_complte_image_enhance_activity).visibility =
            View.VISIBLE
        findViewById<RelativeLayout>(R.id.rl_save).visibility = View.GONE
        Toast.makeText(this@XMImgEnhanceBaseActivity, "保存成功", Toast.LENGTH_SHORT).show()
    }

    override fun setLayoutId(): Int = R.layout.qt_img_enhance

    override fun onDestroy() {
        super.onDestroy()
        // Removes a pending mSavedTask so it cannot touch views or dialogs after the activity is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null)
    }
}
