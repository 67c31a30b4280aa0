package app.ble.session

import android.content.Context
import com.assaabloy.mobilekeys.api.ApplicationProperty
import com.assaabloy.mobilekeys.api.MobileKeysCallback
import java.util.Queue

class ProvisioningTaskFactory(
    private val context: Context,
    private val taskRunner: EventSink,
) : TaskSequenceFactory {

    override fun buildSequence(callback: MobileKeysCallback, endpointClient: EndpointClient,
        sessionContext: SessionContext2, ReaderSettings: DeviceConfig, queue: Queue<StoredEntry>, list: List<ApplicationProperty>): TaskSequence {
        return TaskSequence(listOf( ApiSessionVerifier(ReaderSettings),ApplicationPropertyTask(context,sessionContext, list)), taskRunner, callback)
    }

    override fun defaultSequence(): TaskSequence {
        return TaskSequence(
            listOf(
                SecureTokenStore(context),
                PreferenceKeyStore(context),
                ConnectionMonitor(context),
                ReaderTask(context, taskRunner),
                SecureKeyStore(context, taskRunner),
                KeyUpdateTask(context, taskRunner),
                SeosKeyStore(context),



                )
                , taskRunner
        )
    }
}
