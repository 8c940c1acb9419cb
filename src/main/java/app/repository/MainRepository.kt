/*
 * Requests update information by forwarding an XMUpdateRequest to the DataSource and returning the
 * resulting XMCommonResultData<XMUpdateBean> unchanged, whether success or failure.
 */
package app.repository

import app.repository.datasource.DataSource
import com.qs.camera.beauty.model.XMCommonResultData
import com.qs.camera.beauty.model.XMUpdateBean
import com.qs.camera.beauty.model.XMUpdateRequest

/**
 * 功能描述：请求更新的
 */
class MainRepository(mainDatasource: DataSource) {

    val dataSource = mainDatasource

    suspend fun getUpdate(request: XMUpdateRequest):XMCommonResultData<XMUpdateBean>{
        val data=dataSource.getUpdate(request)
        if (data is XMCommonResultData.Success){

        }
        return data
    }

}
