/*
 * A bottom sheet that can't be cancelled and shows fifteen marks in a three-column grid, with at
 * most one selected. Picking a cell clears every flag, marks that cell and passes its mode to the
 * listener. The off icon reports the removal and clears all flags, and the down icon is the only
 * control that closes the sheet.
 */
package com.qs.camera.beauty.dialog

import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.qs.camera.beauty.R
import com.qs.camera.seek.beauty.adapter.XMMarkAdapter
import com.qs.camera.beauty.model.XMMarkMode

class XMMarkDialog(context: Context) :
    BottomSheetDialog(context, R.style.bottom_sheet_dialog) {


    /**
     * Null until onCreate runs, so notifyData does nothing before then.
     */
    private var adapter: XMMarkAdapter? = null
    private var mData: MutableList<XMMarkMode> =
        ArrayList()
    private var listener: OnSelectModeListener? = null


    /**
     * Ids run from 1 to 15 in list order and all start unselected; the flags stay on these objects
     * between showings of the same dialog.
     */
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


    fun notifyData() {
        adapter?.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        setContentView(R.layout.qt_bottom_dialog_shuiyin)
        super.onCreate(savedInstanceState)
        // With both set to false, back presses and outside taps leave the sheet open.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        findViewById<ImageView>(R.id.iv_off)!!
            .setOnClickListener {
                listener?.onRemoveMode()
                // Flags are cleared through the adapter's list, then the grid is redrawn so no
                // cell shows as chosen.
                adapter?.data?.let { data ->
                    for (o in data) {
                        o.select = false
                    }
                }
                adapter?.notifyDataSetChanged()
            }

        findViewById<ImageView>(R.id.iv_off_down)!!
            .setOnClickListener {
               dismiss()
            }


        // Three columns, so the fifteen modes fill five rows.
        val manager = GridLayoutManager(context, 3)
        findViewById<RecyclerView>(R.id.recycler_view)!!.layoutManager = manager
        adapter = XMMarkAdapter(context)
        findViewById<RecyclerView>(R.id.recycler_view)!!.adapter = adapter
        adapter?.setOnItemClickListener { adapter, _, position ->

            for (mode in adapter.data) {
                (mode as XMMarkMode).select=false
            }

            // Example: tapping position 2 selects the mode with id 3, after the loop above has
            // cleared every other flag.
            val mark=adapter.data[position] as XMMarkMode
            mark.select=true
            listener?.onSelectMode(mark)
            adapter.notifyDataSetChanged()



        }
        adapter?.setNewInstance(mData)


    }

    fun setOnSelectModeListener(listener: OnSelectModeListener) {
        this.listener = listener
    }


    interface OnSelectModeListener {
        fun onSelectMode(mode: XMMarkMode?)
        fun onRemoveMode()
    }
}
