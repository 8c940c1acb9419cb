/*
 * Wraps one named SharedPreferences file of the application; each getInstance call builds a new
 * wrapper.
 */
package com.qs.camera.beauty.util

import android.content.Context
import android.content.SharedPreferences
import com.qs.camera.beauty.app.XMMyApplication

/**
 * A named SharedPreferences store of the application.
 */
class XMSPUtils private constructor(name: String) {

    /**
     * Looked up once, when the wrapper is built.
     */
    private val sp: SharedPreferences =
        XMMyApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE)

    fun getBoolean(key: String, defValue: Boolean): Boolean = sp.getBoolean(key, defValue)

    fun put(key: String, value: Boolean) {
        sp.edit().putBoolean(key, value).apply()
    }

    companion object {
        @JvmStatic
        fun getInstance(): XMSPUtils = getInstance("sp_utils")

        /**
         * The platform hands back the same preferences object for the same name, so separate
         * wrappers of one name share their data.
         */
        @JvmStatic
        fun getInstance(name: String): XMSPUtils = XMSPUtils(name)
    }
}
