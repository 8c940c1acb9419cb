package com.qs.camera.beauty.net

import com.qs.camera.beauty.model.XMAgreementConfig
import com.qs.camera.beauty.model.XMComicBean
import com.qs.camera.beauty.model.XMFeedback
import com.qs.camera.beauty.model.XMUpdateBean
import com.qs.camera.beauty.model.XMUpdateRequest
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * The calls made through RetrofitClientXM: type 2, the backend; type 3, the AI image API.
 */
interface ApiServiceXM {

    @GET("agreement/config")
    suspend fun getAgreementConfig(): CommonResultXM<List<XMAgreementConfig>>

    // The AI image API: each call sends the picture as Base64 "image" with "access_token" (and its
    // options) as a form, and answers the computed picture as Base64 with a log_id.
    @FormUrlEncoded
    @POST("image/colourize")
    suspend fun getColourize(@FieldMap map: MutableMap<String, Any>): XMComicBean

    @FormUrlEncoded
    @POST("image/contrast_enhance")
    suspend fun getContrastEnhance(@FieldMap map: MutableMap<String, Any>): XMComicBean

    @FormUrlEncoded
    @POST("image/dehaze")
    suspend fun getDehaze(@FieldMap map: MutableMap<String, Any>): XMComicBean

    @FormUrlEncoded
    @POST("image/selfie_anime")
    suspend fun getSelfieAnime(@FieldMap map: MutableMap<String, Any>): XMComicBean

    @FormUrlEncoded
    @POST("image/style_trans")
    suspend fun getStyleTrans(@FieldMap map: MutableMap<String, Any>): XMComicBean

    @FormUrlEncoded
    @POST("image/txlshf")
    suspend fun getTXLSHF(@FieldMap map: MutableMap<String, Any>): XMComicBean

    @FormUrlEncoded
    @POST("image/txwsfd")
    suspend fun getTXWSFD(@FieldMap map: MutableMap<String, Any>): XMComicBean
    @POST("config/update")
    suspend fun getUpdate(@Body request: XMUpdateRequest): CommonResultXM<XMUpdateBean>

    @POST("feedback/add")
    suspend fun feedback(@Body feedback: XMFeedback): CommonResultXM<String>
}
