/*
 * Mutable pair of a log_id and an image string, both null by default.
 */
package com.qs.camera.beauty.model

class XMComicBean {
    var log_id: Long? = null
    var image: String? = null
}
