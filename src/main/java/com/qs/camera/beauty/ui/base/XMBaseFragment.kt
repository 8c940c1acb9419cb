/*
 * Abstract fragment base that inflates the subclass layout and runs initFView then initFData on
 * the first resume while visible. isLoaded guards against running again, and onDestroyView resets
 * it so a recreated view is set up again.
 */
package com.qs.camera.beauty.ui.base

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

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(setLayoutResId(), container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isLoaded = false
    }

    open fun onFragmentFirstVisible() {
        initFView()
        initFData()
    }

    override fun onResume() {
        super.onResume()
        // A hidden fragment skips setup here and gets it on a later resume when it is shown.
        if (!isLoaded && !isHidden) {
            onFragmentFirstVisible()
            isLoaded = true
        }
    }

}
