/*
 * Mutable configuration record holding configKey, configValue and lastValues among other fields;
 * Int fields default to 0, String fields to null.
 */
package com.qs.camera.beauty.model

class XMUpdateBean {
    var id :Int = 0
    var lastValues : String? = null
    var configValue : String? = null
    var configKey : String? = null
    var name : String? = null
    var remark : String? = null
    var type :Int= 0
    var channelName : String? = null
    var appSource : String? = null
    var deleted :Int= 0
    var createTime : String? = null
    var updateTime : String? = null
    var status :Int= 0

}
