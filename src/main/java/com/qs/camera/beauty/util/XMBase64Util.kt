package com.qs.camera.beauty.util

import android.util.Base64

/**
 * Base64 of image bytes, as the AI image API sends and receives them.
 */
object XMBase64Util {

    /** One line without breaks; null for no bytes. */
    @JvmStatic
    fun encode(bytes: ByteArray?): String? = bytes?.let { Base64.encodeToString(it, Base64.NO_WRAP) }

    /** Null for no text or text that is not Base64. */
    @JvmStatic
    fun decode(text: String?): ByteArray? = try {
        text?.let { Base64.decode(it, Base64.DEFAULT) }
    } catch (e: IllegalArgumentException) {
        null
    }
}
