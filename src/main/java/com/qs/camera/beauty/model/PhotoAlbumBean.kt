/*
 * Mutable holder for one album entry; text fields start null, isChoose starts false and
 * isShowChoose starts true.
 */
package com.qs.camera.beauty.model

class PhotoAlbumBean {
    var path: String? = null
    var name: String? = null
    var time: String? = null
    var format: String? = null
    var isChoose: Boolean = false
    var isShowChoose:Boolean = true
}
