/*
 * Builds an environment client either from the predefined environment list or from one given
 * environment. When retry settings are supplied, it forwards them to the base class.
 */
package app.ble.session

import com.assaabloy.mobilekeys.api.tsm.Environment
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class EligibilityConfig : BaseEnvironmentClient {
    private val logger: Logger = LoggerFactory.getLogger(EligibilityConfig::class.java)!!

    constructor() : super(EnvironmentConfig.ENVIRONMENTS)

    /**
     * The retry values pass through unchanged, and the trailing base argument is fixed to false.
     */
    constructor(retryCount: Int, retryIntervalMs: Int, retryBackOffTimerMs: Int) : super(
        EnvironmentConfig.ENVIRONMENTS,
        retryCount,
        retryIntervalMs,
        retryBackOffTimerMs,
        false
    )

    /**
     * The single environment becomes a one-element list for the base class.
     */
    constructor(environment: Environment) : super(
        listOf(environment)
    ) {
        // The environment's details are collected here but not used further.
        val details = arrayOf<Any?>(environment.displayName(), environment.url(), environment.publicKey())
    }

    companion object {
        /**
         * Exposed as a static field. Each of the three key characters is the XOR of a seed value
         * with a constant, computed when the class initializes.
         */
        @JvmField
        val TAG = StringDecoder.decodeWithThreeKeys(
            "",
            (FirstDecodeSeed.value() xor 0xc711b7ab.toInt()).toChar(),
            (SecondDecodeSeed.value() xor 0x9c93e0ae.toInt()).toChar(),
            (ThirdDecodeSeed.value() xor 0x7419db76).toChar()
        )
    }
}
