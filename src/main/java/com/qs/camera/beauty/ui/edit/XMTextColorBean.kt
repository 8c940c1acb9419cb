/*
 * Holds one text colour option: a colour string and whether it is currently selected.
 */
package com.qs.camera.beauty.ui.edit

class XMTextColorBean {
    var colorStr: String? = null
    var isSelect: Boolean? = false

    constructor(isSelect: Boolean?, colorStr: String?) {
        this.isSelect = isSelect
        this.colorStr = colorStr
    }

    constructor() {}
}
