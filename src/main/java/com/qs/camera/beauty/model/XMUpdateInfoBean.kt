/*
 * Mutable update-info record; all four fields are nullable strings, mustUpdate included.
 */
package com.qs.camera.beauty.model

class XMUpdateInfoBean {
    var versionBody:String? = null
    var versionId:String? = null
    var downloadUrl:String? = null
    var mustUpdate:String? = null
}
