/*
 * Formats times for display: the current month's Chinese name and a file's last-modified time.
 */
package com.qs.camera.beauty.util

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object XMDateUtils {

    /**
     * Indexed by Calendar.MONTH, which runs from 0 for January to 11.
     */
    private val MONTHS = arrayOf("一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月")

    /** The current month in Chinese capital numerals, such as 六月. */
    fun currentMonthUp(): String = MONTHS[Calendar.getInstance().get(Calendar.MONTH)]

    /**
     * A missing file reports 0, which formats as the epoch instant in the default time zone.
     */
    fun getFileLastModifiedTime(file: File): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(file.lastModified()))
}
