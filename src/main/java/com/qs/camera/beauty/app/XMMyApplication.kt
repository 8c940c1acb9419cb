package com.qs.camera.beauty.app

import android.app.Application

/**
 * The manifest's application; getInstance() hands the application context to code that has none.
 */
class XMMyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        private lateinit var instance: XMMyApplication

        @JvmStatic
        fun getInstance(): Application = instance
    }
}
