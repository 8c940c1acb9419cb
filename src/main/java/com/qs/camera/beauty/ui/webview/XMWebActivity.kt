package com.qs.camera.beauty.ui.webview

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.qs.camera.beauty.ui.base.XMBaseActivity
import com.qs.camera.beauty.util.XMMmkvUtil
import com.qs.camera.seek.beauty.R

/**
 * A web page: the URL stored in XMMmkvUtil under the "key" extra, under the "title" extra.
 */
class XMWebActivity : XMBaseActivity() {

    override fun setLayoutId(): Int = R.layout.xm_activity_web

    override fun initV(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("title")
        val webView = findViewById<WebView>(R.id.web_view)
        webView.webViewClient = WebViewClient()
        webView.loadUrl(XMMmkvUtil.getString(intent.getStringExtra("key")!!))
    }

    override fun initD() {
    }
}
