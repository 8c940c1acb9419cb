/*
 * Wraps every backend call in XMCommonResultData, so callers never get a raw answer or a thrown
 * exception. Both public calls go through call(), which runs the request on the type 2 client and
 * sorts the outcome into one of three results.
 */
package app.repository.datasource

import com.qs.camera.beauty.model.XMCommonResultData
import com.qs.camera.beauty.model.XMFeedback
import com.qs.camera.beauty.model.XMUpdateBean
import com.qs.camera.beauty.model.XMUpdateRequest
import com.qs.camera.beauty.net.CommonResultXM
import com.qs.camera.beauty.net.RetrofitClientXM

/**
 * The backend's calls (RetrofitClientXM(2)): Success when it answers code 200 with data,
 * ErrorMessage for any other answer, Error when the call fails.
 */
class DataSource {

    private val service = RetrofitClientXM(2).service

    suspend fun feedback(feedback: XMFeedback): XMCommonResultData<String> = call { service.feedback(feedback) }

    suspend fun getUpdate(request: XMUpdateRequest): XMCommonResultData<XMUpdateBean> = call { service.getUpdate(request) }

    private suspend fun <T : Any> call(request: suspend () -> CommonResultXM<T>): XMCommonResultData<T> = try {
        val result = request()
        val data = result.data
        // Both checks are needed. Code 200 with null data still gives ErrorMessage("code 200"),
        // and code 500 gives "code 500".
        if (result.code == 200 && data != null) XMCommonResultData.Success(data)
        else XMCommonResultData.ErrorMessage("code ${result.code}")
    } catch (e: Exception) {
        XMCommonResultData.Error(e)
    }
}
