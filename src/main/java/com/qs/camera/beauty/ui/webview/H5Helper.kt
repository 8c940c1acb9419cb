package com.qs.camera.beauty.ui.webview

import android.content.Context
import android.content.Intent

object H5Helper {

    /**
     * Opens XMWebActivity on the URL stored in XMMmkvUtil under key, with title. Every caller
     * passes n = 1; the page does not depend on it.
     */
    fun showWeb(context: Context, key: String, title: String, n: Int) {
        context.startActivity(
            Intent(context, XMWebActivity::class.java).putExtra("key", key).putExtra("title", title)
        )
    }
}
