/*
 * Shows a loading dialog whose message text is chosen by the caller. show() stores the message ID
 * and cancelability, then attaches the fragment under a fixed tag. onCreateView then inflates the
 * progress layout, and onViewCreated fills tvMessage. The isShown flag and DIALOG_LOCK pair show()
 * with dismiss(), so repeated show() calls don't attach it twice until a dismiss() clears the
 * flag.
 */
package com.qs.camera.beauty.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.qs.camera.seek.beauty.R

class XMDiaFragment : DialogFragment() {
    companion object {
        fun newInstance(): XMDiaFragment {
            return XMDiaFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.qt_fragment_progress_dialog_wm, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The lookup goes through this.view, which refers to the same view passed in as the
        // parameter.
        val tvMessage: TextView = this.view!!.findViewById<TextView>(R.id.tvMessage)

        // Falls back to R.string.loading when the fragment is attached without a message ID set by
        // show().
        val resId: Int = messageResId ?: R.string.loading
        tvMessage.setText(getString(resId))
    }

    private var isShown = false
    private var messageResId: Int? = null
    private val DIALOG_LOCK = Any()

    /**
     * Unless already shown, removes any earlier attachment first, then adds the dialog under a
     * fixed tag. isShown blocks a second remove and add until dismiss() clears it. Allowing state
     * loss lets this run after state is saved.
     */
    fun show(manager: FragmentManager, @StringRes messageResId: Int, cancelable: Boolean = false) {
        // Stored before the add transaction, so onViewCreated reads this ID when it runs after the
        // commit executes.
        this.messageResId = messageResId
        setCancelable(cancelable)
        synchronized(
            DIALOG_LOCK
        ) {
            if (!isShown) {
                manager.beginTransaction().remove(this).commitAllowingStateLoss()
                try {
                    if (isAdded) {
                        // dismiss() takes DIALOG_LOCK again, which works here because JVM monitors
                        // used by synchronized are reentrant on the same thread.
                        dismiss()
                    }
                    if (!isAdded) {
                        val ft: FragmentTransaction = manager.beginTransaction()
                        ft.add(this, "progressDialogFragment")
                        ft.commitAllowingStateLoss()
                        // Set as soon as the add is scheduled. Commits run later on the main
                        // thread, so isAdded can lag behind this flag.
                        isShown = true
                    }
                } catch (e: java.lang.Exception) {
                    // Any failure leaves isShown false, so the next show() tries again.
                    isShown = false
                }
            }
        }
    }

    override fun dismiss() {
        synchronized(
            DIALOG_LOCK
        ) {
            try {
                // The state-loss variant lets dismissal go ahead after the host has saved its
                // instance state.
                super.dismissAllowingStateLoss()
                isShown = false
            } catch (e: java.lang.Exception) {
                // Not attached, so nothing is shown and a later show() adds it again.
                isShown = false
            }
        }
    }
}
