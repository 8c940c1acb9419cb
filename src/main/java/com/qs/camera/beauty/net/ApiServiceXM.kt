package com.qs.camera.beauty.net

import com.qs.camera.beauty.model.XMAgreementConfig
import retrofit2.http.GET

/**
 * The calls made through RetrofitClientXM: type 2, the backend; type 3, the AI image API.
 */
interface ApiServiceXM {

    @GET("agreement/config")
    suspend fun getAgreementConfig(): CommonResultXM<List<XMAgreementConfig>>
}
