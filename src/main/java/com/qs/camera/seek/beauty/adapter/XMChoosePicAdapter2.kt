package com.qs.camera.seek.beauty.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qs.camera.seek.beauty.R
import com.qs.camera.seek.beauty.model.XMChoosePicBean

/**
 * The chooser's picture grid: each picture with its select box (item_choose_picture_select, a
 * child click), marked while the picture is checked. type is the chooser's intent type.
 */
class XMChoosePicAdapter2(data: MutableList<XMChoosePicBean>, var type: Int) :
    BaseMultiItemQuickAdapter<XMChoosePicBean, BaseViewHolder>(data) {

    init {
        addItemType(1, R.layout.item_choose_picture)
        addChildClickViewIds(R.id.item_choose_picture_select)
    }

    override fun convert(holder: BaseViewHolder, item: XMChoosePicBean) {
        Glide.with(context).load(item.url).centerCrop()
            .into(holder.getView<ImageView>(R.id.item_choose_picture_img))
        holder.setImageResource(
            R.id.item_choose_picture_select,
            if (item.isChecked) R.mipmap.xm_x_jc else R.mipmap.xm_x_tj
        )
    }
}
