// Plain stand-in for the ad SDK's LuckSource: loads no ad and reports it closed, so the caller goes on.
package com.gzh.luck.na_and_vi

import android.app.Activity
import android.view.ViewGroup
import com.gzh.luck.listener.YResultCallBack

class LuckSource private constructor(private val callBack: YResultCallBack?) {

    fun load() {
        callBack?.onClose()
    }

    class Builder(activity: Activity, bean: Any?) {
        private var callBack: YResultCallBack? = null

        fun setViewGroup(viewGroup: ViewGroup?): Builder = this
        fun setPreload(preload: Boolean): Builder = this
        fun setType(type: Int): Builder = this
        fun setYResultCallBack(callBack: YResultCallBack?): Builder = apply { this.callBack = callBack }
        fun builder(): LuckSource = LuckSource(callBack)
    }
}
