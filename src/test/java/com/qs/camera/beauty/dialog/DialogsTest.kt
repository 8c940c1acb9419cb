/*
 * Shows each of the app's dialogs inside a bare Robolectric activity, reads its texts, clicks its
 * views, and logs every listener callback as a string in `calls`. Each test then asserts which
 * callbacks fired and in what order. The `shown`, `text` and `click` helpers run a dialog's posted
 * work before any check and fail at once on a missing view id. JUnit builds a new instance for
 * each test method, so the activity and the log start empty every time.
 */
package com.qs.camera.beauty.dialog

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.qs.camera.beauty.model.XMMarkMode
import com.qs.camera.beauty.ui.home.XMDiaFragment
import com.qs.camera.seek.beauty.R
import com.qs.camera.seek.beauty.adapter.XMMarkAdapter
import com.qs.camera.seek.beauty.dialog.XMDeleteDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DialogsTest {

    /**
     * Serves only as the host context for the dialogs. It is created afresh for every test because
     * the field belongs to the per-test instance.
     */
    private val activity = Robolectric.setupActivity(AppCompatActivity::class.java)
    /**
     * Ordered log of callback names. Tests compare it with an exact list, so an extra, missing or
     * reordered callback fails.
     */
    private val calls = mutableListOf<String>()

    /**
     * Draining the main looper after `show()` runs the work the dialog posts (layout, adapter
     * binding) before anything is asserted. Returning the receiver lets calls chain, as in
     * `XMPermissionDialog(activity, "0").shown()`.
     */
    private fun <T : Dialog> T.shown(): T = apply { show(); shadowOf(Looper.getMainLooper()).idle() }

    /**
     * The `!!` makes an id that is absent from the dialog's layout fail here, not later in an
     * assertion.
     */
    private fun Dialog.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    private fun Dialog.click(id: Int) = findViewById<View>(id)!!.performClick()

    @Test
    fun markDialogKeepsOneSelectionAndRemoveClearsIt() {
        // The mode list keeps at most one selection. Per the expected log, the items at positions
        // 1 and 2 report types 2 and 3.
        val dialog = XMMarkDialog(activity)
        dialog.setOnSelectModeListener(object : XMMarkDialog.OnSelectModeListener {
            override fun onSelectMode(mode: XMMarkMode?) { calls += "select ${mode!!.type}" }
            override fun onRemoveMode() { calls += "remove" }
        })
        dialog.shown()
        val list = dialog.findViewById<RecyclerView>(R.id.recycler_view)!!
        val data = (list.adapter as XMMarkAdapter).data
        for (position in 1..2) {
            // Idling before each click lets the list rebind after the previous selection, so the
            // view holder for the next position exists when it is looked up.
            shadowOf(Looper.getMainLooper()).idle()
            list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        }
        // Only type 3 is still selected, so the second click cleared the first.
        assertEquals(listOf(3), data.filter { it.select }.map { it.type })
        // `iv_off` clears the selection and calls `onRemoveMode`, but the dialog stays open.
        dialog.click(R.id.iv_off)
        assertEquals(listOf("select 2", "select 3", "remove"), calls)
        assertTrue(data.none { it.select } && dialog.isShowing)
    }

    /**
     * Builds the effect dialog and attaches a listener that logs `sure`/`try`. The listener is set
     * before `shown()`, so no click can come before it.
     */
    private fun effectDialog(recommend: Boolean, showTry: Boolean) =
        XMUseSpecialEffectDialog(activity, 2, recommend, showTry).apply {
            setOnSelectButtonListener(object : XMUseSpecialEffectDialog.OnSelectQuitListener {
                override fun sure() { calls += "sure" }
                override fun tryIt() { calls += "try" }
            })
        }.shown()

    @Test
    fun specialEffectDialogRecommendAndUnlockModes() {
        // Recommend mode: the button label is the "try" text, the share line must read a
        // percentage from 80 to 100 (the regex accepts 80–99 or 100), the gif shows and the lock
        // icon is hidden.
        val recommend = effectDialog(recommend = true, showTry = false)
        assertEquals("试试看", recommend.text(R.id.tv_unlock_home_pop))
        assertTrue(recommend.text(R.id.tv_try_home_popup).matches(Regex("(8\\d|9\\d|100)%的用户都在玩")))
        assertEquals(View.VISIBLE, recommend.findViewById<View>(R.id.iv_gif_recommend)!!.visibility)
        assertEquals(View.GONE, recommend.findViewById<View>(R.id.iv_unlock_home_popup)!!.visibility)
        // Clicking the unlock row in recommend mode is expected to call `sure()` and close the
        // dialog.
        recommend.click(R.id.ll_unlock_home_popup)

        // Unlock mode with `showTry` true shows the lock icon. Its try text then gives the `try`
        // callback.
        val unlock = effectDialog(recommend = false, showTry = true)
        assertEquals("立即解锁", unlock.text(R.id.tv_unlock_home_pop))
        assertEquals(View.VISIBLE, unlock.findViewById<View>(R.id.iv_unlock_home_popup)!!.visibility)
        unlock.click(R.id.tv_try_home_popup)
        // With `showTry` false the try text is gone. This dialog is never clicked, so it adds
        // nothing to `calls`.
        val noTry = effectDialog(recommend = false, showTry = false)
        assertEquals(View.GONE, noTry.findViewById<View>(R.id.tv_try_home_popup)!!.visibility)

        assertEquals(listOf("sure", "try"), calls)
        assertFalse(recommend.isShowing || unlock.isShowing)
    }

    /**
     * The step argument chooses the prompt text. Both buttons report through `OnClickListener`.
     */
    private fun puzzleDialog(step: Int) = XMPuzzleDialog(activity, step).apply {
        setOnSureListener(object : XMPuzzleDialog.OnClickListener {
            override fun onClickCancel() { calls += "cancel" }
            override fun onClickAgree() { calls += "agree" }
        })
    }.shown()

    @Test
    fun puzzleDialogTextsAndButtons() {
        // Step 1 is the "not yet saved" prompt. Step 0 is the plain save prompt.
        val unsaved = puzzleDialog(1)
        assertEquals("拼接的长图还未保存，是否看视频保存？", unsaved.text(R.id.dialog_puzzle_content))
        unsaved.click(R.id.dialog_puzzle_cancel)
        val save = puzzleDialog(0)
        assertEquals("是否观看视频保存至本地？", save.text(R.id.dialog_puzzle_content))
        save.click(R.id.dialog_puzzle_sure)
        assertEquals(listOf("cancel", "agree"), calls)
        // Both the cancel button and the agree button are expected to dismiss their dialog.
        assertFalse(unsaved.isShowing || save.isShowing)
    }

    @Test
    fun permissionDialogShowsOncePerCode() {
        // Code "0" names the device permission. After a dismiss, showing the same dialog again
        // leaves it hidden: the test expects it at most once per code.
        val device = XMPermissionDialog(activity, "0").shown()
        assertEquals("设备权限", device.text(R.id.tv_permission_name))
        device.dismiss()
        device.shown()
        assertFalse(device.isShowing)
        // Code "1" names the storage permission. A dialog built with code "2" is expected not to
        // be showing after `show()`.
        val storage = XMPermissionDialog(activity, "1").shown()
        assertEquals("存储权限", storage.text(R.id.tv_permission_name))
        assertFalse(XMPermissionDialog(activity, "2").shown().isShowing)
    }

    @Test
    fun deleteDialogTwoStepsAndSure() {
        // Step 0 is the notice, with its own title and sure label. Step 1 is the final
        // confirmation.
        val notice = XMDeleteDialog(activity, 0).shown()
        assertEquals("注销提示", notice.text(R.id.tv_title))
        assertEquals("注销", notice.text(R.id.tv_sure))
        val confirm = XMDeleteDialog(activity, 1).shown()
        assertEquals("确认注销", confirm.text(R.id.tv_title))
        // The listener is attached after the dialog is shown. The test expects the later click to
        // reach it anyway and to close the dialog.
        confirm.setSureListen(object : XMDeleteDialog.OnClickListen {
            override fun onClickAgree() { calls += "agree" }
        })
        confirm.click(R.id.tv_sure)
        assertEquals(listOf("agree"), calls)
        assertFalse(confirm.isShowing)
    }

    @Test
    fun firstTipStaysUntilClosedAndTellsItsListenerOnce() {
        // Showing alone must neither close the tip nor call its listener. Only the close button
        // does, and exactly once.
        val dialog = XMFirstTipDialog(activity)
        dialog.setDismissListener(object : XMFirstTipDialog.DismissListener {
            override fun onDismiss() { calls += "dismiss" }
        })
        dialog.shown()
        assertTrue(dialog.isShowing && calls.isEmpty())
        dialog.click(R.id.iv_close)
        assertEquals(listOf("dismiss"), calls)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun progressDialogShowsAfterAStrayDismissAndStaysOnASecondShow() {
        // Dismissing a fragment that was never shown must not break a later show. Showing twice
        // while already added must leave one added fragment with its dialog up.
        val progress = XMDiaFragment.newInstance()
        progress.dismiss()
        repeat(2) {
            progress.show(activity.supportFragmentManager, R.string.loading)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(progress.isAdded && progress.dialog!!.isShowing)
        // The message view shows the text of the string resource id passed to `show`.
        assertEquals(activity.getString(R.string.loading), progress.dialog!!.findViewById<TextView>(R.id.tvMessage).text.toString())
        progress.dismiss()
        // The dismiss is applied through the fragment manager only after the looper runs, so
        // `isAdded` is checked after idling.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(progress.isAdded)
    }

    @Test
    fun permissionsTipSureReachesListener() {
        // Type 1 tip: its sure button must reach the listener and close the dialog.
        val dialog = XMPermissionsTipDialog(activity, 1)
        dialog.setOnSelectButtonListener(object : XMPermissionsTipDialog.OnSelectQuitListener {
            override fun sure() { calls += "sure" }
        })
        dialog.shown().click(R.id.tv_sure)
        assertEquals(listOf("sure"), calls)
        assertFalse(dialog.isShowing)
    }
}
