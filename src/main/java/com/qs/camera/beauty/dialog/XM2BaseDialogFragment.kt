/*
 * Base for dialog fragments: a subclass names a layout, the fragment inflates it, and then
 * initWidget() wires the views.
 */
package com.qs.camera.beauty.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

/**
 * A dialog fragment over getLayoutId(); initWidget() runs once its view exists.
 */
abstract class XM2BaseDialogFragment : DialogFragment() {

    abstract fun getLayoutId(): Int

    open fun initWidget() {
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? = inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs after super.onViewCreated, so the inflated view already exists when
        // findViewById is called.
        initWidget()
    }
}
