/*
 * Measures the time from a session start to a later action and reports it as a TimingEvent.
 * startService records the current millis and a formatted date, stores both in the intent under
 * two extras keys and reports right away, so that first report shows an elapsed time near zero.
 * launchWithIntent prefers the start values carried by the intent and falls back to this
 * instance's fields, while launch uses only the fields. Every path ends in reportEvent, which
 * computes the elapsed time and hands the event on only when the MobileKeysApi instance is
 * initialized.
 */
package app.ble.session

import android.content.Intent
import com.assaabloy.mobilekeys.api.MobileKeysApi
import java.text.SimpleDateFormat
import java.util.Date
import org.slf4j.Logger
import org.slf4j.LoggerFactory

internal class ModernSession : ServiceLogger {
    val logger: Logger = LoggerFactory.getLogger(ModernSession::class.java)

    /**
     * Stays 0 until startService runs, so a launch before that reports an elapsed time equal to
     * the whole current epoch millis.
     */
    private var startTime: Long = 0L
    private val startTimeKey: String = EncryptedBlob.nextToken(
        "",
        (KeyPad.value() xor 0xe70f8737.toInt()).toChar(),
        (KeySeed.value() xor 0x7419db7d).toChar(),
    )
    private val timestampKey: String = EncryptedBlob.nextToken(
        "",
        (KeySeed.value() xor 0x7419db40).toChar(),
        (KeyShift.value() xor 0x9c93e0da.toInt()).toChar(),
    )
    private var timestamp: String = ""

    override fun startService(
        action: String,
        intent: Intent,
    ) {
        // Written both to the field and to the intent, so the code that later receives the intent
        // measures from the same origin as this instance.
        startTime = System.currentTimeMillis()
        intent.putExtra(startTimeKey, startTime)
        timestamp = SimpleDateFormat(
            EncryptedBlob.nextToken(
                "",
                (KeySalt.value() xor 0xc711b764.toInt()).toChar(),
                (KeySeed.value() xor 0x7419db77).toChar(),
                (KeyPad.value() xor 0xe70f872e.toInt()).toChar(),
            ),
        ).format(Date())
        intent.putExtra(timestampKey, timestamp)
        reportEvent(startTime, action, timestamp)
    }

    override fun launchWithIntent(
        action: String,
        intent: Intent?,
    ) {
        if (intent != null) {
            // A timestamp extra marks the intent as one prepared by startService, and its start
            // time is then read from the intent, defaulting to 0 if that extra is absent.
            intent.getStringExtra(timestampKey)?.let { timestampFromIntent ->
                val startTimeExtra = intent.getLongExtra(startTimeKey, 0)
                reportEvent(startTimeExtra, action, timestampFromIntent)
                return
            }
            // Without a timestamp extra, the start time still comes from the intent, where a
            // missing value gives 0 and an elapsed time of the full epoch millis, but the
            // timestamp comes from this instance.
            return reportEvent(intent.getLongExtra(startTimeKey, 0), action, timestamp)
        }
        // A null intent leaves only the values this instance recorded.
        reportEvent(startTime, action, timestamp)
    }

    override fun launch(action: String) {
        reportEvent(startTime, action, timestamp)
    }

    private fun reportEvent(
        startTime: Long,
        action: String,
        timestamp: String,
    ) {
        val end = System.currentTimeMillis()
        // For example, a start of 1000 and an end of 1750 give an elapsed time of 750 ms.
        val elapsed = end - startTime
        val event = TimingEvent(timestamp, action, elapsed)

        // Formatted report line; built but not emitted anywhere.
        val message = EncryptedBlob.nextToken(
            "",
            (KeyPad.value() xor 0xe70f87e9.toInt()).toChar(),
            (KeyPad.value() xor 0xe70f8729.toInt()).toChar(),
        ) + event
        MobileKeysApi.getInstance().apply {
            // The report is dropped without notice when the API is not initialized, when
            // mobileKeys is not a MobileKeysImpl, or when result is null.
            if (isInitialized) {
                (mobileKeys as? MobileKeysImpl)?.result?.report(event)
            }
        }
    }
}
