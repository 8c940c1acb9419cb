/*
 * Lets the user pick two to six pictures from the device's image store and hands their file paths
 * to the puzzle screen. Storage permissions are requested when the screen opens and again on each
 * restart. Once they are granted, the media store is scanned into dataList, which backs the
 * three-column grid. choosePicUrlList holds the picked paths in the order they were picked and
 * backs the horizontal strip. Ticking a grid item and deleting from the strip both update the
 * item's checked flag, that list and the count label, so the grid, strip and count stay in step; a
 * RESULT_OK from the puzzle screen closes this one.
 */
package com.qs.camera.seek.beauty.ui.camera

import com.tbruyelle.rxpermissions2.RxPermissions
import lib.launcher.common.common.common.common.CoroutineLauncher

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.gzh.base.YSky
import com.qs.camera.beauty.util.XMMmkvUtil
import com.gzh.luck.na_and_vi.LuckSource
import com.qs.camera.seek.beauty.R
import com.qs.camera.seek.beauty.adapter.XMCheckedPicAdapter
import com.qs.camera.seek.beauty.adapter.XMChoosePicAdapter2
import com.qs.camera.beauty.dialog.XMPermissionsTipDialog
import com.qs.camera.seek.beauty.model.XMChoosePicBean
import com.qs.camera.seek.beauty.ui.base.XMBaseActivity
import com.qs.camera.beauty.util.XMPermissionUtil
import com.qs.camera.beauty.util.XMRxUtils
import com.qs.camera.beauty.util.XMStatusBarUtil
import com.qs.camera.beauty.util.XMToastUtils

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import java.io.File

class XMChoosePictureBaseActivity : XMBaseActivity() {

    /**
     * Built on first need and then reused; each showPermissionDialog call replaces its button
     * listener, so the latest fileType decides what the button does.
     */
    private var wmPermissionsDialog: XMPermissionsTipDialog? = null
    var jigsawChoosePicAdapter: XMChoosePicAdapter2? = null
    var jigsawCheckedPicAdapter = XMCheckedPicAdapter()
    /**
     * Request code for the puzzle screen, matched again in onActivityResult.
     */
    val PUZZLEPICTURE = 2

    /**
     * Taken from the "type" extra, default 1, and passed to the grid adapter in initD.
     */
    var intentType: Int = 1
    var again: String? = null
    var isCameraToGallery = false
    /**
     * Grid rows, rebuilt from scratch on every scan of the media store.
     */
    private val dataList = ArrayList<XMChoosePicBean>()
    /**
     * Picked file paths in pick order; its size is both the number shown in the count label and
     * the value checked against the 2 to 6 limit.
     */
    val choosePicUrlList = ArrayList<String>()
    val storagePermissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
    override fun setLayoutId(): Int = R.layout.activity_choose_picture_base

    /**
     * requestEach emits one result per permission, so this block runs once for each of the two
     * permissions: if both are granted, the store is scanned twice, and each denied permission
     * opens the dialog.
     */
    @SuppressLint("CheckResult")
    fun checkAndRequestPermission() {
        //请求权限
        RxPermissions(this)
            .requestEach(*storagePermissions)
            .subscribe { permission ->

                if (permission.granted) {
                    //权限通过 加载系统图片
                    getSystemPhotoList(this)
                    // If the grid adapter has not been built yet, the safe call does nothing;
                    // initD builds the adapter over this same dataList.
                    jigsawChoosePicAdapter?.setList(dataList)
                } else if (permission.shouldShowRequestPermissionRationale) {
                    //用户拒绝权限 并没有请求不在提示
                    //此处可以重新请求权限
                    showPermissionDialog(1)
                } else {
                    //用于拒绝权限，但是请求不在提示
                    //此处需要请到设置去打开权限
                    showPermissionDialog(2)
                }
            }
    }

