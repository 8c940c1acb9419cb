package com.qs.camera.beauty.net

/**
 * The backend's answer: code 200 is success, data the payload.
 */
class CommonResultXM<T>(var code: Int, var data: T?)
