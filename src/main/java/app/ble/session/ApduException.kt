/*
 * Exception that carries an APDU StatusWord along with a MobileKeys error code. The error code
 * comes from the cause when the cause is a MobileKeysException; otherwise it is INTERNAL_ERROR.
 */
package app.ble.session

import com.assaabloy.mobilekeys.api.MobileKeysApiErrorCode
import com.assaabloy.mobilekeys.api.MobileKeysException
import com.assaabloy.seos.access.apdu.StatusWord

class ApduException : MobileKeysException {
    val statusWord: StatusWord

    constructor(message: String, statusWord: StatusWord) : this(message, null as Throwable?, statusWord)
    /**
     * Reuses the cause's error code so callers see the original failure category.
     */
    constructor(message: String, cause: MobileKeysException, statusWord: StatusWord) : super(
        message, cause.errorCode, cause, statusWord
    ) {
        this.statusWord = statusWord
    }

    constructor(message: String, cause: Throwable?, statusWord: StatusWord) : super(
        message, MobileKeysApiErrorCode.INTERNAL_ERROR, cause, statusWord
    ) {
        this.statusWord = statusWord
    }
}
