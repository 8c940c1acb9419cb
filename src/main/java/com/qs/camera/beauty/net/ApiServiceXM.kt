package com.qs.camera.beauty.net

import com.qs.camera.beauty.model.XMAgreementConfig
import com.qs.camera.beauty.model.XMFeedback
import com.qs.camera.beauty.model.XMUpdateBean
import com.qs.camera.beauty.model.XMUpdateRequest
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * The calls made through RetrofitClientXM: type 2, the backend; type 3, the AI image API.
 */
interface ApiServiceXM {

    @GET("agreement/config")
    suspend fun getAgreementConfig(): CommonResultXM<List<XMAgreementConfig>>

    @POST("config/update")
    suspend fun getUpdate(@Body request: XMUpdateRequest): CommonResultXM<XMUpdateBean>

    @POST("feedback/add")
    suspend fun feedback(@Body feedback: XMFeedback): CommonResultXM<String>
}
