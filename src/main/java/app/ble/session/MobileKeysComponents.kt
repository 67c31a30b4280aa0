package app.ble.session

import android.content.Context
import com.assaabloy.mobilekeys.api.ApiConfiguration
import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.ReaderConnectionController
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration
import com.assaabloy.mobilekeys.api.hce.NfcParameters
import com.assaabloy.mobilekeys.api.network.NetworkParameters
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Executors

/** Builds the SDK's parts for [MobileKeysApi]; the reader connection controller is built on first use. */
class MobileKeysComponents(
    context: Context,
    apiConfiguration: ApiConfiguration,
    scanConfiguration: ScanConfiguration
) : MobileKeysApi.Components {
    private val deviceConfig = ContextHelper(context)
    private val eventSink: EventSink = Slf4jLogger()
    private val deviceConnection = object : DeviceConnection {
        override fun reset() {}
    }
    private val registry = SeosAccessDelegate(
        SessionStartLambda.createSecureElement(context, true, eventSink), deviceConnection
    )
    private val mobileKeys = MobileKeysManager(
        registry,
        TaskRunner(Executors.newSingleThreadExecutor()),
        apiConfiguration,
        ConcurrentLinkedQueue(),
        eventSink,
        deviceConfig,
        AppSettings(context),
        ProvisioningTaskFactory(context, eventSink),
        AdminKeyLister(registry),
        EndpointInfoLoader(registry, deviceConfig, apiConfiguration.environment()),
        Executors.newSingleThreadExecutor(),
        EligibilityConfig(),
        deviceConnection
    )
    private val readerController: ReaderConnectionController by lazy {
        BleReaderConnectionImpl(
            context, scanConfiguration, NfcParameters(),
            NetworkReaderImpl(NetworkParameters(), EventDispatcher.from(context))
        )
    }

    override fun getMobileKeys(): MobileKeys = mobileKeys

    override fun getReaderConnectionController(): ReaderConnectionController = readerController
}
