/*
 * Submits user feedback by passing an XMFeedback to the DataSource and returning its
 * XMCommonResultData unchanged, whether success or not.
 */
package app.repository

import app.repository.datasource.DataSource
import com.qs.camera.beauty.model.XMCommonResultData
import com.qs.camera.beauty.model.XMFeedback

/**
 * 功能描述：提交反馈
 */
class FeedbackRepository(feedbackDataSource: DataSource) {

    val dataSource = feedbackDataSource

    suspend fun feedback(feedback: XMFeedback):XMCommonResultData<String>{
        val data=dataSource.feedback(feedback)
        if (data is XMCommonResultData.Success){

        }
        return data
    }
}
