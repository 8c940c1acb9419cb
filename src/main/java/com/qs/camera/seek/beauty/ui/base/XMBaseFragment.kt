/*
 * Defers a fragment's view and data setup until the first onResume in which it is not hidden, with
 * isLoaded preventing repeats. Destroying the view resets the flag, so a recreated view is set up
 * again.
 */
package com.qs.camera.seek.beauty.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

abstract class XMBaseFragment : Fragment() {
    @JvmField
    var isLoaded: Boolean = false
    abstract fun setLayoutResId(): Int
    abstract fun initFView()
    abstract fun initFData()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(setLayoutResId(), container, false)
    }


    open fun onFragmentFirstVisible() {
        initFView()
        initFData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isLoaded = false
    }

    override fun onResume() {
        super.onResume()
        // A fragment resumed while hidden is skipped here and waits for a later onResume in which
        // it is visible.
        if (!isLoaded && !isHidden) {
            onFragmentFirstVisible()
            isLoaded = true
        }
    }


}
