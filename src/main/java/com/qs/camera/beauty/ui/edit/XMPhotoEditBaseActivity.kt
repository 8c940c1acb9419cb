/*
 * Hosts a single-mode photo editor whose mode, read from the launching intent into editType, picks
 * one of four setups: text on a crop view (1), stickers (2), freehand painting (3) or watermark
 * (4). initV reads the intent, wires the shared buttons, then shows only the chosen mode's view
 * and bottom bar and hands imagePath to that view in a posted block. The init block builds the
 * color and sticker lists at construction. The color beans carry the selection state that the
 * pickers change in place. save() and addMark() branch on the same editType: save pulls the edited
 * bitmap from the active view, stores it, asks the media scanner to index it and closes the
 * activity. addMark replaces the crop view's image with a saved, watermarked copy.
 */
package com.qs.camera.beauty.ui.edit

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.ext.addWatermark

import com.qs.camera.beauty.ui.base.XMBaseActivity
import com.qs.camera.beauty.util.XMFileUtils
import com.qs.camera.beauty.util.XMMmkvUtil
import com.qs.camera.beauty.util.XMRxUtils
import com.qs.camera.beauty.util.XMStatusBarUtil
import com.qs.camera.beauty.util.XMToastUtils
import com.qs.camera.seek.beauty.R

import org.jetbrains.anko.sdk27.coroutines.onSeekBarChangeListener

/**
 * Overrides the initD, initV and setLayoutId hooks of XMBaseActivity. The mode views are looked up
 * by id on every use rather than cached, so each handler reads the current view.
 */
class XMPhotoEditBaseActivity : XMBaseActivity() {
    /**
     * Edit mode, 1 to 4. It stays 1 until initV copies the "edit_type" extra, whose own default is
     * also 1. Any other value runs no branch of the when in initV, so every panel keeps its layout
     * default.
     */
    var editType: Int = 1
    /**
     * Source image string from the "imageUri" extra. It is passed unchanged to the setImagePath of
     * whichever view the mode uses.
     */
    var imagePath = ""
    override fun initD() {
    }

    override fun setLayoutId(): Int {
        return R.layout.qt_activity_photo_edit
    }

    /**
     * Called from the watermark dialog with the crop view's current bitmap. The crop view reloads
     * from the saved file, not from waterBitmap. That is why waterBitmap can be recycled right
     * after the save call even though the posted block runs later. It always returns true, and the
     * caller ignores the result.
     */
    fun addMark(bitmap: Bitmap, name: String): Boolean {
        val waterBitmap = addWatermark(this@XMPhotoEditBaseActivity, bitmap, name)
        // The source bitmap is recycled once the watermarked copy exists.
        bitmap.recycle()
        // Writes the watermarked image to storage. The crop view reloads the returned value, so
        // later edits and saves start from the watermarked copy.
        val saveUri = XMFileUtils.saveBitmap(waterBitmap, this@XMPhotoEditBaseActivity)
        // Posted so that editType and then the new image are set on a later main-thread pass, in
        // the same order initV uses.
        findViewById<XMCropView>(R.id.crop_view).post {
            findViewById<XMCropView>(R.id.crop_view).setEditType(editType)
            findViewById<XMCropView>(R.id.crop_view).setImagePath(saveUri)
        }
        waterBitmap.recycle()
        return true
    }

    /**
     * Drawable resource ids shown by the mode 2 sticker picker. The init block fills it with 30
     * entries.
     */
    var stickerDatas = mutableListOf<Int>()
    /**
     * Colors shared by the text color picker (modes 1 and 4) and the paint color picker (mode 3).
     * Only one mode runs per activity, so one list serves all of them. Exactly one bean has
     * isSelect true at a time, starting with the first.
     */
    var colorDatas = mutableListOf<XMTextColorBean>()
    /**
     * Adds a sticker by resource id. A false return from addResourceId means the view refused it,
     * and the toast text states a limit of 10.
     */
    private fun addSticker(it: Int) {
        val res = findViewById<XMStickerView>(R.id.sticker_view).addResourceId(it)
        if (!res) {
            XMToastUtils.showLong("最多添加10张贴图")
        }
    }

