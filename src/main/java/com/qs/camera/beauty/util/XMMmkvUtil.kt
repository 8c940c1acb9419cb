/*
 * Reads and writes single values by key in the SharedPreferences file "xm_mmkv", with fixed
 * defaults for absent keys: empty string, false and 0. Writes use apply, so reads see them at once
 * while the disk write happens later.
 */
package com.qs.camera.beauty.util

import android.content.Context
import android.content.SharedPreferences
import com.qs.camera.beauty.app.XMMyApplication

/**
 * The app's key-value store, kept in the application's SharedPreferences.
 */
object XMMmkvUtil {

    /**
     * Fetched again on each access, so it needs the application instance to exist first.
     */
    private val sp: SharedPreferences
        get() = XMMyApplication.getInstance().getSharedPreferences("xm_mmkv", Context.MODE_PRIVATE)

    fun getString(key: String): String = sp.getString(key, null) ?: ""

    fun getBoolean(key: String): Boolean = sp.getBoolean(key, false)

    fun getLong(key: String): Long = sp.getLong(key, 0L)

    /**
     * A null value removes the key, so getString returns "" afterwards.
     */
    fun set(key: String, value: String?) {
        sp.edit().putString(key, value).apply()
    }

    fun set(key: String, value: Boolean) {
        sp.edit().putBoolean(key, value).apply()
    }

    fun set(key: String, value: Long) {
        sp.edit().putLong(key, value).apply()
    }
}
