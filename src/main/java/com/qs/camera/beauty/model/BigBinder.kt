/*
 * Carries a byte array in a Binder; reading bytes before setBigBinder throws.
 */
package com.qs.camera.beauty.model

import android.os.Binder

class BigBinder : Binder() {
    lateinit var bytes : ByteArray
        private set

    fun setBigBinder(bytes: ByteArray){
        this.bytes = bytes
    }
}
