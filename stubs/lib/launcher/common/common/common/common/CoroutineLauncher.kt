// Replacement for an outside launcher (not served): runs an action for an activity on its main thread
// while the activity is alive.
package lib.launcher.common.common.common.common

import android.app.Activity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object CoroutineLauncher {
    @JvmStatic
    fun runAction(activity: Activity, action: () -> Unit) {
        CoroutineScope(Dispatchers.Main.immediate).launch {
            if (!activity.isFinishing && !activity.isDestroyed) action()
        }
    }
}
