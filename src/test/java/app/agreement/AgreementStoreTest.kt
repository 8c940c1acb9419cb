/*
 * Robolectric test: AgreementStore's consent flag reads false when nothing is stored and true
 * after it is set.
 */
package app.agreement

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AgreementStoreTest {

    @Test
    fun consentReadsFalseWhenUnsetAndTrueOnceSet() {
        assertFalse(AgreementStore.agreementStatus)
        AgreementStore.agreementStatus = true
        assertTrue(AgreementStore.agreementStatus)
    }
}
