package com.qs.camera.beauty.model

class XMFeedback {
    var deviceId:String? = null  //设备id
    var appSource:String? = null // 应用来源
    /**
     * Defaults to 1 when not set; the other fields start null.
     */
    var feedbackType: Int = 1 //反馈类型
    var content:String? = null //内容描述
    var appVersion:String? = null //当前反馈的app版本
    var contactInformation:String? = null //联系方式
}
