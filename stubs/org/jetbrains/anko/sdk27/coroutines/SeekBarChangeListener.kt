// Replacement for Anko's onSeekBarChangeListener DSL (not served): only the handler the editor sets.
package org.jetbrains.anko.sdk27.coroutines

import android.widget.SeekBar

/**
 * Calls the progress handler directly, where Anko's launches it in a coroutine; touch start and
 * stop do nothing.
 */
class SeekBarChangeListener : SeekBar.OnSeekBarChangeListener {
    private var progressChanged: ((SeekBar?, Int, Boolean) -> Unit)? = null

    fun onProgressChanged(handler: (seekBar: SeekBar?, progress: Int, fromUser: Boolean) -> Unit) {
        progressChanged = handler
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        progressChanged?.invoke(seekBar, progress, fromUser)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    override fun onStopTrackingTouch(seekBar: SeekBar?) {}
}

fun SeekBar.onSeekBarChangeListener(init: SeekBarChangeListener.() -> Unit) {
    setOnSeekBarChangeListener(SeekBarChangeListener().apply(init))
}
