/*
 * Stores the agreement flag under "app_config", reading and writing it on every access.
 */
package app.agreement

import com.qs.camera.beauty.util.XMSPUtils

object AgreementStore {
    
    /**
     * Yields false until a value has been saved.
     */
    var agreementStatus: Boolean
        get() = XMSPUtils.getInstance("app_config")
            .getBoolean("agreement_status", false)
        set(value){
            XMSPUtils.getInstance("app_config")
                .put("agreement_status", value)
        }
}
