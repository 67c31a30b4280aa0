package app.ble.session

import android.content.Context
import android.content.SharedPreferences
import android.os.AsyncTask
import android.os.Build
import com.assaabloy.mobilekeys.api.internal.statistics.ValidEventFilter
import java.net.MalformedURLException
import java.net.URI
import java.net.URISyntaxException
import java.net.URL
import java.util.concurrent.Executor
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Filters events against the stored event filter and sends deferred events.
 */
internal class DiagnosticsReporter(
    context: Context,
    userAgentSuffix: String,
    override val preferences: SharedPreferences,
    private val endpointClient: EndpointApi,
    private val serverUrl: String? = buildUrl(ServerUrlProvider.keyFor(context), userAgentSuffix),
    private val executor: Executor = AsyncTask.THREAD_POOL_EXECUTOR
) : ResultMapper, EventStore {

    constructor(
        context: Context,
        userAgentSuffix: String
    ) : this(
        context,
        userAgentSuffix,
        ContextHelper.openPreferences(context),
        BaseEnvironmentClient()
    )

    companion object {
        private val KEY_A = StringDecoder.decodeA("", (CharCallback.callback1() xor 0xc711b778.toInt()).toChar(), (CharKeyC.fourthKey() xor 0x7419db7d).toChar())
        private val KEY_B = StringDecoder.decodeA("", (CharKeyC.fourthKey() xor 0x7419db0e).toChar(), (CharKeyC.fourthKey() xor 0x7419db76).toChar())

        private val logger: Logger = LoggerFactory.getLogger(DiagnosticsReporter::class.java)

        /** A deferred send failed; its events stay deferred until the next reporter is created. */
        @JvmStatic
        fun clear() {
            logger.debug("deferred events not sent")
        }

        private fun buildUrl(baseUrl: String, userAgentSuffix: String): String? {
            val userAgent = userAgent(userAgentSuffix)
            return try {
                val url = URL(baseUrl)

                val uri = URI(url.protocol, null, url.host, url.port, url.path + userAgent, null, null)
                uri.toURL().toExternalForm()
            } catch (e: MalformedURLException) {
                null
            } catch (e: URISyntaxException) {
                null
            }
        }

        private fun userAgent(sdkVersion: String): String {
            val sb = StringBuilder(StringDecoder.decodeA("", (CharCallback.callback1() xor 0xc711b7f4.toInt()).toChar(), (CharCallback.callback1() xor 0xc711b700.toInt()).toChar()))
            sb.append(Build.MANUFACTURER)
            sb.append('/').append(Build.MODEL)
            sb.append('/').append(Build.VERSION.RELEASE)
            sb.append(StringDecoder.decodeB("", (CharCodeTable.firstKey() xor 0x9c93e035.toInt()).toChar(), (CharKeyA.thirdKey() xor 0xe70f8701.toInt()).toChar(), (CharKeyA.thirdKey() xor 0xe70f872a.toInt()).toChar()))
            sb.append(sdkVersion).append('/')
            return sb.toString()
        }
    }
    override var filter = ValidEventFilter(preferences.getStringSet(StringDecoder.decodeA("", (CharCallback.callback1() xor 0xc711b748.toInt()).toChar(), (CharCallback.callback1() xor 0xc711b703.toInt()).toChar()), defaultKeys())!!)

    init {
        // If there are deferred events, send them when reporter is created
        sendDeferred()
    }

    private fun defaultKeys(): Set<String> {
        val filter = HashSet<String>()
        for (type in BaseDescriptor.EventType.values()) {
            filter.add(type.key)
        }
        return filter
    }

    /**
     * Send deferred events.
     */
    private fun sendDeferred() {
        serverUrl?.let {
            val requestBuilder = endpointClient.deferRequest(it, EndpointApi.HttpMethod.GET, null)
            val task = createAsyncTask(requestBuilder, ThrowableHandler, EventSaveAction(this))
            execute(task)
        }
    }

    private fun execute(task: AsyncTask<Void, Void, *>) {
        task.executeOnExecutor(executor)
    }

    override fun map(event: BaseDescriptor): BaseDescriptor? {
        val key = event.descriptor().key
        return if (key == BaseDescriptor.EventType.FIRST.key ||
                key == BaseDescriptor.EventType.SECOND.key ||
                filter.events.contains(key)
        ) {
            event
        } else null
    }

}
