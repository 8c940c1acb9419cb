package com.qs.camera.beauty.util

import android.app.Activity
import java.util.WeakHashMap

/**
 * Holds, per activity, the callback to run when the permission request that
 * XMPermissionUtil.getWriteAndReadStatePermission made for that activity has its answer.
 */
object XMPermissionCallbackManager {

    private val callbacks = WeakHashMap<Activity, () -> Unit>()

    /** The callback replaces any earlier one of the activity and runs once. */
    fun addCallback(activity: Activity, callback: () -> Unit) {
        callbacks[activity] = callback
    }

    internal fun onResult(activity: Activity) {
        callbacks.remove(activity)?.invoke()
    }
}
