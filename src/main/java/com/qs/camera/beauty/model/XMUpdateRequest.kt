/*
 * Mutable request record of three nullable strings: channelName, appSource and configKey.
 */
package com.qs.camera.beauty.model

class XMUpdateRequest {
    var channelName:String? = null
    var appSource:String? = null
    var configKey:String? = null
}
