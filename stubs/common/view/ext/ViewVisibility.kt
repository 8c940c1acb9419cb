// Replacement for the outside ViewVisibility helper (common.view.ext / common.util.util; not served).
package common.view.ext

import android.view.View

object ViewVisibility {
    @JvmStatic
    fun setVisibility(view: View, visibility: Int) {
        view.visibility = visibility
    }
}
