/*
 * Shows one centre-cropped picture per string item, passing the string straight to Glide as the
 * image source. The same fallback image shows while the picture loads and if loading fails.
 */
package com.qs.camera.seek.beauty.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qs.camera.seek.beauty.R

class XMPuzzleAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_xm_puzzle) {
    override fun convert(holder: BaseViewHolder, item: String) {
        val options = RequestOptions().centerCrop().error(R.mipmap.glide_error_img)
            .placeholder(R.mipmap.glide_error_img)
        Glide.with(context).load(item).apply(options)
            .into(holder.getView<ImageView>(R.id.iv_p_p))
    }

}