    /**
     * 获取系统图片
     */
    @SuppressLint("Recycle")
    private fun getSystemPhotoList(context: Context): List<String>? {
        // Clearing first makes every call replace the grid rows instead of appending to them; when
        // the cursor is null or has no rows, dataList stays empty and null is returned.
        dataList.clear()
        val resultList = mutableListOf<String>()
        val imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val contentResolver = context.contentResolver
        // A null projection asks for every column, but only the DATA column, the file path on
        // disk, is read.
        val cursor = contentResolver.query(imageUri, null, null, null, null)
        cursor?.use {
            if (cursor.count > 0) {
                while (cursor.moveToNext()) {
                    val columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                    val path = cursor.getString(columnIndex)
                    // Only paths whose text after the last dot is jpg, png, jpeg or bmp, in any
                    // case, are kept; for example "/a/b.JPG" gives "jpg".
                    when (path.substring(path.lastIndexOf(".") + 1, path.length).lowercase()) {
                        "jpg", "png", "jpeg", "bmp" -> {
                            // Rows whose file is no longer on disk are dropped, so stale media
                            // store entries never reach the grid.
                            if (File(path).exists()) {
                                resultList.add(path)
                            }
                        }
                        else -> {
                        }
                    }
                }
                // The grid shows rows in the reverse of the cursor's order; each item is built
                // with type 1, checked while it is among the picked pictures.
                resultList.reversed().forEach {
                    // The span lookup in initD gives type 1 one of the three columns, so these
                    // items fill three per row.
                    val item = XMChoosePicBean(it, 1)
                    // Restores ticks across rescans, for example after onRestart, so earlier picks
                    // stay marked.
                    item.isChecked = choosePicUrlList.contains(it)
                    dataList.add(item)
                }
                return resultList
            }
        }
        return null
    }

    /**
     * @param fileType 1：权限重新请求   2：权限去设置打开
     */
    private fun showPermissionDialog(fileType: Int) {

        // fileType 1 makes the button request the permissions again; any other value sends the
        // user to the system settings.
        if (wmPermissionsDialog == null) {
            wmPermissionsDialog = XMPermissionsTipDialog(this, 2)
        }
        wmPermissionsDialog!!.run {
            setOnSelectButtonListener(object : XMPermissionsTipDialog.OnSelectQuitListener {
                override fun sure() {
                    if (fileType == 1) {
                        checkAndRequestPermission()
                    } else {
                        //去设置界面打开权限
                        XMPermissionUtil.goToSetting(this@XMChoosePictureBaseActivity)
                    }
                }
            })
            show()
        }
    }


    override fun initV(savedInstanceState: Bundle?) {
        // Writes true under "isFirst" every time this screen opens.
        XMMmkvUtil.set("isFirst", true)
        val choosePictureRl = findViewById<RelativeLayout>(R.id.choose_picture_rl)
        XMStatusBarUtil.setPaddingSmart(this, choosePictureRl)
        XMStatusBarUtil.darkMode(this)
        intentType = intent.getIntExtra("type", 1)
        again = intent.getStringExtra("again")
        isCameraToGallery = intent.getBooleanExtra("isCameraToGallery", false)
        // Vertical grid with three columns; a span size of 3 fills a whole row.
        findViewById<RecyclerView>(R.id.choose_picture_recycler_list).layoutManager =
            GridLayoutManager(this, 3).apply {
                orientation = GridLayoutManager.VERTICAL
            }
        // With no item animator, notifyItemChanged redraws a row without a change animation.
        findViewById<RecyclerView>(R.id.choose_picture_recycler_list).itemAnimator = null
        findViewById<RecyclerView>(R.id.choose_picture_recycler_checked).layoutManager =
            LinearLayoutManager(this).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
        findViewById<RecyclerView>(R.id.choose_picture_recycler_checked).itemAnimator = null
        findViewById<RecyclerView>(R.id.choose_picture_recycler_checked).adapter =
            jigsawCheckedPicAdapter
        // onRestart repeats this request, so pictures added while the user was away show up on
        // return.
        checkAndRequestPermission()
        XMRxUtils.doubleClick(
            findViewById(R.id.choose_picture_close), object : XMRxUtils.OnEvent {
                override fun onEventClick() {
                    finish()
                }
            })
        XMRxUtils.doubleClick(
            findViewById(R.id.choose_picture_start_puzzle), object : XMRxUtils.OnEvent {
                override fun onEventClick() {

                    // Only 2 to 6 picks go on; for example, 1 pick shows the at-least-2 toast and
                    // 7 picks show the no-more-than-6 toast.
                    when {
                        choosePicUrlList.size < 2 -> {
                            XMToastUtils.showShort("请选择至少2张图片")
                        }
                        choosePicUrlList.size > 6 -> {
                            XMToastUtils.showShort("图片不能超过6张")
                        }
                        else -> {
                            CoroutineLauncher.runAction(this@XMChoosePictureBaseActivity, {
                                // The progress dialog stays up for 1200 ms before the puzzle
                                // screen is started with the picked paths under "imageUriList".
                                showProgressDialog(R.string.jigsaw_loading)
                                GlobalScope.launch {
                                    delay(1200)
                                    dismissProgressDialog()
                                    val intent =
                                        Intent(
                                            this@XMChoosePictureBaseActivity,
                                            XMPuzzleBaseActivity::class.java
                                        )
                                    intent.putStringArrayListExtra(
                                        "imageUriList",
                                        choosePicUrlList
                                    )
                                    // The result comes back to onActivityResult under
                                    // PUZZLEPICTURE.
                                    startActivityForResult(intent, PUZZLEPICTURE)
                                }

                            })

                        }
                    }


                }
            })
        jigsawCheckedPicAdapter.setOnDeleteButtonListener(object :
            XMCheckedPicAdapter.OnDeleteButtonListener {
            override fun delete(position: Int) {
                // Find the grid item by the URL at this position before removeAt, because the
                // position indexes the checked list as it stands now; the grid item, if its file
                // is still listed, is unchecked and the grid redrawn.
                dataList.find {
                    it.url == choosePicUrlList[position]
                }?.isChecked = false
                jigsawChoosePicAdapter!!.notifyDataSetChanged()
                choosePicUrlList.removeAt(position)
                // The strip and the count label are refreshed from the list after the removal, so
                // both show the new size.
                jigsawCheckedPicAdapter.setList(choosePicUrlList)
                findViewById<TextView>(R.id.choose_picture_selected_quantity).text =
                    choosePicUrlList.size.toString()

            }
        })
    }

