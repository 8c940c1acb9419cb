/*
 * Shows a chosen photo while a remote image service turns it into a processed copy, then hands the
 * saved copy to a result screen. initV reads the type and image path from the intent, shows the
 * photo under a Lottie animation, wires the unlock and close buttons, and may load a native ad.
 * initD compresses the photo, Base64-encodes it and, depending on type, calls one of the request
 * methods. Each request method runs on the main thread, decodes the returned image to a file in
 * savePath, and calls updateUi. The unlock button, after an optional full-screen video, opens the
 * next screen only once savePath is set.
 */
package com.qs.camera.seek.beauty.ui.camera

import com.bumptech.glide.Glide
import image.compress.ImageCompressor

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.gzh.base.YSky
import com.gzh.luck.listener.YResultCallBack
import com.gzh.luck.na_and_vi.LuckSource
import com.qs.camera.seek.beauty.R
import com.qs.camera.beauty.model.XMComicBean
import com.qs.camera.beauty.net.RetrofitClientXM
import com.qs.camera.seek.beauty.ui.base.XMBaseActivity
import com.qs.camera.beauty.util.XMBase64Util
import com.qs.camera.beauty.util.XMFileUtils
import com.qs.camera.beauty.util.XMMmkvUtil
import com.qs.camera.beauty.util.XMRxUtils
import com.qs.camera.beauty.util.XMStatusBarUtil
import com.qs.camera.beauty.util.XMToastUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import java.io.File
import java.net.UnknownHostException

/**
 * Depends on initV running before initD, since initD reads type and imagePath, which initV fills
 * from the intent.
 */
class XMPictureHcBaseActivity : XMBaseActivity() {

    //图片的保存路径
    var savePath: String?=null
    //接口返回的数据
    var result: XMComicBean?=null
    var mImageUri: String?=null

    /**
     * Chooses both the request and the next screen: 1 calls getSelfieAnime, 2 calls getStyleTrans
     * with option "cartoon", 3 calls getDehaze. It defaults to 1 when the intent has no "type"
     * extra.
     */
    var type = 1//接口的类型
    /**
     * Read from the "imageUri" extra; initD compresses this file, and for type 3 it is forwarded
     * as "firstImage".
     */
    var imagePath: String?=null//原图路径

    /**
     * Each request method overwrites this, so onDestroy can reach only the last job started.
     */
    var requestJob: Job? =null
    private val mHandler=Handler()
    //创建人物图片
    private fun toCreateComicImage(uri: String){
        // Stores the uri, loads it into iv_picture as a preview, and starts the looping-style
        // "xjsm.json" animation that updateUi later stops.
        mImageUri = uri
        Glide.with(this@XMPictureHcBaseActivity).load(uri)
            .into(findViewById<ImageView>(R.id.iv_picture))
        findViewById<LottieAnimationView>(R.id.iv_composition).setAnimation("xjsm.json")
        findViewById<LottieAnimationView>(R.id.iv_composition).playAnimation()
    }

    //跳转到合成页面
    private fun toPictureComposition(){
        // savePath is set only after a request succeeds, so tapping unlock before then does
        // nothing and the page stays open.
        if(savePath != null){
            // Type 1 or 2 goes to the camera result screen with just savePath; type 3 also passes
            // the original path so that screen has both images. Any other type opens nothing but
            // still reaches finish().
            when (type) {
                1,2-> {
                    val intent = Intent(this@XMPictureHcBaseActivity, XMResultCameraBaseActivity::class.java)
                    intent.putExtra("savePath", savePath)
                    startActivity(intent)
                }
                3-> {
                    val intent = Intent(this@XMPictureHcBaseActivity, XMImgEnhanceBaseActivity::class.java)
                    intent.putExtra("savePath", savePath)
                    intent.putExtra("firstImage", imagePath)
                    startActivity(intent)
                }
            }
            // Closes this page after navigation, so going back skips the processing screen.
            finish()
        }
    }

