/*
 * Holds a single nullable access_token string, null until set.
 */
package com.qs.camera.beauty.model

class XMTokenResponse {
    var access_token: String? = null
}
