package com.qs.camera.beauty.util

import android.content.Context
import android.content.SharedPreferences
import com.qs.camera.beauty.app.XMMyApplication
import org.json.JSONArray

/**
 * Typed preferences of the application; a list of strings is kept as one JSON array, in order.
 */
class XMSharedPreUtils private constructor() {

    private val sp: SharedPreferences
        get() = XMMyApplication.getInstance().getSharedPreferences("xm_share_data", Context.MODE_PRIVATE)

    /** Reads key as the type of defaultObject (String, Int, Boolean, Float or Long). */
    fun getParam(key: String, defaultObject: Any): Any? = when (defaultObject) {
        is String -> sp.getString(key, defaultObject)
        is Int -> sp.getInt(key, defaultObject)
        is Boolean -> sp.getBoolean(key, defaultObject)
        is Float -> sp.getFloat(key, defaultObject)
        is Long -> sp.getLong(key, defaultObject)
        else -> null
    }

    fun setParam(key: String, value: Any) {
        val editor = sp.edit()
        when (value) {
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            is Long -> editor.putLong(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    fun <T> setDataList(tag: String, datalist: List<T>) {
        sp.edit().putString(tag, JSONArray(datalist).toString()).apply()
    }

    /** The strings stored under tag in their order; an empty list when none are stored. */
    @Suppress("UNCHECKED_CAST")
    fun <T> getDataList(tag: String): MutableList<T> {
        val list = ArrayList<T>()
        val json = sp.getString(tag, null) ?: return list
        val array = JSONArray(json)
        for (i in 0 until array.length()) {
            list.add((if (array.isNull(i)) null else array.getString(i)) as T)
        }
        return list
    }

    companion object {
        private val instance = XMSharedPreUtils()

        @JvmStatic
        fun getInstance(): XMSharedPreUtils = instance
    }
}
