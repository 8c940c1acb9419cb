/*
 * Multi-type adapter entry; itemType reads type on every access, so reassigning type changes it.
 * left and top start at -1.
 */
package com.qs.camera.beauty.model

import com.chad.library.adapter.base.entity.MultiItemEntity

class XMMarkMode(type:Int, select:Boolean,title:String) :
    MultiItemEntity {
    var type: Int = type
    var title: String = title
    var select = select
    var left = -1
    var top = -1
    override val itemType: Int
        get() = type

}
