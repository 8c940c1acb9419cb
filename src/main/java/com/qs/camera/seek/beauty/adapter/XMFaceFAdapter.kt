/*
 * Binds a list of XMFaceBean items into rounded thumbnail cells, each with a numbered label and a
 * highlight on one chosen row. The chosen index lives only in choosePosition. setChooseEffect
 * stores it without redrawing, so the caller must refresh rows before convert can show the new
 * highlight.
 */
package com.qs.camera.seek.beauty.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qs.camera.seek.beauty.R
import com.qs.camera.beauty.model.XMFaceBean
import com.qs.camera.beauty.util.XMBase64Util
import com.qs.camera.beauty.util.XMCornerTransform

class XMFaceFAdapter : BaseQuickAdapter<XMFaceBean, BaseViewHolder>(R.layout.item_xm_x_b) {
    /**
     * Starts at 0, so the first row is highlighted until another position is set.
     */
    var choosePosition = 0
    /**
     * Computes dp times screen density plus 0.5; at density 3, 10 dp gives 30.5 pixels for the
     * corner radius.
     */
    fun dip2px(context: Context, dpValue: Int): Float {
        val scale = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f)
    }

    fun setChooseEffect(position: Int) {
        choosePosition = position
    }

    fun getChooseEffectPosition(): Int {
        return choosePosition
    }

    override fun convert(holder: BaseViewHolder, item: XMFaceBean) {
        val transform = XMCornerTransform(context, dip2px(context, 10))
        transform.setExceptCorner(false, false, false, false)
        // Items flagged isFusion carry their picture as a Base64 string that is decoded here; all
        // other items show one fixed image.
        if (item.isFusion) {
            Glide.with(context).load(XMBase64Util.decode(item.image)).centerCrop().transform(transform)
                    .into(holder.getView<ImageView>(R.id.iv_fq_body))
        } else {
            Glide.with(context).load(R.mipmap.xm_q_f_ic).centerCrop().transform(transform)
                    .into(holder.getView<ImageView>(R.id.iv_fq_body))
        }

        // The label number is the position plus one, so the first row reads 1.
        holder.getView<TextView>(R.id.tv_fq_name).text = "融合图${holder.adapterPosition + 1}"
        if (choosePosition == holder.adapterPosition) {
            holder.setBackgroundResource(R.id.iv_x_b_choose, R.drawable.xm_c_l_bg)
        } else {
            holder.setBackgroundResource(
                R.id.iv_x_b_choose, R.color.transparent)
        }
    }

}
