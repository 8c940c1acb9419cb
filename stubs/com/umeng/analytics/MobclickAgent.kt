// Plain stand-in for Umeng analytics (not on Maven Central): records nothing.
package com.umeng.analytics

import android.content.Context

object MobclickAgent {
    @JvmStatic
    fun onEvent(context: Context?, eventId: String?) {}
}
