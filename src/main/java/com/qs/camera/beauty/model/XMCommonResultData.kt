/*
 * Sealed result type; Error and ErrorMessage use Nothing, so covariance lets them pass as any
 * XMCommonResultData<T>.
 */
package com.qs.camera.beauty.model

sealed class XMCommonResultData<out T> {

    data class Success<out R : Any>(val data: R) : XMCommonResultData<R>()
    data class Error(val exception: java.lang.Exception) : XMCommonResultData<Nothing>()

    data class ErrorMessage(val message: String) : XMCommonResultData<Nothing>()


    /**
     * ErrorMessage prints only its message, without the bracketed form the other cases use.
     */
    override fun toString(): String {
        return when (this) {
            is Success<*> -> "Success[data=$data]"
            is Error -> "Error[exception=$exception]"
            is ErrorMessage -> message
        }
    }
}
