package com.qs.camera.beauty.net

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit with Gson for one server: type 2 is the backend, type 3 the AI image API. The base URL
 * is the system property "xm.server.<type>", else a port on this machine (8702, 8703).
 */
class RetrofitClientXM(type: Int) {

    @JvmField
    val service: ApiServiceXM = Retrofit.Builder()
        .baseUrl(System.getProperty("xm.server.$type") ?: "http://127.0.0.1:${8700 + type}/")
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ApiServiceXM::class.java)

    fun getService(): ApiServiceXM = service
}
