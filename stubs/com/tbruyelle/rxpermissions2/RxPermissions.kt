// Replacement for the RxPermissions library (not served): asks the Android runtime for permissions
// through a headless fragment and reports the answers as RxJava 2 observables.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import io.reactivex.Observable
import io.reactivex.subjects.AsyncSubject

/**
 * Checks each permission against the context and asks only for the missing ones, through a
 * headless RequesterFragment found or added under TAG. Each name asked gets an AsyncSubject that
 * onRequestPermissionsResult fills and completes, while names already granted answer at once as
 * granted with no rationale.
 */
class RxPermissions private constructor(private val host: () -> FragmentManager, private val context: () -> android.content.Context) {

    constructor(activity: FragmentActivity) : this({ activity.supportFragmentManager }, { activity })
    constructor(fragment: Fragment) : this({ fragment.childFragmentManager }, { fragment.requireContext() })

    fun isGranted(permission: String): Boolean =
        ContextCompat.checkSelfPermission(context(), permission) == PackageManager.PERMISSION_GRANTED

    /** One answer for all: true only when every permission is granted. */
    fun request(vararg permissions: String): Observable<Boolean> =
        requestEach(*permissions).all { it.granted }.toObservable()

    /** One Permission for each name asked. */
    fun requestEach(vararg permissions: String): Observable<Permission> = Observable.defer {
        val missing = permissions.filterNot { isGranted(it) }
        val asked = if (missing.isEmpty()) emptyMap() else requester().ask(missing.toTypedArray())
        Observable.concat(permissions.map { asked[it] ?: Observable.just(Permission(it, true, false)) })
    }

    private fun requester(): RequesterFragment {
        val manager = host()
        return manager.findFragmentByTag(TAG) as? RequesterFragment
            ?: RequesterFragment().also { manager.beginTransaction().add(it, TAG).commitNow() }
    }

    /** Headless fragment that receives the runtime's answer. */
    class RequesterFragment : Fragment() {
        private val pending = HashMap<String, AsyncSubject<Permission>>()

        fun ask(permissions: Array<String>): Map<String, Observable<Permission>> {
            val subjects = permissions.associateWith { pending.getOrPut(it) { AsyncSubject.create() } }
            requestPermissions(permissions, REQUEST_CODE)
            return subjects
        }

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            if (requestCode != REQUEST_CODE) return
            permissions.forEachIndexed { i, name ->
                val granted = grantResults.getOrNull(i) == PackageManager.PERMISSION_GRANTED
                pending.remove(name)?.run {
                    onNext(Permission(name, granted, !granted && shouldShowRequestPermissionRationale(name)))
                    onComplete()
                }
            }
        }
    }

    private companion object {
        const val TAG = "RxPermissions"
        const val REQUEST_CODE = 42
    }
}
