package com.qs.camera.beauty.util.puzzle

import android.graphics.Bitmap

/** The outcome of [BitmapUtils.puzzleUri]; both are called on the thread that called it. */
open class PuzzleCallback {
    open fun onSuccess(bitmap: Bitmap?) {}

    open fun onFail(e: Exception) {}
}
