/*
 * Serializable record of a picture's time and URL strings, both null by default.
 */
package com.qs.camera.beauty.model

import java.io.Serializable

class XMMinePicBean :Serializable{
    var picTime:String? = null
    var picUrl:String? = null
}
