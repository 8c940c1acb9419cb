// Plain stand-in for the account (sign-in) service: hands back no keys.
package sdk.account.info

object AccountInfoHelper {
    @JvmStatic
    fun requestAccountInfo(appKey: String?, flag: Boolean, extra: Any?, callback: AccountInfoCallback?) {
        callback?.zijieInfro(null, null)
    }
}
