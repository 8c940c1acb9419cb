/*
 * Converts dp to pixels by the system display density, rounding half up: 10dp at density 2.75
 * gives 27.5 + 0.5, so 28.
 */
package com.qs.camera.beauty.util

import android.content.res.Resources

object XMSizeUtils {

    fun dp2px(dpValue: Float): Int = (dpValue * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
