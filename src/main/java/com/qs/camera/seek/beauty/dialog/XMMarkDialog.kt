/*
 * A bottom sheet offering fifteen watermark styles in a three-column grid with single selection.
 * mData is filled in the constructor and handed to XMMarkAdapter in onCreate. Tapping a cell
 * clears every select flag, marks the tapped mode and passes it to
 * OnSelectModeListener.onSelectMode. The off icon clears all flags and calls onRemoveMode. The
 * down icon is the only control that closes the sheet, because back presses and outside touches
 * are disabled.
 */
package com.qs.camera.seek.beauty.dialog

import android.content.Context
import android.os.Bundle
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.qs.camera.seek.beauty.R
import com.qs.camera.seek.beauty.adapter.XMMarkAdapter
import com.qs.camera.beauty.model.XMMarkMode

class XMMarkDialog(context: Context) : BottomSheetDialog(context, R.style.bottom_sheet_dialog) {
    private var listener: OnSelectModeListener? = null
    private var adapter: XMMarkAdapter? = null
    /**
     * Entries start unselected, with ids 1 to 15 in display order; callers may change flags and
     * then call notifyData to redraw.
     */
    var mData: MutableList<XMMarkMode> = mutableListOf()

    init {
        mData.add(XMMarkMode(1, false, "经典时间地点"))
        mData.add(XMMarkMode(2, false, "电子时钟"))
        mData.add(XMMarkMode(3, false, "考勤打卡"))
        mData.add(XMMarkMode(4, false, "会议记录"))
        mData.add(XMMarkMode(5, false, "假日生活"))
        mData.add(XMMarkMode(6, false, "时间水印"))
        mData.add(XMMarkMode(7, false, "专属日历"))
        mData.add(XMMarkMode(8, false, "爱心地点"))
        mData.add(XMMarkMode(9, false, "新闻风"))
        mData.add(XMMarkMode(10, false, "地点水印"))
        mData.add(XMMarkMode(11, false, "经纬度水印"))
        mData.add(XMMarkMode(12, false, "平安喜乐"))
        mData.add(XMMarkMode(13, false, "杂志风"))
        mData.add(XMMarkMode(14, false, "日记本"))
        mData.add(XMMarkMode(15, false, "会议时钟"))
    }

    /**
     * Does nothing before onCreate, because adapter stays null until then.
     */
    fun notifyData() {
        adapter?.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The layout must be in place before the findViewById calls below, which use !! and would
        // throw if a view were missing.
        setContentView(R.layout.qt_bottom_dialog_shuiyin)
        super.onCreate(savedInstanceState)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        findViewById<ImageView>(R.id.iv_off)!!.setOnClickListener {
            listener?.onRemoveMode()
            adapter?.data?.forEach {
                it.select = false
            }
            adapter?.notifyDataSetChanged()
        }
        findViewById<ImageView>(R.id.iv_off_down)!!.setOnClickListener {
            dismiss()
        }
        // Three columns give five rows for the fifteen modes.
        val layoutManager = GridLayoutManager(context, 3)
        findViewById<RecyclerView>(R.id.recycler_view)!!
                .layoutManager = layoutManager
        adapter = XMMarkAdapter(context)
        findViewById<RecyclerView>(R.id.recycler_view)!!
                .adapter = adapter
        // The lambda's adapter parameter shadows the field. For example, tapping position 2 clears
        // all flags, selects id 3 (考勤打卡), reports it and redraws the grid.
        adapter!!.setOnItemClickListener { adapter, _, position ->
            for (item in adapter.data) {
                (item as XMMarkMode).select = false
            }
            val mode = adapter.data[position] as XMMarkMode
            mode.select = true
            listener?.onSelectMode(mode)
            adapter.notifyDataSetChanged()
        }
        // The data is handed over last, after the click handler is attached.
        adapter!!.setNewInstance(mData)
    }

    fun setOnSelectModeListener(onSelectModeListener: OnSelectModeListener) {
        listener = onSelectModeListener
    }

    interface OnSelectModeListener {

        fun onRemoveMode()
        fun onSelectMode(mode: XMMarkMode)
    }

}
