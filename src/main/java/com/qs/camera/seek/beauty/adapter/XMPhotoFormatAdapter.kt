/*
 * Lists album photos. Each row shows the image loaded from its path, its name, its format, and the
 * file's last-modified time as formatted by XMDateUtils.
 */
package com.qs.camera.seek.beauty.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qs.camera.seek.beauty.R
import com.qs.camera.beauty.model.PhotoAlbumBean
import com.qs.camera.beauty.util.XMDateUtils

import java.io.File

class XMPhotoFormatAdapter(var mcontext: Context) :
    BaseQuickAdapter<PhotoAlbumBean, BaseViewHolder>(R.layout.item_xm_photo) {

    @SuppressLint("SimpleDateFormat")
    override fun convert(holder: BaseViewHolder, item: PhotoAlbumBean) {
        val photoIV = holder.getView<ImageView>(R.id.iv_photo)
        // Loads with the context given to the constructor, not the adapter's own context.
        Glide.with(mcontext).load(item.path).into(photoIV)

        holder.setText(R.id.tv_pph_title, item.name)
        holder.setText(R.id.tv_version, item.format)
        // Reads the file's modification time on every bind, from the same path as the image.
        holder.setText(R.id.tv_time, XMDateUtils.getFileLastModifiedTime(File(item.path)))
    }
}
