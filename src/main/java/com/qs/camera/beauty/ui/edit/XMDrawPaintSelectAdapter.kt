package com.qs.camera.beauty.ui.edit

/**
 * The paint colour list is the text colour list: same items, same selection mark.
 */
typealias XMDrawPaintSelectAdapter = XMTextColorSelectAdapter
