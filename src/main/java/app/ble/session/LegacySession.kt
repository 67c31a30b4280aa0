/*
 * Implements ServiceLogger with empty launch and service methods, holding only a logger and a tag
 * string that is built once, when the instance is constructed, and is returned unchanged by
 * getTagValue.
 */
package app.ble.session

import android.content.Intent
import org.slf4j.Logger
import org.slf4j.LoggerFactory

internal class LegacySession : ServiceLogger {
    val logger: Logger = LoggerFactory.getLogger(LegacySession::class.java)

    // Stored encoded and decoded at runtime.
    private val tag: String = StringDecoder.decodeWithThreeKeys(
        "",
        (KeyMask9C93.mask9C93() xor 0x9c93e035.toInt()).toChar(),
        (KeyMaskC711.maskC711() xor 0xc711b786.toInt()).toChar(),
        (KeyMaskC711.maskC711() xor 0xc711b706.toInt()).toChar(),
    )

    fun getTagValue(): String = this.tag

    /**
     * This and the other two overrides ignore their arguments and have no effect.
     */
    override fun launch(message: String) { }

    override fun launchWithIntent(
        type: String,
        intent: Intent?,
    ) { }

    override fun startService(action: String, payload: Intent) { }
}
