/*
 * Gallery picker for the editor. initV maps the incoming type to an edit mode and opens
 * XMPhotoEditBaseActivity for the tapped cell, while initD fills the three-column grid from
 * MediaStore.
 */
package com.qs.camera.beauty.ui.camera

import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qs.camera.beauty.model.PhotoAlbumBean
import com.qs.camera.beauty.ui.base.XMBaseActivity
import com.qs.camera.beauty.ui.edit.XMPhotoEditBaseActivity
import com.qs.camera.seek.beauty.R
import com.qs.camera.seek.beauty.adapter.XMPhotoFormatAdapter

/**
 * Picks one picture of the gallery for the photo editor. The "type" of the home camera's edit
 * entries, 11, 13, 14 and 15, stands for the editor's text, sticker, paint and watermark modes.
 */
class XMSelectPictureBaseVMActivity : XMBaseActivity() {

    private val adapter by lazy { XMPhotoFormatAdapter(this) }

    override fun setLayoutId(): Int = R.layout.qt_activity_select_picture

    override fun initV(savedInstanceState: Bundle?) {
        // A missing type defaults to 11 and maps to mode 1, as does any value not listed. For
        // example, type 14 sends edit_type 3.
        val editType = when (intent.getIntExtra("type", 11)) {
            13 -> 2
            14 -> 3
            15 -> 4
            else -> 1
        }
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        recyclerView.adapter = adapter
        // adapter.data is read at click time, so the path is the one initD loaded for that
        // position.
        adapter.setOnItemClickListener { _, _, position ->
            startActivity(
                Intent(this, XMPhotoEditBaseActivity::class.java)
                    .putExtra("edit_type", editType)
                    .putExtra("imageUri", adapter.data[position].path)
            )
        }
    }

    /** The gallery's pictures, newest first. */
    override fun initD() {
        val columns = arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.MIME_TYPE)
        val pictures = mutableListOf<PhotoAlbumBean>()
        // A null cursor leaves the list empty, and use closes the cursor once it has been read.
        contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
            MediaStore.Images.Media.DATE_MODIFIED + " DESC"
        )?.use {
            while (it.moveToNext()) {
                pictures.add(PhotoAlbumBean().apply {
                    // The indices follow the order of the columns array: 0 is DATA, 1 is
                    // DISPLAY_NAME, 2 is MIME_TYPE.
                    path = it.getString(0)
                    name = it.getString(1)
                    format = it.getString(2)
                })
            }
        }
        // Replaces whatever the adapter held with the fresh list.
        adapter.setList(pictures)
    }
}
