/*
 * Binds XMTextColorBean items into colour swatches: each card is filled with the parsed colour,
 * and the iv_select check mark is visible only for the selected entry.
 */
package com.qs.camera.beauty.ui.edit

import android.content.Context
import android.graphics.Color
import androidx.cardview.widget.CardView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qs.camera.seek.beauty.R

class XMTextColorSelectAdapter : BaseQuickAdapter<XMTextColorBean, BaseViewHolder>(R.layout.qt_item_textcolor_select) {
    override fun convert(holder: BaseViewHolder, item: XMTextColorBean) {
        val cardView: CardView = holder.getView(R.id.card_view);
        // colorStr must be a form Color.parseColor accepts, such as "#RRGGBB"; otherwise it
        // throws.
        cardView.setCardBackgroundColor(Color.parseColor(item.colorStr))
        // The !! makes a non-null isSelect a precondition for every bound bean.
        val isSelect: Boolean = item.isSelect!!
        holder.setVisible(R.id.iv_select,isSelect)
    }

    fun dip2px(context: Context, dpValue: Int): Float {
        val scale = context.resources.displayMetrics.density
        return dpValue * scale + 0.5f
    }
}
