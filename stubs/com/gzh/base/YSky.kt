// Plain stand-in for the ad SDK's YSky: shows no ad. decode is no decoder; hidden ids stay hidden.
package com.gzh.base

object YSky {
    const val XT_NATIVE = ""
    const val XT_FULLVIDEO = ""

    /** Ads are never shown here. */
    @JvmStatic
    fun getYIsShow(): Boolean = false

    @JvmStatic
    fun isYTagApp(): Boolean = false

    /** Hands its input back undecoded. */
    @JvmStatic
    fun decode(value: String?): String? = value

    /** No ad position is known. */
    @JvmStatic
    fun findXBeanByPositionId(positionId: String?): Any? = null
}
