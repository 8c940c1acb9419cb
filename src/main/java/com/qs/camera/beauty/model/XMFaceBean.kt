/*
 * Mutable holder of an image string and an isFusion flag that starts false.
 */
package com.qs.camera.beauty.model

class XMFaceBean {
    var image: String? = null
    var isFusion: Boolean = false
}