    /**
     * Saving depends on editType: modes 1 and 4 read crop_view, 2 reads sticker_view, 3 reads
     * draw_paint_view. On success the bitmap and view are recycled and the activity finishes. A
     * null bitmap shows a failure toast and keeps the editor open. Any other editType saves
     * nothing.
     */
    private fun save() {
        if (editType == 1) {
            val bitmap = findViewById<XMCropView>(R.id.crop_view).getCropBitmap()
            bitmap?.let {
                // Stores the bitmap before recycling it, because saveBitmapAlbum still reads it.
                // The view is recycled only after the bitmap it produced has been stored.
                saveBitmapAlbum(it)
                bitmap.recycle()
                findViewById<XMCropView>(R.id.crop_view).recycle()
                XMToastUtils.showLong("保存成功")
                finish()
            } ?: XMToastUtils.showLong("保存失败了")
        } else if (editType == 2) {
            val bitmap = findViewById<XMStickerView>(R.id.sticker_view).getCropBitmap()
            bitmap?.let {
                saveBitmapAlbum(it)
                bitmap.recycle()
                findViewById<XMStickerView>(R.id.sticker_view).recycle()
                XMToastUtils.showLong("保存成功")
                finish()
            } ?: XMToastUtils.showLong("保存失败了")
        } else if (editType == 3) {
            val bitmap = findViewById<XMDrawPaintView>(R.id.draw_paint_view).getCropBitmap()
            bitmap?.let {
                saveBitmapAlbum(it)
                bitmap.recycle()
                findViewById<XMDrawPaintView>(R.id.draw_paint_view).recycle()
                XMToastUtils.showLong("保存成功")
                finish()
            } ?: XMToastUtils.showLong("保存失败了")
        } else if (editType == 4) {
            // Mode 4 saves exactly like mode 1, from the crop view, so a watermark added through
            // addMark is part of the result.
            val bitmap = findViewById<XMCropView>(R.id.crop_view).getCropBitmap()
            bitmap?.let {
                saveBitmapAlbum(it)
                bitmap.recycle()
                findViewById<XMCropView>(R.id.crop_view).recycle()
                XMToastUtils.showLong("保存成功")
                finish()
            } ?: XMToastUtils.showLong("保存失败了")
        }
    }

