/*
 * Gives view models a coroutine launcher tied to their lifetime, so launched work is cancelled
 * when the view model is cleared.
 */
package com.qs.camera.beauty.viewmodel.base

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

open class BaseViewModel : ViewModel(), LifecycleObserver {

    /**
     * Runs the block in viewModelScope, on the main thread by default; callers can cancel it early
     * through the returned Job.
     */
    fun launchUI(block: suspend CoroutineScope.() -> Unit): Job = viewModelScope.launch { block() }

}
