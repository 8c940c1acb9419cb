package com.qs.camera.seek.beauty.model

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * A gallery picture in the chooser's grid; type is its item type, isChecked whether it is picked.
 */
class XMChoosePicBean(var url: String?, var type: Int) : MultiItemEntity {
    var isChecked = false

    override val itemType: Int
        get() = type
}
