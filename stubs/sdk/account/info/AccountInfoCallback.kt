// Plain stand-in for the account service's callback.
package sdk.account.info

abstract class AccountInfoCallback {
    open fun zijieInfro(ak: String?, sk: String?) {}
}
