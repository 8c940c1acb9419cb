/*
 * Binds a list of drawable resource IDs, one per item, by setting each ID as the iv_sticker image.
 * dip2px converts dp to pixels, so 10 dp at density 2.0 gives 20.5.
 */
package com.qs.camera.beauty.ui.edit

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qs.camera.seek.beauty.R

class XMStickerSelectAdapter : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.qt_item_sticker_select) {
    override fun convert(holder: BaseViewHolder, item: Int) {
        holder.setImageResource(R.id.iv_sticker, item)
    }

    fun dip2px(context: Context, dpValue: Int): Float {
        val scale = context.resources.displayMetrics.density
        return dpValue * scale + 0.5f
    }
}
