/*
 * Binds each picked picture path into a centre-cropped thumbnail through Glide. A delete tap hands
 * the item's current position to the one registered listener.
 */
package com.qs.camera.seek.beauty.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qs.camera.seek.beauty.R

/**
 * The strip of picked pictures; each one's delete button reports its position.
 */
class XMCheckedPicAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_checked_picture) {

    /**
     * Taps before a listener is set are ignored.
     */
    private var listener: OnDeleteButtonListener? = null

    fun setOnDeleteButtonListener(listener: OnDeleteButtonListener) {
        this.listener = listener
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        Glide.with(context).load(item).centerCrop()
            .into(holder.getView<ImageView>(R.id.item_checked_picture_img))
        // The position is read when the tap happens, not at bind time, so it follows later moves.
        // It can be RecyclerView.NO_POSITION (-1) while a removal is still pending.
        holder.getView<ImageView>(R.id.item_checked_picture_delete).setOnClickListener {
            listener?.delete(holder.adapterPosition)
        }
    }

    interface OnDeleteButtonListener {
        fun delete(position: Int)
    }
}
