/*
 * Base for sized dialogs with a transparent background. onCreate builds the window from the
 * subclass's layout and width share, onStart plays the enter animation, and dismiss waits for the
 * exit animation before it closes.
 */
package com.qs.camera.beauty.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import android.view.WindowManager

/**
 * A dialog over getContentViewId(), setWidthScale() of the screen's width wide; init() runs once
 * the content is set. setEnterAnim()/setExitAnim() give an AnimatorSet, or null for none.
 */
abstract class XMBaseDialog(val mcontext: Context) : Dialog(mcontext) {

    abstract fun getContentViewId(): Int

    abstract fun init()

    abstract fun setWidthScale(): Float

    abstract fun setEnterAnim(): Any?

    abstract fun setExitAnim(): Any?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must come before setContentView, because Android refuses window features once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(getContentViewId())
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The width is the screen width times the share: 1080 px × 0.8 = 864 px. The height
        // follows the content.
        window?.setLayout(
            (context.resources.displayMetrics.widthPixels * setWidthScale()).toInt(),
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        init()
    }

    override fun onStart() {
        super.onStart()
        (setEnterAnim() as? AnimatorSet)?.start()
    }

    override fun dismiss() {
        val exit = setExitAnim() as? AnimatorSet ?: return super.dismiss()
        exit.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // The qualified super call closes the dialog for real. Calling dismiss() here
                // would start the exit animation again.
                super@XMBaseDialog.dismiss()
            }
        })
        exit.start()
    }
}