    private fun saveBitmapAlbum(bitmap: Bitmap) {
        //保存Bitmap
        val path = XMFileUtils.saveBitmap(bitmap, this)
        try {
            //通知系统相册刷新
            sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://$path")
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sets up in order: status bar, intent extras, shared buttons, then the branch for editType.
     * The extras must be read before any branch, because the posted setImagePath calls and the
     * click handlers read imagePath and editType.
     */
    override fun initV(savedInstanceState: Bundle?) {
        // The top bar id comes from com.qs.camera.beauty.R, not from the imported R used
        // everywhere else in this class.
        val stateLayout: RelativeLayout = findViewById(com.qs.camera.beauty.R.id.rl_top)
        XMStatusBarUtil.setPaddingSmart(this, stateLayout)
        XMStatusBarUtil.darkMode(this)
        editType = intent.getIntExtra("edit_type", 1)
        // A missing "imageUri" extra makes the !! throw, so every launcher must supply it.
        imagePath = intent.getStringExtra("imageUri")!!
        // The save, confirm, clear and watermark taps all go through XMRxUtils.doubleClick; back
        // uses a plain click listener.
        XMRxUtils.doubleClick(findViewById<View>(R.id.tv_save), object : XMRxUtils.OnEvent {
            override fun onEventClick() {
                save()
            }
        })
        XMRxUtils.doubleClick(findViewById<View>(R.id.iv_sure), object : XMRxUtils.OnEvent {
            override fun onEventClick() {
                // Confirm applies the typed text only in modes 1 and 4, where the crop view is
                // shown. An empty field is ignored.
                if (editType == 1 || editType == 4) {
                    val text = findViewById<EditText>(R.id.et_text_content).text.toString()
                    if (text.isNotEmpty()) {
                        findViewById<XMCropView>(R.id.crop_view).setText(text)
                    }
                }
            }
        })
        XMRxUtils.doubleClick(findViewById<View>(R.id.iv_clear), object : XMRxUtils.OnEvent {
            override fun onEventClick() {
                // Clear also needs a non-empty field, so with an empty field clearAll is never
                // reached, even if the crop view holds text.
                if (editType == 1 || editType == 4) {
                    val text = findViewById<EditText>(R.id.et_text_content).text.toString()
                    if (text.isNotEmpty()) {
                        findViewById<XMCropView>(R.id.crop_view).clearAll()
                    }
                }
            }
        })
        // Back closes the editor without saving.
        findViewById<View>(R.id.iv_back).setOnClickListener {
            finish()
        }
        XMRxUtils.doubleClick(findViewById<View>(R.id.tv_wate_matermark), object : XMRxUtils.OnEvent {
            override fun onEventClick() {
                // The dialog's confirm callback receives the entered content, which becomes the
                // watermark text.
                val dialog = XMEditContentDialog(this@XMPhotoEditBaseActivity, "添加水印")
                dialog.setConfirmListen(object : XMEditContentDialog.OnClickListen {
                    override fun onClickConfirm(content: String) {
                        val bitmap = findViewById<XMCropView>(R.id.crop_view).getCropBitmap()
                        // A null crop bitmap returns from the callback and leaves the image
                        // unchanged.
                        addMark(bitmap ?: return, content)
                    }
                })
                dialog.show()
            }
        })
        // Each branch shows its own view and bottom bar and hides the others. Every visibility is
        // set explicitly, so the result does not depend on layout defaults.
        when (editType) {
            1 -> {
                findViewById<View>(R.id.rl_bottom_1).visibility = View.VISIBLE
                findViewById<XMCropView>(R.id.crop_view).visibility = View.VISIBLE
                findViewById<XMStickerView>(R.id.sticker_view).visibility = View.GONE
                findViewById<View>(R.id.rl_bottom_2).visibility = View.GONE
                findViewById<XMDrawPaintView>(R.id.draw_paint_view).visibility = View.GONE
                findViewById<View>(R.id.rl_bottom_3).visibility = View.GONE
                findViewById<TextView>(R.id.tv_title).text = "文字"
                // setEditType runs before setImagePath in the posted block, so the view has its
                // mode before the image arrives.
                findViewById<XMCropView>(R.id.crop_view).post {
                    findViewById<XMCropView>(R.id.crop_view).setEditType(editType)
                    findViewById<XMCropView>(R.id.crop_view).setImagePath(imagePath)
                }
                val layoutManager = LinearLayoutManager(this)
                layoutManager.orientation = LinearLayoutManager.HORIZONTAL
                findViewById<RecyclerView>(R.id.recycler_view).setLayoutManager(layoutManager)
                val adapter = XMTextColorSelectAdapter()
                findViewById<RecyclerView>(R.id.recycler_view).setAdapter(adapter)
                // Single-select: tapping the already selected color does nothing. Otherwise every
                // bean is cleared, the tapped one is set, its colorStr is applied and the list is
                // redrawn. For example, tapping position 2 while 0 is selected leaves only index 2
                // true and sets the text color "#FF7C4A".
                adapter.setOnItemClickListener { adapter, view, position ->
                    val dto = adapter.data[position] as XMTextColorBean
                    // isSelect is nullable. The !! relies on every bean being built with a value,
                    // as the init block does.
                    val select = dto.isSelect!!
                    if (!select) {
                        adapter.data.forEach {
                            (it as XMTextColorBean).isSelect = false
                        }
                        dto.isSelect = true
                        findViewById<XMCropView>(R.id.crop_view).setTextColor(dto.colorStr)
                        adapter.notifyDataSetChanged()
                    }
                }
                adapter.setNewInstance(colorDatas)
            }
            2 -> {
                findViewById<View>(R.id.rl_bottom_1).visibility = View.GONE
                findViewById<XMCropView>(R.id.crop_view).visibility = View.GONE
                findViewById<XMStickerView>(R.id.sticker_view).visibility = View.VISIBLE
                findViewById<View>(R.id.rl_bottom_2).visibility = View.VISIBLE
                findViewById<XMDrawPaintView>(R.id.draw_paint_view).visibility = View.GONE
                findViewById<View>(R.id.rl_bottom_3).visibility = View.GONE
                findViewById<TextView>(R.id.tv_title).text = "贴纸"
                findViewById<XMStickerView>(R.id.sticker_view).post {
                    findViewById<XMStickerView>(R.id.sticker_view).setImagePath(imagePath)
                }
                val layoutManager = LinearLayoutManager(this)
                layoutManager.orientation = LinearLayoutManager.HORIZONTAL
                findViewById<RecyclerView>(R.id.recycler_view2).setLayoutManager(layoutManager)
                val adapter = XMStickerSelectAdapter()
                findViewById<RecyclerView>(R.id.recycler_view2).setAdapter(adapter)
                // Stickers 7 to 10 first write a persisted true flag named after the sticker
                // through XMMmkvUtil. The flag is written even when addSticker then refuses the
                // sticker. Other ids are added directly.
                adapter.setOnItemClickListener { adapter, view, position ->
                    val dto = adapter.data[position] as Int
                    when (dto) {
                        R.mipmap.sticker_7 -> {
                            XMMmkvUtil.set("sticker_7", true)
                        }
                        R.mipmap.sticker_8 -> {
                            XMMmkvUtil.set("sticker_8", true)
                        }
                        R.mipmap.sticker_9 -> {
                            XMMmkvUtil.set("sticker_9", true)
                        }
                        R.mipmap.sticker_10 -> {
                            XMMmkvUtil.set("sticker_10", true)
                        }
                    }
                    addSticker(dto)
                }
                adapter.setNewInstance(stickerDatas)
            }
            3 -> {
                findViewById<View>(R.id.rl_bottom_1).visibility = View.GONE
                findViewById<XMCropView>(R.id.crop_view).visibility = View.GONE
                findViewById<XMStickerView>(R.id.sticker_view).visibility = View.GONE
                findViewById<View>(R.id.rl_bottom_2).visibility = View.GONE
                findViewById<XMDrawPaintView>(R.id.draw_paint_view).visibility = View.VISIBLE
                findViewById<View>(R.id.rl_bottom_3).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_title).text = "画笔"
                findViewById<XMDrawPaintView>(R.id.draw_paint_view).post {
                    findViewById<XMDrawPaintView>(R.id.draw_paint_view).setImagePath(imagePath)
                }
                // Progress goes to the stroke width without scaling, so progress 12 gives
                // setStrokeWidth(12).
                findViewById<SeekBar>(R.id.seekbar).onSeekBarChangeListener {
                    onProgressChanged { _, progress, _ ->
                        findViewById<XMDrawPaintView>(R.id.draw_paint_view).setStrokeWidth(progress)
                    }
                }
                // The button's label holds the eraser state. One label turns erasing on and
                // switches the label; the other turns it off and switches back. A label matching
                // neither leaves the state unchanged.
                findViewById<TextView>(R.id.tv_eraser).setOnClickListener {
                    if (findViewById<TextView>(R.id.tv_eraser).text == "擦除") {
                        findViewById<XMDrawPaintView>(R.id.draw_paint_view).setEraser()
                        findViewById<TextView>(R.id.tv_eraser).text = "退出擦除"
                    } else if (findViewById<TextView>(R.id.tv_eraser).text == "退出擦除") {
                        findViewById<XMDrawPaintView>(R.id.draw_paint_view).setUnEraser()
                        findViewById<TextView>(R.id.tv_eraser).text = "擦除"
                    }
                }
                // Two rows that scroll horizontally, so items fill columns of two.
                val layoutManager = GridLayoutManager(this, 2)
                layoutManager.orientation = GridLayoutManager.HORIZONTAL
                findViewById<RecyclerView>(R.id.recycler_view3).setLayoutManager(layoutManager)
                val adapter = XMDrawPaintSelectAdapter()
                findViewById<RecyclerView>(R.id.recycler_view3).setAdapter(adapter)
                // Same single-select logic as the text colors, but the chosen colorStr becomes the
                // paint color.
                adapter.setOnItemClickListener { adapter, view, position ->
                    val dto = adapter.data[position] as XMTextColorBean
                    val select = dto.isSelect!!
                    if (!select) {
                        adapter.data.forEach {
                            (it as XMTextColorBean).isSelect = false
                        }
                        dto.isSelect = true
                        findViewById<XMDrawPaintView>(R.id.draw_paint_view).setPaintColor(dto.colorStr)
                        adapter.notifyDataSetChanged()
                    }
                }
                adapter.setNewInstance(colorDatas)
            }
            // Watermark mode uses the same crop view, recycler_view and color list as mode 1, but
            // rl_bottom_mark replaces rl_bottom_1.
            4 -> {
                findViewById<View>(R.id.rl_bottom_1).visibility = View.GONE
                findViewById<XMCropView>(R.id.crop_view).visibility = View.VISIBLE
                findViewById<XMStickerView>(R.id.sticker_view).visibility = View.GONE
                findViewById<View>(R.id.rl_bottom_2).visibility = View.GONE
                findViewById<XMDrawPaintView>(R.id.draw_paint_view).visibility = View.GONE
                findViewById<View>(R.id.rl_bottom_3).visibility = View.GONE
                // Only this branch touches rl_bottom_mark; the other modes leave it at its layout
                // default.
                findViewById<View>(R.id.rl_bottom_mark).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_title).text = "水印"
                findViewById<XMCropView>(R.id.crop_view).post {
                    findViewById<XMCropView>(R.id.crop_view).setEditType(editType)
                    findViewById<XMCropView>(R.id.crop_view).setImagePath(imagePath)
                }
                val layoutManager = LinearLayoutManager(this)
                layoutManager.orientation = LinearLayoutManager.HORIZONTAL
                findViewById<RecyclerView>(R.id.recycler_view).setLayoutManager(layoutManager)
                val adapter = XMTextColorSelectAdapter()
                findViewById<RecyclerView>(R.id.recycler_view).setAdapter(adapter)
                adapter.setOnItemClickListener { adapter, view, position ->
                    val dto = adapter.data[position] as XMTextColorBean
                    val select = dto.isSelect!!
                    if (!select) {
                        adapter.data.forEach {
                            (it as XMTextColorBean).isSelect = false
                        }
                        dto.isSelect = true
                        findViewById<XMCropView>(R.id.crop_view).setTextColor(dto.colorStr)
                        adapter.notifyDataSetChanged()
                    }
                }
                adapter.setNewInstance(colorDatas)
            }
        }
    }

