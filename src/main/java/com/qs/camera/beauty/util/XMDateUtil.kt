package com.qs.camera.beauty.util

import java.util.Calendar
import java.util.Date

object XMDateUtil {

    /** Whether date falls on the current calendar day in the default time zone. */
    fun isToday(date: Date): Boolean {
        val now = Calendar.getInstance()
        val then = Calendar.getInstance().apply { time = date }
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR) &&
            now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)
    }
}
