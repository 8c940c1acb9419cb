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

    /**
     * The start-up that waits for the user's consent. The outside services the app calls (analytics,
     * ads, account) are stand-ins here that need none, so there is nothing left to start.
     */
    fun initAfterAgreement() {
    }

    companion object {
        private lateinit var instance: XMMyApplication

        @JvmStatic
        fun getInstance(): Application = instance
    }
}