    override fun initD() {
        // A LuckSource is built and loaded into fl_container only when both YSky checks pass.
        if (YSky.getYIsShow() && YSky.isYTagApp()) {
            LuckSource.Builder(
                this,
                YSky.findXBeanByPositionId(YSky.decode(YSky.XT_NATIVE))
            ).setViewGroup(findViewById(R.id.fl_container)).setPreload(true).builder().load()
        }
        //拼图
        jigsawChoosePicAdapter = XMChoosePicAdapter2(dataList, intentType)

        // viewType 1 takes one of three columns, viewType 2 takes the full row, and any other type
        // takes one column.
        jigsawChoosePicAdapter!!.setGridSpanSizeLookup { gridLayoutManager, viewType, position ->
            when (viewType) {
                1 -> {
                    1
                }
                2 -> {
                    3
                }

                else -> 1
            }
        }
        // Every child click first decodes the file; a picture that cannot be decoded, or one
        // taller than 3000 pixels (a 4000-pixel-tall image, say), is refused with a toast and
        // never reaches the tick handling.
        jigsawChoosePicAdapter!!.setOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            val item: XMChoosePicBean = adapter.data[position] as XMChoosePicBean
            // The whole file is decoded just to run the null and height checks below.
            val bitmap = BitmapFactory.decodeFile(item.url)
            when {
                bitmap == null -> {
                    XMToastUtils.showShort("该图片显示错误，请选择其他图片")
                }
                bitmap.height>3000 -> {
                    XMToastUtils.showShort("该图片过大，请选择其他图片")
                }
                else -> {
                    when (view.id) {
                        R.id.item_choose_picture_select -> {
                            // Ticking appends the path to the end of the list and unticking
                            // removes it, so the strip keeps pick order.
                            item.isChecked = !item.isChecked
                            if (item.isChecked) {
                                choosePicUrlList.add(item.url!!)
                            } else {
                                choosePicUrlList.remove(item.url)
                            }
                            // Only the tapped row is redrawn, while the strip gets the whole list
                            // again.
                            jigsawChoosePicAdapter!!.notifyItemChanged(position)
                            jigsawCheckedPicAdapter.setList(choosePicUrlList)
                            // Scrolls the strip to the newest pick; this is skipped when the list
                            // is empty, since the target index would be -1.
                            if (choosePicUrlList.size > 0)
                                findViewById<RecyclerView>(R.id.choose_picture_recycler_checked).smoothScrollToPosition(
                                    choosePicUrlList.size - 1
                                )
                            findViewById<TextView>(R.id.choose_picture_selected_quantity).text =
                                choosePicUrlList.size.toString()
                        }
                    }
                }
            }
        }

        findViewById<RecyclerView>(R.id.choose_picture_recycler_list).adapter =
            jigsawChoosePicAdapter

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result, such as the user backing out of the puzzle screen, keeps this screen
        // open with its picks intact.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                PUZZLEPICTURE -> finish()
            }
        }
    }

    override fun onRestart() {
        super.onRestart()
        checkAndRequestPermission()
    }

}
