/*
 * Requests update information through the repository and publishes it for observers. The call runs
 * on the IO dispatcher inside launchUI. A Success result sets mainUpdate, and any other result
 * leaves it unchanged and shows a short toast.
 */
package com.qs.camera.beauty.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.repository.MainRepository
import androidx.lifecycle.MutableLiveData
import com.qs.camera.beauty.model.XMCommonResultData
import com.qs.camera.beauty.model.XMUpdateBean
import com.qs.camera.beauty.model.XMUpdateRequest
import com.qs.camera.beauty.util.XMToastUtils
import com.qs.camera.beauty.viewmodel.base.BaseViewModel

class MainViewModel(private val mainRepository: MainRepository) : BaseViewModel() {

    val mainUpdate = MutableLiveData<XMUpdateBean>()

    fun getMainUpdate(body: XMUpdateRequest) = launchUI {
        val data = withContext(Dispatchers.IO) { mainRepository.getUpdate(body) }
        when (data) {
            is XMCommonResultData.Success -> mainUpdate.value = data.data
            else -> {
                // Every non-Success result, whatever its cause, shows this same already-up-to-date
                // message.
                XMToastUtils.showShort("您已是最新版本")
            }
        }
    }
}
