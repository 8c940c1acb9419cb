package com.qs.camera.beauty.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object XMFileUtils {

    /** External storage when mounted, else the data folder. */
    @JvmStatic
    fun getRootPath(): File =
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) Environment.getExternalStorageDirectory()
        else Environment.getDataDirectory()

    /**
     * Writes the bitmap as a PNG into DCIM/<app label> and returns its path; null when there is no
     * bitmap or it cannot be written.
     */
    @JvmStatic
    fun saveBitmap(bitmap: Bitmap?, context: Context): String? {
        bitmap ?: return null
        val label = context.applicationInfo.loadLabel(context.packageManager).toString()
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), label)
        if (!dir.isDirectory && !dir.mkdirs()) return null
        val file = File(dir, "IMG_${System.currentTimeMillis()}.png")
        return try {
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            file.absolutePath
        } catch (e: IOException) {
            null
        }
    }

    @JvmStatic
    fun bytes2Bitmap(bytes: ByteArray?): Bitmap? =
        if (bytes == null || bytes.isEmpty()) null else BitmapFactory.decodeByteArray(bytes, 0, bytes.size)

    @JvmStatic
    fun getFileByPath(path: String?): File? = if (path.isNullOrBlank()) null else File(path)

    /** The file's bytes; null when it is missing or unreadable. */
    @JvmStatic
    fun readFileByBytes(path: String?): ByteArray? {
        val file = getFileByPath(path) ?: return null
        return try {
            file.readBytes()
        } catch (e: IOException) {
            null
        }
    }

    /** The file path behind a file:// Uri or a media store content:// Uri. */
    @JvmStatic
    fun getPath(context: Context, uri: Uri?): String? {
        uri ?: return null
        if (uri.scheme == null || uri.scheme == "file") return uri.path
        val column = MediaStore.MediaColumns.DATA
        return context.contentResolver.query(uri, arrayOf(column), null, null, null)?.use {
            if (it.moveToFirst()) it.getString(it.getColumnIndexOrThrow(column)) else null
        }
    }
}
