/*
 * Sends user feedback through the repository and publishes the outcome as text for observers. The
 * repository call runs on the IO dispatcher inside launchUI, and feedbackResult is set only after
 * withContext returns.
 */
package com.qs.camera.beauty.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.repository.FeedbackRepository
import androidx.lifecycle.MutableLiveData
import com.qs.camera.beauty.model.XMCommonResultData
import com.qs.camera.beauty.model.XMFeedback
import com.qs.camera.beauty.viewmodel.base.BaseViewModel

class FeedbackViewModel(private val feedbackRepository: FeedbackRepository) : BaseViewModel() {

    /**
     * Holds the latest outcome text, and each send overwrites it.
     */
    val feedbackResult = MutableLiveData<String>()

    fun sendFeedback(feedback: XMFeedback) = launchUI {
        val data = withContext(Dispatchers.IO) { feedbackRepository.feedback(feedback) }
        // Success gives the server's answer; any other result gives its own text.
        when (data) {
            is XMCommonResultData.Success -> feedbackResult.value = data.data
            else -> feedbackResult.value = data.toString()
        }
    }

}
