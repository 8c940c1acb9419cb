package com.qs.camera.beauty.model

import QA0COBQA0CQA0C.QAQA0C1D.QA0C0C0COBQA1D.QA0C0C0COBQA1D.QA0C0C0COBQA1D.OBOBOBQAQA1D.QA0C0C0COBQA1D

class XMMarkMode(type:Int, select:Boolean,title:String) :
    QA0C0C0COBQA1D {
    var type: Int = type
    var title: String = title
    var select = select
    var left = -1
    var top = -1
    /**
     * Returns the current type, so reassigning type changes the item type.
     */
    override fun getItemType(): Int {
        return type
    }

}
