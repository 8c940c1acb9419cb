/*
 * Builds a popup that either recommends an effect or offers to unlock it, and reports the user's
 * choice through OnSelectQuitListener. init fills in the texts and visibility for the chosen mode,
 * calls setImageBg for the background, and wires three controls: the unlock row calls sure, the
 * try text calls tryIt, and the close icon only dismisses. Both callbacks run before dismiss, and
 * each is skipped when no listener is set.
 */
package com.qs.camera.beauty.dialog

import com.bumptech.glide.Glide
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.qs.camera.beauty.R
import java.util.Random

/**
 * type picks the hint and background: 1, 2 and 3 each have their own, and other values fall back
 * to type 1's. isRecommend switches between recommend and unlock modes. isShowTry is read only in
 * unlock mode.
 */
class XMUseSpecialEffectDialog(
    context: Context,
    var type: Int,
    var isRecommend: Boolean,
    var isShowTry: Boolean
) : XMBaseDialog(context) {
    private val contentViewId: Int = com.qs.camera.seek.beauty.R.layout.qt_home_popup_wm
    var listener: OnSelectQuitListener? = null
    var tcontext: Context? = context

    override fun getContentViewId(): Int {
        return contentViewId
    }

    /**
     * init reads type, isRecommend and isShowTry when it runs; none of the code here applies them
     * again if they change afterwards.
     */
    override fun init() {

        if (isRecommend) {
            findViewById<TextView>(R.id.tv_hint).text = when (type) {

                1 -> {
                    "网红打卡 爆款漫画"
                }
                2 -> {
                    "风格转换 轻松一键"
                }
                3 -> {
                    "想要变美 一键搞定"
                }
                else -> {
                    "网红打卡 爆款漫画"
                }
            }

            findViewById<TextView>(R.id.tv_unlock_home_pop).text = "试试看"

            // nextInt(21) yields 0 to 20, so num ranges from 80 to 100; for example, a draw of 7
            // gives a text starting with 87%. A new value is drawn each time init runs.
            var num = Random().nextInt(21) + 80
            findViewById<TextView>(R.id.tv_try_home_popup).text = "$num%的用户都在玩"

            // Recommend mode swaps the static unlock icon for an animated GIF loaded by Glide, and
            // the else branch reverses both visibilities.
            findViewById<ImageView>(R.id.iv_unlock_home_popup).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_gif_recommend).visibility = View.VISIBLE
            Glide.with(context).asGif()
                .load(com.qs.camera.seek.beauty.R.mipmap.home_recommend)
                .into(findViewById<ImageView>(R.id.iv_gif_recommend))

        } else {
            findViewById<TextView>(R.id.tv_hint).text = "观看激励视频后解锁"
            findViewById<TextView>(R.id.tv_unlock_home_pop).text = "立即解锁"
            findViewById<TextView>(R.id.tv_try_home_popup).text = "先试试"

            findViewById<ImageView>(R.id.iv_unlock_home_popup).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_gif_recommend).visibility = View.GONE

            // Only unlock mode changes the try text's visibility; in recommend mode it keeps the
            // layout's visibility and still calls tryIt when tapped.
            if (isShowTry) {
                findViewById<TextView>(R.id.tv_try_home_popup).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.tv_try_home_popup).visibility = View.GONE
            }
        }

        // Runs in both modes, so the background depends only on type.
        setImageBg(type)

        findViewById<LinearLayout>(R.id.ll_unlock_home_popup).setOnClickListener {
            listener?.sure()
            dismiss()
        }

        findViewById<TextView>(R.id.tv_try_home_popup).setOnClickListener {
            listener?.tryIt()
            dismiss()
        }

        findViewById<ImageView>(R.id.iv_close_home_popup).setOnClickListener {
            dismiss()
        }
    }

    fun setImageBg(type:Int){
        when(type){
            1->{
                // findViewById returns null when the layout lacks the id, and ?.let then skips the
                // Glide load instead of crashing.
                findViewById<ImageView>(R.id.iv_bg_home_popup)?.let {
                    Glide.with(it).load(com.qs.camera.seek.beauty.R.mipmap.rxmh_big).into(it)
                }
            }
            2->{
                findViewById<ImageView>(R.id.iv_bg_home_popup)?.let {
                       Glide.with(it).load(com.qs.camera.seek.beauty.R.mipmap.fgzh_big).into(it)
                }
            }
            3->{
                findViewById<ImageView>(R.id.iv_bg_home_popup)?.let {
                    Glide.with(it).load(com.qs.camera.seek.beauty.R.mipmap.txqw_big).into(it)
                }
            }
            else ->{
                findViewById<ImageView>(R.id.iv_bg_home_popup)?.let {
                    Glide.with(it).load(com.qs.camera.seek.beauty.R.mipmap.rxmh_big).into(it)
                }
            }
        }
    }

    fun setOnSelectButtonListener(listener: OnSelectQuitListener?) {
        this.listener = listener
    }

    interface OnSelectQuitListener {
        fun sure()
        fun tryIt()
    }

    override fun setEnterAnim(): Void? {
        return null
    }

    override fun setExitAnim(): Void? {
        return null
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }
}
