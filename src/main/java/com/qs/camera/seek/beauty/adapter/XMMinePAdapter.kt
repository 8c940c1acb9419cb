/*
 * Shows saved pictures in a grid. In edit mode each picture also carries a marker showing whether
 * it is picked for deletion. Picks live in a map from adapter position to Boolean, which callers
 * read and change through the accessor methods. None of the setters refresh rows, so callers must
 * notify the adapter after changing isEdit or a pick.
 */
package com.qs.camera.seek.beauty.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qs.camera.seek.beauty.R
import com.qs.camera.beauty.model.XMMinePicBean

import java.io.File

class XMMinePAdapter(context: Context, dataList: List<XMMinePicBean>) :
    BaseQuickAdapter<XMMinePicBean, BaseViewHolder>(R.layout.item_xm_mine_p) {

    var isEdit = false
    /**
     * Keys are adapter positions, not picture identities, so after rows are removed or moved a key
     * refers to whatever picture now sits at that position. An absent key and false both mean not
     * picked.
     */
    private val chooseDeletePicture = mutableMapOf<Int, Boolean>()

    fun deleteChooseDeletePicture(key: Int) {
        chooseDeletePicture.remove(key)
    }

    fun setAllPictureNoChoose() {
        chooseDeletePicture.clear()
    }

    /**
     * Returns the live map rather than a copy, so changes made through it show on the next bind.
     */
    fun getChooseDeletePicture(): MutableMap<Int, Boolean> {
        return chooseDeletePicture
    }

    fun setChooseDeletePicture(index: Int, value: Boolean) {
        chooseDeletePicture[index] = value
    }

    fun getIsEdit(): Boolean {
        return isEdit
    }

    fun isEdit(isEdit: Boolean) {
        this.isEdit = isEdit
    }

    override fun convert(holder: BaseViewHolder, item: XMMinePicBean) {
        // When the file does not exist, the row shows the error image and no marker.
        if (File(item.picUrl).exists()) {
            val options = RequestOptions().centerCrop()
                .error(R.mipmap.glide_error_img).placeholder(R.mipmap.glide_error_img)
            Glide.with(context).load(item.picUrl).apply(options)
                .into(holder.getView<ImageView>(R.id.iv_p))
            if (getIsEdit()) {
                val ivLc = holder.getView<ImageView>(R.id.iv_lc)
                ivLc.visibility = View.VISIBLE
                // The marker shows xm_x_jc when the entry is true, and xm_x_tj when the entry is
                // false or the key is absent.
                if (chooseDeletePicture.containsKey(holder.adapterPosition)) {
                    if (chooseDeletePicture[holder.adapterPosition]!!) {
                        Glide.with(context).load(context.resources.getDrawable(R.mipmap.xm_x_jc)).into(
                            ivLc)
                    } else {
                        Glide.with(context).load(context.resources.getDrawable(R.mipmap.xm_x_tj)).into(
                            ivLc)
                    }
                } else {
                    Glide.with(context).load(context.resources.getDrawable(R.mipmap.xm_x_tj)).into(
                        ivLc)
                }
            } else {
                // Outside edit mode the marker is set to GONE, so it takes no space in the cell.
                holder.getView<ImageView>(R.id.iv_lc).visibility = View.GONE
            }
        } else {
            holder.setImageResource(R.id.iv_p, R.mipmap.glide_error_img)
            holder.getView<ImageView>(R.id.iv_lc).visibility = View.GONE
        }
    }


}
