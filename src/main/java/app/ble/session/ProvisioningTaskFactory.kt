package app.ble.session

import android.content.Context
import com.assaabloy.mobilekeys.api.ApplicationProperty
import com.assaabloy.mobilekeys.api.MobileKeysCallback
import java.util.Queue

class ProvisioningTaskFactory(
    private val context: Context,
    private val taskRunner: EventSink,
) : KeyBatchFactory {

    override fun create(callback: MobileKeysCallback, endpointClient: EndpointApi,
        sessionContext: MobileKeysContext, ReaderSettings: DeviceConfig, queue: Queue<StoredEntry>, list: List<ApplicationProperty>): Stage {
        return KeyBatchCommand(listOf( ApiSessionVerifier(ReaderSettings),MobileKeysConnectStateProvider(context,sessionContext, list)), taskRunner, callback)
    }

    override fun createEmpty(): Stage {
        return KeyBatchCommand(
            listOf(
                SecureTokenStore(context),
                PreferenceKeyStore(context),
                ConnectionMonitor(context),
                EncryptedKeyStore(context, taskRunner),
                SecureKeyStore(context, taskRunner),
                PreferencesMigrator(context, taskRunner),
                SeosKeyStore(context),



                )
                , taskRunner
        )
    }
}
