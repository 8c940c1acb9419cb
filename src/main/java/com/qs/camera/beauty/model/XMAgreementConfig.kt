/*
 * Mutable holder of agreement settings; every field starts null, protocolType included.
 */
package com.qs.camera.beauty.model

class XMAgreementConfig {
    var channel: String? = null
    var appSource: String? = null
    var protocolType:Int? = null
    var protocolUrl: String? = null
}
