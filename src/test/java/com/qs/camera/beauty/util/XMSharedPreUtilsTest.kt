package com.qs.camera.beauty.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class XMSharedPreUtilsTest {

    private val prefs = XMSharedPreUtils.getInstance()

    @Test
    fun dataListIsEmptyUntilSetAndKeepsItsOrder() {
        assertTrue(prefs.getDataList<String>("templates").isEmpty())
        prefs.setDataList("templates", listOf("b.jpg", "a.jpg"))
        val list = prefs.getDataList<String>("templates")
        list.add(0, "c.jpg")
        prefs.setDataList("templates", list)
        assertEquals(listOf("c.jpg", "b.jpg", "a.jpg"), prefs.getDataList<String>("templates"))
        prefs.setDataList("templates", emptyList<String>())
        assertTrue(prefs.getDataList<String>("templates").isEmpty())
    }
}
