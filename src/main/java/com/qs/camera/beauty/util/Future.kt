package com.qs.camera.beauty.util

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors

/**
 * A task run off the main thread by [runAsync]. The actions given to onSuccess or onFailure, then
 * those given to onCompleted, run once on the main thread when the task ends, also when they are
 * given after it has ended.
 */
class Future<T> private constructor() {
    private var outcome: Result<T>? = null
    private val successActions = ArrayList<(T) -> Unit>()
    private val failureActions = ArrayList<(Throwable) -> Unit>()
    private val completedActions = ArrayList<() -> Unit>()

    fun onSuccess(action: (T) -> Unit) = listen { successActions.add(action) }

    fun onFailure(action: (Throwable) -> Unit) = listen { failureActions.add(action) }

    fun onCompleted(action: () -> Unit) = listen { completedActions.add(action) }

    private fun listen(add: () -> Unit): Future<T> {
        if (synchronized(this) { add(); outcome != null }) main.post(::deliver)
        return this
    }

    private fun deliver() {
        val done: Result<T>
        val success: List<(T) -> Unit>
        val failure: List<(Throwable) -> Unit>
        val completed: List<() -> Unit>
        synchronized(this) {
            done = outcome ?: return
            success = successActions.toList().also { successActions.clear() }
            failure = failureActions.toList().also { failureActions.clear() }
            completed = completedActions.toList().also { completedActions.clear() }
        }
        done.onSuccess { value -> success.forEach { it(value) } }.onFailure { e -> failure.forEach { it(e) } }
        completed.forEach { it() }
    }

    companion object {
        private val executor = Executors.newCachedThreadPool()
        private val main get() = Handler(Looper.getMainLooper())

        @JvmStatic
        fun <T> runAsync(task: () -> T): Future<T> {
            val future = Future<T>()
            executor.execute {
                val done = runCatching(task)
                synchronized(future) { future.outcome = done }
                main.post(future::deliver)
            }
            return future
        }
    }
}