    /**
     * * 图像色彩
     */
    fun getColourize(map: MutableMap<String, Any>) {
        // The job runs on the main dispatcher, so finish() and updateUi() below run on the UI
        // thread. requestJob keeps only the most recent job.
        requestJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val retrofitClientXM = RetrofitClientXM(3)
                        // result!! throws if the service returns null, and the generic catch below
                        // turns that into the failure toast and finish().
                        result= retrofitClientXM.getService().getColourize(map)
                        // When log_id equals 18, the page closes without a message and savePath
                        // stays null.
                        if(result!!.log_id ==18L){//log_id为18时直接关闭页面
                            finish()
                        }else {
                            // The Base64 image from the response is decoded to bytes, then a
                            // Bitmap, then written to a file whose path becomes savePath, enabling
                            // toPictureComposition.
                            savePath = XMFileUtils.saveBitmap(XMFileUtils.bytes2Bitmap(XMBase64Util.decode(result!!.image)),this@XMPictureHcBaseActivity)
                            updateUi()
                        }
            } catch (e: UnknownHostException) {
                XMToastUtils.showShort("请检查网络")
                finish()
            } catch (e: Exception) {
                XMToastUtils.showShort("图像识别失败，请重新选择图片")
                finish()
            }
        }
    }
    /**
     * * 图像对比度增强
     * * @param map 请求参数
     */
    fun getContrastEnhance(map: MutableMap<String, Any>) {
            // Same flow as getColourize; only the service call differs.
            requestJob = CoroutineScope(Dispatchers.Main).launch {
                try {
                    val retrofitClientXM = RetrofitClientXM(3)
                    result= retrofitClientXM.getService().getContrastEnhance(map)
                            if(result!!.log_id ==18L){//log_id为18时直接关闭页面
                                finish()
                            }else {
                                savePath = XMFileUtils.saveBitmap(XMFileUtils.bytes2Bitmap(XMBase64Util.decode(result!!.image)),this@XMPictureHcBaseActivity)
                                updateUi()
                            }
                } catch (e: UnknownHostException) {
                    XMToastUtils.showShort("请检查网络")
                    finish()
                } catch (e: Exception) {
                    XMToastUtils.showShort("图像识别失败，请重新选择图片")
                    finish()
                }
            }
    }
    /**
     * * 图像去雾
     * * @param map 请求参数
     */
    fun getDehaze(map: MutableMap<String, Any>) {
            // Called by initD for type 3; otherwise the same flow as getColourize.
            requestJob = CoroutineScope(Dispatchers.Main).launch {
                try {
                    val retrofitClientXM = RetrofitClientXM(3)
                    result= retrofitClientXM.getService().getDehaze(map)
                            if(result!!.log_id ==18L){//log_id为18时直接关闭页面
                                finish()
                            }else {
                                savePath = XMFileUtils.saveBitmap(XMFileUtils.bytes2Bitmap(XMBase64Util.decode(result!!.image)),this@XMPictureHcBaseActivity)
                                updateUi()
                            }
                } catch (e: UnknownHostException) {
                    XMToastUtils.showShort("请检查网络")
                    finish()
                } catch (e: Exception) {
                    XMToastUtils.showShort("图像识别失败，请重新选择图片")
                    finish()
                }
            }
    }
    /**
     * * 人物动漫化
     * * @param map 请求参数
     */
    fun getSelfieAnime(map: MutableMap<String, Any>) {
        // Called by initD for type 1; otherwise the same flow as getColourize.
        requestJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val retrofitClientXM = RetrofitClientXM(3)
                result=  retrofitClientXM.getService().getSelfieAnime(map)
                        if(result!!.log_id ==18L){//log_id为18时直接关闭页面
                            finish()
                        }else {
                            savePath = XMFileUtils.saveBitmap(XMFileUtils.bytes2Bitmap(XMBase64Util.decode(result!!.image)),this@XMPictureHcBaseActivity)
                            updateUi()
                        }
            } catch (e: UnknownHostException) {
                XMToastUtils.showShort("请检查网络")
                finish()
            } catch (e: Exception) {
                XMToastUtils.showShort("图像识别失败，请重新选择图片")
                finish()
            }
        }
    }
    /**
     * 图像风格转化
     * * @param map 请求参数
     */
    fun getStyleTrans(map: MutableMap<String, Any>) {
        // Called by initD for type 2, with the map carrying option "cartoon".
        requestJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val retrofitClientXM = RetrofitClientXM(3)
                result=retrofitClientXM.getService().getStyleTrans(map)
                        if(result!!.log_id ==18L){//log_id为18时直接关闭页面
                            finish()
                        }else {
                            savePath = XMFileUtils.saveBitmap(XMFileUtils.bytes2Bitmap(XMBase64Util.decode(result!!.image)),this@XMPictureHcBaseActivity)
                            updateUi()
                        }
            } catch (e: UnknownHostException) {
                XMToastUtils.showShort("请检查网络")
                finish()
            } catch (e: Exception) {
                XMToastUtils.showShort("图像识别失败，请重新选择图片")
                finish()
            }
        }
    }
    /**
     * Same flow as getColourize, using the getTXLSHF service call.
     */
    fun getTXLSHF(map: MutableMap<String, Any>) {

        requestJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val retrofitClientXM = RetrofitClientXM(3)
                result=retrofitClientXM.getService().getTXLSHF(map)
                        if(result!!.log_id ==18L){//log_id为18时直接关闭页面
                            finish()
                        }else {
                            savePath = XMFileUtils.saveBitmap(XMFileUtils.bytes2Bitmap(XMBase64Util.decode(result!!.image)),this@XMPictureHcBaseActivity)
                            updateUi()
                        }
            } catch (e: UnknownHostException) {
                XMToastUtils.showShort("请检查网络")
                finish()
            } catch (e: Exception) {
                XMToastUtils.showShort("图像识别失败，请重新选择图片")
                finish()
            }
        }
    }
    /**
     * * 图像无损放大
     * * @param map 请求参数
     */
    fun getTXWSFD(map: MutableMap<String, Any>) {
        // Same flow as getColourize, using the getTXWSFD service call.
        requestJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val retrofitClientXM = RetrofitClientXM(3)
                result=retrofitClientXM.getService().getTXWSFD(map)
                        if(result!!.log_id ==18L){//log_id为18时直接关闭页面
                            finish()
                        }else {
                            savePath = XMFileUtils.saveBitmap(XMFileUtils.bytes2Bitmap(XMBase64Util.decode(result!!.image)),this@XMPictureHcBaseActivity)
                            updateUi()
                        }
            } catch (e: UnknownHostException) {
                XMToastUtils.showShort("请检查网络")
                finish()
            } catch (e: Exception) {
                XMToastUtils.showShort("图像识别失败，请重新选择图片")
                finish()
            }
        }
    }
    /**
     * 图片压缩
     */
    override fun initD(){
        // Compresses the file at imagePath with setMaxSize(4) before upload; the request starts
        // only from onSuccess.
        ImageCompressor.with(this, XMFileUtils.getFileByPath(imagePath)).apply {
            setMaxSize(4)
            compress(object : ImageCompressor.OnCompressListener {
                override fun onStart() {
                }
                override fun onSuccess(file: File?) {
                    // The compressed file is read back to bytes and Base64-encoded, and that
                    // string is the "image" field of each request map.
                    val base64Str= XMBase64Util.encode(XMFileUtils.readFileByBytes(file?.absolutePath))
                    // Only types 1 to 3 send a request; any other type leaves the animation
                    // playing and never sets savePath.
                    when (type) {
                        1-> {
                            val map = mutableMapOf<String, Any>()
                                    map["image"] = base64Str!!//图像base64编码
                                    // Each map carries the access_token stored in MMKV under
                                    // "access_token".
                                    map["access_token"] = XMMmkvUtil.getString("access_token")//access_token
                            getSelfieAnime(map)
                        }
                        2-> {
                            val map = mutableMapOf<String, Any>()
                                    map["image"] = base64Str!!//图像base64编码
                                    // Only the type 2 request adds option "cartoon".
                                    map["option"]="cartoon"
                                    map["access_token"] = XMMmkvUtil.getString("access_token")//access_token
                            getStyleTrans(map)
                        }
                        3-> {
                            val  map = mutableMapOf<String, Any>()
                                    map["image"]=base64Str!!//图像base64编码
                                    map["access_token"]=XMMmkvUtil.getString("access_token")//access_token
                            getDehaze(map)
                        }
                    }

                }
                // A compression failure ends like a failed request: a message, and the page closes.
                override fun onError(e: Throwable?) {
                    // Dismisses the progress dialog before closing the page.
                    dismissProgressDialog()
                    XMToastUtils.showShort("图像识别失败，请重新选择图片")
                    finish()
                }
            })
        }
    }
    override fun initV(savedInstanceState: Bundle?) {
        XMStatusBarUtil.setPaddingSmart(this@XMPictureHcBaseActivity, findViewById<LinearLayout>(R.id.ll_bg))
        // Must be set before initD runs, because it selects the request branch.
        type = intent.getIntExtra("type",1)
        imagePath=intent?.getStringExtra("imageUri")
        //填充视图
        intent?.getStringExtra("imageUri")?.let { toCreateComicImage(it) }
        // The unlock button goes through XMRxUtils.doubleClick, which wraps the click before
        // calling onEventClick.
        XMRxUtils.doubleClick(findViewById<LinearLayout>(R.id.ly_view_unlock_video), object : XMRxUtils.OnEvent{
            override fun onEventClick() {
                // When both YSky checks pass, a full-screen video loads and navigation waits for
                // its onClose; otherwise navigation happens at once.
                if (YSky.getYIsShow() && YSky.isYTagApp()){
                    LuckSource.Builder(this@XMPictureHcBaseActivity,
                        YSky.findXBeanByPositionId(YSky.decode(YSky.XT_FULLVIDEO))
                    )
                        .setPreload(true)
                        .setYResultCallBack(object : YResultCallBack {
                            // Left empty, so only closing the video continues to
                            // toPictureComposition.
                            override fun onSuccess() {
                            }

                            override fun onClose() {
                                toPictureComposition()
                            }
                        })
                        .builder().load()
                }else{
                    toPictureComposition()
                }
            }

        })

        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            // Closing leaves without a result; onDestroy then cancels the pending request.
            finish()
        }
        // Uses the same two YSky checks to load a native ad into fl_g_a_container.
        if (YSky.getYIsShow() && YSky.isYTagApp()){
            LuckSource.Builder(this,
                YSky.findXBeanByPositionId(YSky.decode(YSky.XT_NATIVE))
            )
                .setViewGroup(findViewById<FrameLayout>(R.id.fl_g_a_container))
                .setPreload(true)
                .builder().load()
        }
    }

    /**
     * Supplies the layout that every findViewById call in this class looks up.
     */
    override fun setLayoutId() = R.layout.xm_activity_picture_hc


    override fun onDestroy() {
        super.onDestroy()
        // Stops the Lottie animation so it does not keep running after the page is destroyed.
        findViewById<LottieAnimationView>(R.id.iv_composition).cancelAnimation()
        // This cancels only the job held in requestJob, which is the one most recently started.
        requestJob?.cancel()
        // Clears anything queued on mHandler; passing null removes all of its callbacks and
        // messages.
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Called only after savePath is written; it hides the animation and tip and shows
     * ly_title_top, which holds the controls for continuing.
     */
    fun updateUi(){

        findViewById<LottieAnimationView>(R.id.iv_composition).pauseAnimation()
        findViewById<LottieAnimationView>(R.id.iv_composition).visibility=View.GONE
        findViewById<TextView>(R.id.tv_composition_tip).visibility=View.GONE
        findViewById<LinearLayout>(R.id.ly_title_top).visibility=View.VISIBLE

    }
}
