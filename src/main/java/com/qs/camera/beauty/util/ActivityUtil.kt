package com.qs.camera.beauty.util

import android.app.Activity
import java.util.Stack

/**
 * The stack of the app's live activities.
 */
class ActivityUtil private constructor() {

    private val activityStack = Stack<Activity>()

    fun addActivity(activity: Activity) {
        activityStack.add(activity)
    }

    /** Takes the activity off the stack and finishes it if it is not finishing yet. */
    fun finishActivity(activity: Activity) {
        activityStack.remove(activity)
        if (!activity.isFinishing) activity.finish()
    }

    companion object {
        private val instance = ActivityUtil()

        @JvmStatic
        fun getInstance(): ActivityUtil = instance
    }
}
