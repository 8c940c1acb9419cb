// Replacement for an outside count-down timer (not served): start/stop over android.os.CountDownTimer,
// reporting to a CountTimerListener.
package timer.countdown.util

import android.os.CountDownTimer

interface CountTimerListener {
    fun onTick(value: Long)
    fun onFinish()
    fun onCancel()
}

class CountTimer(private val millisInFuture: Long, private val countDownInterval: Long) {
    private var listener: CountTimerListener? = null
    private var timer: CountDownTimer? = null

    fun setCountTimerListener(listener: CountTimerListener?) {
        this.listener = listener
    }

    /** Starts from the full time again; a running count is dropped without onCancel. */
    fun start() {
        timer?.cancel()
        timer = object : CountDownTimer(millisInFuture, countDownInterval) {
            override fun onTick(millisUntilFinished: Long) {
                listener?.onTick(millisUntilFinished)
            }

            override fun onFinish() {
                timer = null
                listener?.onFinish()
            }
        }.start()
    }

    /** Cancels a running count and reports onCancel; does nothing when none runs. */
    fun stop() {
        val running = timer ?: return
        timer = null
        running.cancel()
        listener?.onCancel()
    }
}
