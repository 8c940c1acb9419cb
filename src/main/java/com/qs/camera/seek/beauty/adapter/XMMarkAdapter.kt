/*
 * Shows watermark template choices, picking one of fifteen row layouts from each item's type and
 * filling the views that layout holds. Every branch draws the selection frame from item.select and
 * sets the item title. Most branches also show a place name, and a few add a date, a slogan or
 * coordinates. Place and coordinates are read from MMKV on every bind rather than kept in the
 * adapter, so a stored value changed elsewhere appears the next time a row is rebound.
 */
package com.qs.camera.seek.beauty.adapter

import android.annotation.SuppressLint
import android.content.Context

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qs.camera.seek.beauty.R
import com.qs.camera.beauty.model.XMMarkMode
import com.qs.camera.beauty.util.XMDateUtils
import com.qs.camera.beauty.util.XMMmkvUtil

/**
 * Passing null to the base class starts the adapter with no data. Items are added later through
 * the base adapter's data methods, and each must report one of the item types registered in init.
 */
class XMMarkAdapter(context: Context) :
    BaseMultiItemQuickAdapter<XMMarkMode, BaseViewHolder>(null) {

    /**
     *
    1：模版类型1
    2：模版类型2
    3：模版类型3
    4：模版类型4
    5：模版类型5
    6：模版类型6
    7：模版类型7
    8：模板类型8
    9：模板类型9
    10：模版类型10
    11：模版类型11
    12：模版类型12
    13：模版类型13
    14：模版类型14
    15：模版类型15
     */
    init {
        // These type numbers must match the itemType values on XMMarkMode items and the cases in
        // convert. A type registered here without its own convert case falls into the else branch.
        addItemType(1, R.layout.item_xm_mark_1)
        addItemType(2, R.layout.item_xm_mark_2)
        addItemType(3, R.layout.item_xm_mark_3)
        addItemType(4, R.layout.item_xm_mark_4)
        addItemType(5, R.layout.item_xm_mark_5)
        addItemType(6, R.layout.item_xm_mark_6)
        addItemType(7, R.layout.item_xm_mark_7)
        addItemType(8, R.layout.item_xm_mark_8)
        addItemType(9, R.layout.item_xm_mark_9)
        addItemType(10, R.layout.item_xm_mark_10)
        addItemType(11, R.layout.item_xm_mark_11)
        addItemType(12, R.layout.item_xm_mark_12)
        addItemType(13, R.layout.item_xm_mark_13)
        addItemType(14, R.layout.item_xm_mark_14)
        addItemType(15, R.layout.item_xm_mark_15)
    }

    private var intentType = 3

    @SuppressLint("SimpleDateFormat", "SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: XMMarkMode) {
        // Branches on the holder's view type, which the base adapter takes from the item's type,
        // so the filling code matches the layout inflated for that row.
        when (holder.itemViewType) {
            1 -> {
                // Resource 0 removes the background, so only a selected item shows the rounded
                // frame, and a recycled view does not keep a frame from its previous item.
                holder.setBackgroundResource(
                    R.id.cl_bg,
                    if (!item.select) 0 else R.drawable.xm_c_corner
                )
                holder.setText(R.id.tv_title, item.title)
                // Reads the stored place name under this key. A null or empty value falls back to
                // the fixed placeholder text, so the location view is given text even before any
                // place has been stored.
                val aoiName = XMMmkvUtil.getString("location_city_aoiname")
                if (aoiName.isNullOrEmpty()) {
                    holder.setText(R.id.tv_location, "我在这里")
                } else {
                    holder.setText(R.id.tv_location, aoiName)
                }
            }
            // Type 2 fills the same title and place views as type 1 and also sets a slogan line.
            2 -> {
                holder.setBackgroundResource(
                    R.id.cl_bg,
                    if (!item.select) 0 else R.drawable.xm_c_corner
                )
                holder.setText(R.id.tv_title, item.title)
                // Builds the slogan from fixed text plus the app name string resource, so changing
                // that resource changes this row.
                holder.setText(R.id.tv_in_slogan, "铭记这一刻- -${context.getString(R.string.app_name)}")
                val aoiName = XMMmkvUtil.getString("location_city_aoiname")
                if (aoiName.isNullOrEmpty()) {
                    holder.setText(R.id.tv_location, "我在这里")
                } else {
                    holder.setText(R.id.tv_location, aoiName)
                }
            }
            // Types 3, 4, 5, 8, 10, 12, 13 and 14 bind exactly what type 1 binds: the frame, the
            // title, and the place name with the same fallback.
            3 -> {
                holder.setBackgroundResource(
                    R.id.cl_bg,
                    if (!item.select) 0 else R.drawable.xm_c_corner
                )
                holder.setText(R.id.tv_title, item.title)
                val aoiName = XMMmkvUtil.getString("location_city_aoiname")
                if (aoiName.isNullOrEmpty()) {
                    holder.setText(R.id.tv_location, "我在这里")
                } else {
                    holder.setText(R.id.tv_location, aoiName)
                }
            }
            4 -> {
                holder.setBackgroundResource(
                    R.id.cl_bg,
                    if (!item.select) 0 else R.drawable.xm_c_corner
                )
                holder.setText(R.id.tv_title, item.title)
                val aoiName = XMMmkvUtil.getString("location_city_aoiname")
                if (aoiName.isNullOrEmpty()) {
                    holder.setText(R.id.tv_location, "我在这里")
                } else {
                    holder.setText(R.id.tv_location, aoiName)
                }
            }
            5 -> {
                holder.setBackgroundResource(
                    R.id.cl_bg,
                    if (!item.select) 0 else R.drawable.xm_c_corner
                )
                holder.setText(R.id.tv_title, item.title)
                val aoiName = XMMmkvUtil.getString("location_city_aoiname")
                if (aoiName.isNullOrEmpty()) {
                    holder.setText(R.id.tv_location, "我在这里")
                } else {
                    holder.setText(R.id.tv_location, aoiName)
                }
            }
            // Type 6 gets only the selection frame and the title, and no stored location is read.
            6 -> {
                holder.setBackgroundResource(
                    R.id.cl_bg,
                    if (!item.select) 0 else R.drawable.xm_c_corner
                )
                holder.setText(R.id.tv_title, item.title)
            }
            // Type 7 shows the title plus a date text that XMDateUtils.currentMonthUp() produces
            // at bind time, so a row bound on a later day can show a different date.
            7 -> {
                holder.setBackgroundResource(
                    R.id.cl_bg,
                    if (!item.select) 0 else R.drawable.xm_c_corner
                )
                holder.setText(R.id.tv_title, item.title)
                holder.setText(R.id.tv_date, XMDateUtils.currentMonthUp())
            }
            8 -> {
                holder.setBackgroundResource(
                    R.id.cl_bg,
                    if (!item.select) 0 else R.drawable.xm_c_corner
                )
                holder.setText(R.id.tv_title, item.title)
                val aoiName = XMMmkvUtil.getString("location_city_aoiname")
                if (aoiName.isNullOrEmpty()) {
                    holder.setText(R.id.tv_location, "我在这里")
                } else {
                    holder.setText(R.id.tv_location, aoiName)
                }
            }
            // Same as type 6: frame and title only.
            9 -> {
                holder.setBackgroundResource(
                    R.id.cl_bg,
                    if (!item.select) 0 else R.drawable.xm_c_corner
                )
                holder.setText(R.id.tv_title, item.title)
            }
            10 -> {
                holder.setBackgroundResource(
                    R.id.cl_bg,
                    if (!item.select) 0 else R.drawable.xm_c_corner
                )
                holder.setText(R.id.tv_title, item.title)
                val aoiName = XMMmkvUtil.getString("location_city_aoiname")
                if (aoiName.isNullOrEmpty()) {
                    holder.setText(R.id.tv_location, "我在这里")
                } else {
                    holder.setText(R.id.tv_location, aoiName)
                }
            }
            // Type 11 adds latitude and longitude views to the usual title and place name.
            11 -> {
                holder.setBackgroundResource(
                    R.id.cl_bg,
                    if (!item.select) 0 else R.drawable.xm_c_corner
                )
                holder.setText(R.id.tv_title, item.title)
                val aoiName = XMMmkvUtil.getString("location_city_aoiname")
                if (aoiName.isNullOrEmpty()) {
                    holder.setText(R.id.tv_location, "我在这里")
                } else {
                    holder.setText(R.id.tv_location, aoiName)
                }
                // Both coordinates are read as strings from MMKV under their own keys, in the same
                // bind as the place name.
                val latitude = XMMmkvUtil.getString("location_city_latitude")
                val longitude = XMMmkvUtil.getString("location_city_longitude")
                // If either coordinate is missing, both views show "--", so one number is never
                // shown alone. For example, a stored latitude with an empty longitude gives "--"
                // in both views.
                if (latitude.isNullOrEmpty() || longitude.isNullOrEmpty()) {
                    holder.setText(R.id.tv_lat, "--")
                    holder.setText(R.id.tv_lon, "--")
                } else {
                    holder.setText(R.id.tv_lat, "$latitude")
                    holder.setText(R.id.tv_lon, "$longitude")
                }
            }
            12 -> {
                holder.setBackgroundResource(
                    R.id.cl_bg,
                    if (!item.select) 0 else R.drawable.xm_c_corner
                )
                holder.setText(R.id.tv_title, item.title)
                val aoiName = XMMmkvUtil.getString("location_city_aoiname")
                if (aoiName.isNullOrEmpty()) {
                    holder.setText(R.id.tv_location, "我在这里")
                } else {
                    holder.setText(R.id.tv_location, aoiName)
                }
            }
            13 -> {
                holder.setBackgroundResource(
                    R.id.cl_bg,
                    if (!item.select) 0 else R.drawable.xm_c_corner
                )
                holder.setText(R.id.tv_title, item.title)
                val aoiName = XMMmkvUtil.getString("location_city_aoiname")
                if (aoiName.isNullOrEmpty()) {
                    holder.setText(R.id.tv_location, "我在这里")
                } else {
                    holder.setText(R.id.tv_location, aoiName)
                }
            }
            14 -> {
                holder.setBackgroundResource(
                    R.id.cl_bg,
                    if (!item.select) 0 else R.drawable.xm_c_corner
                )
                holder.setText(R.id.tv_title, item.title)
                val aoiName = XMMmkvUtil.getString("location_city_aoiname")
                if (aoiName.isNullOrEmpty()) {
                    holder.setText(R.id.tv_location, "我在这里")
                } else {
                    holder.setText(R.id.tv_location, aoiName)
                }
            }
            // Type 15, like types 6 and 9, binds only the frame and the title.
            15 -> {
                holder.setBackgroundResource(
                    R.id.cl_bg,
                    if (!item.select) 0 else R.drawable.xm_c_corner
                )
                holder.setText(R.id.tv_title, item.title)
            }
            else -> {
                holder.setBackgroundResource(
                    R.id.cl_bg,
                    if (!item.select) 0 else R.drawable.xm_c_corner
                )
                holder.setText(R.id.tv_title, item.title)
                val aoiName = XMMmkvUtil.getString("location_city_aoiname")
                if (aoiName.isNullOrEmpty()) {
                    holder.setText(R.id.tv_location, "我在这里")
                } else {
                    holder.setText(R.id.tv_location, aoiName)
                }
            }
        }
    }
}
