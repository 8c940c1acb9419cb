package com.qs.camera.beauty.util

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

object XMPermissionUtil {

    private const val TAG = "XMPermissionUtil"
    private const val REQUEST_WRITE_AND_READ = 101
    private val WRITE_AND_READ = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    /** Whether every one of permissions is granted. */
    fun isGran(permissions: Array<String>, activity: Activity): Boolean = permissions.all {
        ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED
    }

    /** Opens the system settings page of this app. */
    fun GoToSetting(activity: Activity) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            .setData(Uri.fromParts("package", activity.packageName, null))
        activity.startActivity(intent)
    }

    fun checkWriteAndReadPermission(activity: Activity): Boolean = isGran(WRITE_AND_READ, activity)

    /**
     * Asks for storage write and read access; the answer runs the activity's callback in
     * XMPermissionCallbackManager.
     */
    fun getWriteAndReadStatePermission(activity: FragmentActivity) {
        val manager = activity.supportFragmentManager
        val fragment = manager.findFragmentByTag(TAG) as? RequestFragment
            ?: RequestFragment().also { manager.beginTransaction().add(it, TAG).commitNow() }
        fragment.requestPermissions(WRITE_AND_READ, REQUEST_WRITE_AND_READ)
    }

    /** A fragment without a view that receives the answer to the request. */
    class RequestFragment : Fragment() {
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            if (requestCode == REQUEST_WRITE_AND_READ) activity?.let { XMPermissionCallbackManager.onResult(it) }
        }
    }
}