    /**
     * Runs during construction, after the property initializers above it, because Kotlin runs
     * initializers in source order. This block must stay below the declarations of both lists. The
     * lists are then complete before initV hands them to an adapter.
     */
    init {
        // 18 colors. Only the first, white, starts selected, which matches the single-select rule
        // the pickers keep.
        colorDatas.add(XMTextColorBean(true, "#ffffff"))
        colorDatas.add(XMTextColorBean(false, "#FF9C8D"))
        colorDatas.add(XMTextColorBean(false, "#FF7C4A"))
        colorDatas.add(XMTextColorBean(false, "#71C297"))
        colorDatas.add(XMTextColorBean(false, "#5FCAF9"))
        colorDatas.add(XMTextColorBean(false, "#BF87A7"))
        colorDatas.add(XMTextColorBean(false, "#C3528C"))
        colorDatas.add(XMTextColorBean(false, "#008EC7"))
        colorDatas.add(XMTextColorBean(false, "#7BB7D2"))
        colorDatas.add(XMTextColorBean(false, "#FF9E6B"))
        colorDatas.add(XMTextColorBean(false, "#6CC5BD"))
        colorDatas.add(XMTextColorBean(false, "#DFB9CB"))
        colorDatas.add(XMTextColorBean(false, "#FFC7A6"))
        colorDatas.add(XMTextColorBean(false, "#D2A351"))
        colorDatas.add(XMTextColorBean(false, "#ABE5E5"))
        colorDatas.add(XMTextColorBean(false, "#F0E8D6"))
        colorDatas.add(XMTextColorBean(false, "#007E81"))
        colorDatas.add(XMTextColorBean(false, "#7B83D2"))

        // 30 sticker ids, in the order the picker shows them.
        stickerDatas.add(R.mipmap.sticker_1)
        stickerDatas.add(R.mipmap.sticker_2)
        stickerDatas.add(R.mipmap.sticker_3)
        stickerDatas.add(R.mipmap.sticker_4)
        stickerDatas.add(R.mipmap.sticker_5)
        stickerDatas.add(R.mipmap.sticker_6)
        stickerDatas.add(R.mipmap.sticker_7)
        stickerDatas.add(R.mipmap.sticker_8)
        stickerDatas.add(R.mipmap.sticker_9)
        stickerDatas.add(R.mipmap.sticker_10)
        stickerDatas.add(R.mipmap.sticker_11)
        stickerDatas.add(R.mipmap.sticker_12)
        stickerDatas.add(R.mipmap.sticker_13)
        stickerDatas.add(R.mipmap.sticker_14)
        stickerDatas.add(R.mipmap.sticker_15)
        stickerDatas.add(R.mipmap.sticker_16)
        stickerDatas.add(R.mipmap.sticker_17)
        stickerDatas.add(R.mipmap.sticker_18)
        stickerDatas.add(R.mipmap.sticker_19)
        stickerDatas.add(R.mipmap.sticker_20)
        stickerDatas.add(R.mipmap.sticker_21)
        stickerDatas.add(R.mipmap.sticker_22)
        stickerDatas.add(R.mipmap.sticker_23)
        stickerDatas.add(R.mipmap.sticker_24)
        stickerDatas.add(R.mipmap.sticker_25)
        stickerDatas.add(R.mipmap.sticker_26)
        stickerDatas.add(R.mipmap.sticker_27)
        stickerDatas.add(R.mipmap.sticker_28)
        stickerDatas.add(R.mipmap.sticker_29)
        stickerDatas.add(R.mipmap.sticker_30)
    }
}
