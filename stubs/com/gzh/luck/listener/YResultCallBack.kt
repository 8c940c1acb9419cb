// Plain stand-in for the ad SDK's result callback.
package com.gzh.luck.listener

interface YResultCallBack {
    fun onSuccess()
    fun onClose()
}
