/*
 * Mutable location record; every field starts null except state, which is nullable but starts at
 * 0.
 */
package com.qs.camera.beauty.model

class XMCityBean {

    var province: String? = null
    var city: String? = null
    var district: String? = null
    var code: String? = null
    var aoiName: String? = null
    var latitude: Double? = null
    var longitude: Double? = null
    var state: Int? = 0


}
