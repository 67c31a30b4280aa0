/*
 * Implements the MobileKeys API by turning each public call either into stages handed to a
 * CommandDispatcher or into direct admin sessions opened through the SeosAccessDelegate. Startup,
 * setup and update first read the stored endpoint info. They then build a list of Stage objects, a
 * readback task followed by the operation's own command, and start them as one CommandBatch; when
 * the vault is corrupt they post a setup event and start an unregister instead. Most entry points
 * reset the device connection first, and failures reach the caller as a MobileKeysException,
 * either passed to the callback or thrown. The pending queue is shared state: while it holds
 * entries the endpoint counts as not reusable.
 */
package app.ble.session

import com.assaabloy.mobilekeys.api.ApiConfiguration
import com.assaabloy.mobilekeys.api.ApplicationProperty
import com.assaabloy.mobilekeys.api.EndpointInfo
import com.assaabloy.mobilekeys.api.EndpointSetupConfiguration
import com.assaabloy.mobilekeys.api.MobileKey
import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.MobileKeysApiErrorCode
import com.assaabloy.mobilekeys.api.MobileKeysCallback
import com.assaabloy.mobilekeys.api.MobileKeysException
import com.assaabloy.mobilekeys.api.MobileKeysListener
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode
import com.assaabloy.mobilekeys.api.internal.util.ApiException
import com.assaabloy.mobilekeys.api.session.ReaderSession
import com.assaabloy.mobilekeys.api.tsm.Environment
import com.assaabloy.mobilekeys.common.invitation.InvitationCode
import com.assaabloy.seos.access.Session
import com.assaabloy.seos.access.SessionParameters
import com.assaabloy.seos.access.commands.Commands
import com.assaabloy.seos.access.commands.SeosObjects
import com.assaabloy.seos.access.domain.AuthenticationInfo

import java.util.Queue

import org.slf4j.LoggerFactory

/**
 * Also acts as a ResultProvider whose result is the same EventSink the operations report to.
 */
open class MobileKeysImpl(
    val sessionFactory: SeosAccessDelegate,
    private val connectionSource: CommandDispatcher,
    private val apiConfiguration: ApiConfiguration,
    private val pendingQueue: Queue<StoredEntry>,
    private val eventSink: EventSink,
    private val deviceConfig: DeviceConfig,
    appSettings: AppSettings,
    private val eventLog: KeyBatchFactory,
    private val keyLister: AdminKeyLister,
    private val endpointInfoLoader: EndpointInfoLoader,
    private val endpointClient: EndpointApi,
    private val deviceConnection: DeviceConnection
) : MobileKeys,
    ResultProvider {

    /**
     * Built from the same dispatcher and session factory as the operations; startup and update
     * call scheduleReadback on it after queuing work, while the public scheduleReadback calls
     * scheduleNextReadback instead.
     */
    private val readbackScheduler =
        KeyStorage(connectionSource, appSettings, sessionFactory)
    val keyStore: KeyController = KeyController()
    /**
     * Lives only as long as this instance, so a new instance reports the environment again on its
     * first successful startup.
     */
    private var environmentReported = false

    /**
     * Listener registration is rejected outright; results reach callers only through the callback
     * each operation takes.
     */
    override fun addListener(listener: MobileKeysListener) {
        throw UnsupportedOperationException();
    }

    override fun removeListener(listener: MobileKeysListener) {
        throw UnsupportedOperationException();
    }

    /**
     * Three outcomes. A personalized endpoint gets readback, event-log batch and property update
     * queued in that order as one batch. An endpoint that exists but is not personalized completes
     * the callback at once. A corrupt vault (null info) posts a setup event and starts an
     * unregister.
     */
    override fun applicationStartup(callback: MobileKeysCallback, vararg properties: ApplicationProperty?) {
        deviceConnection.reset();
        try {
            // Runs before the endpoint lookup and swallows its own errors, so reporting can never
            // make startup fail.
            reportEnvironmentOnce(eventSink);
            // Null only for VAULT_CORRUPT; any other MobileKeysException from the lookup
            // propagates to the catch below.
            val endpointInfo = findEndpointInfo();
            if (endpointInfo != null) {
                val commands = mutableListOf<Stage>();
                if (endpointInfo.isPersonalized) {
                    val context = MobileKeysContext(
                        endpointInfo, deviceConfig, apiConfiguration, sessionFactory
                    )
                    commands.add(ReadbackTask(callback, eventSink, deviceConfig));
                    commands.add(
                        eventLog.create(
                            callback, endpointClient, context, deviceConfig,
                            pendingQueue, listOf(*properties)
                        )
                    );
                    commands.add(
                        PropertiesUpdateCommand(
                            endpointClient, callback, context, *properties
                        )
                    );
                    // runTask with the default flag calls startStage, and any dispatcher exception
                    // comes back as an ApiException caught below.
                    runTask(CommandBatch(commands));
                } else {
                    callback.handleMobileKeysTransactionCompleted()
                    // Returning here skips scheduleReadback, so a non-personalized endpoint gets
                    // no readback scheduled.
                    return
                }
            } else {
                postSetupEvent(false);
                startUnregister(callback);
            }
            readbackScheduler.scheduleReadback();
        } catch (ex: ApiException) {
            callback.handleMobileKeysTransactionFailed(toMobileKeysException(ex))
        } catch (ex: MobileKeysException) {
            callback.handleMobileKeysTransactionFailed(ex)
        }
    }

    /**
     * Folds the vararg properties into a configuration so both overloads share one code path.
     */
    override fun endpointSetup(callback: MobileKeysCallback, invitationCode: String, vararg properties: ApplicationProperty?) {
        endpointSetup(
            callback,
            invitationCode,
            EndpointSetupConfiguration.Builder().setApplicationProperties(*properties).build()
        )
    }

    override fun endpointSetup(
        callback: MobileKeysCallback,
        invitationCode: String,
        configuration: EndpointSetupConfiguration?
    ) {
        deviceConnection.reset();
        // A null configuration becomes a default one, so the applicationProperties and setupAkeKey
        // calls below never run on null.
        val setupConfiguration = configuration ?: EndpointSetupConfiguration.Builder().build()
        try {
            // Emits the SETUP_STARTED and SETUP_PENDING events before the format check, so even a
            // rejected invitation code produces both events.
            scheduleInitialReadbacks();
            // A malformed code fails before any stored state is touched; the thrown
            // UNKNOWN_INVITATION_CODE is posted as a failure and passed to the callback.
            if (!InvitationCode.validateCodeFormat(invitationCode)) {
                throw ApiException(InternalErrorCode.UNKNOWN_INVITATION_CODE);
            }
            var endpointInfo = findEndpointInfo();
            // On a corrupt vault the endpoint info is read again with the throwing getter; if that
            // fails, the generic catch wraps the error as UNKNOWN_ERROR.
            if (endpointInfo == null) {
                flushEvents();
                endpointInfo = getEndpointInfo();
            }
            // Keys are cleared only when the endpoint can't be reused and the code differs from
            // the stored token. A personalized endpoint with an empty queue keeps its keys
            // whatever the code. Pending entries plus the same code also keep them.
            if (!canReuseEndpoint(endpointInfo) && invitationCode != deviceConfig.storedToken
            ) {
                clearStoredKeys();
            }
            // The token is stored before the environment checks, so it stays stored even if
            // verification below throws.
            deviceConfig.setStoredToken(invitationCode)
            // A configured environment takes precedence and must match the invitation code; with
            // none configured, the environment is derived from the code itself.
            val environment: Environment =
                if (apiConfiguration.environment() == null) EnvironmentConfig.environmentFromInvitationCode(
                    invitationCode
                ) else {
                    apiConfiguration.environment()
                        .apply { EnvironmentConfig.verifyInvitationCode(this, invitationCode) }
                };
            EnvironmentConfig.verifyEndpointEnvironment(environment, endpointInfo)
            val commands = mutableListOf<Stage>();
            commands.add(ReadbackTask(callback, eventSink, deviceConfig));
            commands.add(
                SetupCommand(
                    pendingQueue, environment, endpointClient, invitationCode,
                    callback, MobileKeysContext(
                        endpointInfo, deviceConfig,
                        apiConfiguration, sessionFactory
                    ), eventSink, deviceConfig, *setupConfiguration.applicationProperties()
                )
            );
            // An AKE key, when present, is transmitted before the batch starts.
            setupConfiguration.setupAkeKey()?.let { sessionFactory.transmit(it.toBytes()) };
            runTask(CommandBatch(commands));
        } catch (ex: ApiException) {
            // The failure is posted to the event sink before the callback is told, for API errors
            // and wrapped errors alike.
            val mobileKeysException = toMobileKeysException(ex);
            postFailure(ex);
            callback.handleMobileKeysTransactionFailed(mobileKeysException);
        } catch (ex: Exception) {
            val exception = toApiException(ex);
            postFailure(exception);
            callback.handleMobileKeysTransactionFailed(toMobileKeysException(exception));
        }
    }

    /**
     * A personalized endpoint needs both seosId and directDownloadURL non-empty, otherwise
     * INTERNAL_ERROR. A non-personalized endpoint gets ENDPOINT_NOT_SETUP. A corrupt vault leads
     * to an unregister, as at startup.
     */
    override fun endpointUpdate(callback: MobileKeysCallback) {
        deviceConnection.reset();
        try {
            val endpointInfo = findEndpointInfo();
            val commands = mutableListOf<Stage>();
            if (endpointInfo != null) {
                if (endpointInfo.isPersonalized) {
                    val seosId = endpointInfo.seosId
                    val directDownloadURL = endpointInfo.directDownloadURL
                    if (!seosId.isNullOrEmpty() && !directDownloadURL.isNullOrEmpty()) {
                        commands.add(
                            EndpointUpdateCommand(
                                endpointInfo.directDownloadURL,
                                endpointInfo.seosId,
                                deviceConfig,
                                endpointClient,
                                sessionFactory,
                                callback,
                                eventSink
                            )
                        );
                        runTask(CommandBatch(commands));
                    } else {
                        throw ApiException(InternalErrorCode.INTERNAL_ERROR);
                    }
                } else {
                    throw ApiException(InternalErrorCode.ENDPOINT_NOT_SETUP);
                }
            } else {
                postSetupEvent(false);
                startUnregister(callback);
            }
            // Reached only when no exception was thrown, so failed updates schedule no readback.
            readbackScheduler.scheduleReadback();
        } catch (ex: ApiException) {
            callback.handleMobileKeysTransactionFailed(toMobileKeysException(ex));
        } catch (ex: MobileKeysException) {
            callback.handleMobileKeysTransactionFailed(ex);
        }
    }

    /**
     * Runs a DownloadCommand built from the current endpoint's URL and seosId; failure to read the
     * endpoint info is reported through the callback.
     */
    override fun unregisterEndpoint(callback: MobileKeysCallback) {
        deviceConnection.reset();
        try {
            startDownload(callback);
        } catch (ex: ApiException) {
            callback.handleMobileKeysTransactionFailed(toMobileKeysException(ex));
        } catch (ex: MobileKeysException) {
            callback.handleMobileKeysTransactionFailed(ex);
        }
    }

    /**
     * A MobileKeysException passes through wrapException unchanged, which keeps the VAULT_CORRUPT
     * code visible to findEndpointInfo.
     */
    override fun getEndpointInfo(): EndpointInfo {
        deviceConnection.reset();
        try {
            return endpointInfoLoader.getEndpointInfo();
        } catch (ex: Exception) {
            throw wrapException(ex);
        }
    }

    /**
     * True only when the endpoint is personalized and the pending queue is empty; this throws if
     * the endpoint info can't be read.
     */
    override fun isEndpointSetupComplete(): Boolean {
        return canReuseEndpoint(getEndpointInfo());
    }

    override fun listMobileKeys(): List<MobileKey?> {
        deviceConnection.reset();
        try {
            return keyLister.getMobileKeys();
        } catch (ex: Exception) {
            throw wrapException(ex);
        }
    }

    /**
     * Unlike the info getters, this does not reset the device connection; it passes the factory's
     * receive() result and true to startReaderSession.
     */
    override fun openReaderSession(): ReaderSession {
        try {
            return sessionFactory.startReaderSession(sessionFactory.receive(), true);
        } catch (ex: Exception) {
            throw wrapException(ex);
        }
    }

    override fun openSeosAccessApiSession(parameters: SessionParameters): Session {
        try {
            return sessionFactory.openSession(parameters);
        } catch (ex: Exception) {
            throw wrapException(ex);
        }
    }

    override fun scheduleReadback() {
        readbackScheduler.scheduleNextReadback();
    }

    override fun activateKey(key: MobileKey) {
        setKeyActive(key, true);
    }

    override fun deactivateKey(key: MobileKey) {
        setKeyActive(key, false);
    }

    override fun getLastAuthenticationInfo(): AuthenticationInfo {
        deviceConnection.reset();
        try {
            return this.fetchLastAuthenticationInfo();
        } catch (ex: Exception) {
            throw wrapException(ex);
        }
    }

    /**
     * The busy check runs first, and its SDK_BUSY exception passes through wrapException
     * unchanged; a fresh OtpReader is built for each call.
     */
    override fun generateOtp(key: MobileKey): String {
        try {
            checkNotBusy();
            return OtpReader(sessionFactory, key).readOtpValue();
        } catch (ex: Exception) {
            throw wrapException(ex);
        }
    }

    override fun getOtpCounter(key: MobileKey): Long {
        try {
            checkNotBusy();
            return OtpReader(sessionFactory, key).readOtpCounter();
        } catch (ex: Exception) {
            throw wrapException(ex);
        }
    }

    private fun canReuseEndpoint(endpointInfo: EndpointInfo): Boolean {
        return endpointInfo.isPersonalized && pendingQueue.isEmpty()
    }

    /**
     * After this the queue is empty, so canReuseEndpoint then depends on personalization alone.
     */
    private fun clearStoredKeys() {
        sessionFactory.uninstall(null);
        pendingQueue.clear();
    }

    /**
     * The result is checked before the cast, and the session is closed in finally even when
     * execute or the check throws.
     */
    private fun fetchLastAuthenticationInfo(): AuthenticationInfo {
        var session: Session? = null;
        return try {
            session = openSeosAccessApiSession(MobileKeys.ADMIN_SESSION_PARAMS);
            val getSeosObject = session.execute(Commands.getSeosObject(SeosObjects.LAST_AUTHENTICATION_INFO));
            CommandResultChecker.checkResult(
                getSeosObject,
                StringDecoder.decodeWith(
                    "",
                    (DecodeSeed.value() xor 0x9c93e015.toInt()).toChar(),
                    (DecodeMask.value() xor 0xe70f872d.toInt()).toChar()
                )
            );
            getSeosObject.responseData() as AuthenticationInfo;
        } finally {
            session?.close()
        }
    }

    private fun findEndpointInfo(): EndpointInfo? {
        return try {
            getEndpointInfo();
        } catch (ex: MobileKeysException) {
            if (ex.errorCode == MobileKeysApiErrorCode.VAULT_CORRUPT) {
                return null;
            }
            throw ex;
        }
    }

    private fun flushEvents() {
        sessionFactory.isConnected();
    }

    /**
     * Both callers pass false, so this event always reports setup as not complete.
     */
    private fun postSetupEvent(setupComplete: Boolean) {
        eventSink.onError(
            AnalyticsEvent(
                ErrorKeys.Callback2("SETUP_EVENT"),
                "setupComplete" to setupComplete
            )
        );
    }

    private fun postFailure(ex: ApiException) {
        eventSink.onError(ApiErrorParams(ex));
    }

    private fun scheduleInitialReadbacks() {
        eventSink.onSuccess(ErrorKeys.Callback2.SETUP_STARTED);
        eventSink.onSuccess(ErrorKeys.Callback2.SETUP_PENDING);
    }

    /**
     * Opens an admin session, toggles the key's ADF by its OID and checks the result; no
     * connection reset happens here, and the session is closed in finally.
     */
    private fun setKeyActive(key: MobileKey, activate: Boolean) {
        var session: Session? = null;
        try {
            session = openSeosAccessApiSession(MobileKeys.ADMIN_SESSION_PARAMS);
            CommandResultChecker.checkResult(
                session.execute(Commands.enableDisableAdf(key.identifier.oid(), activate)),
                StringDecoder.decodeWith(
                    "",
                    (DecodeSeed.value() xor 0x9c93e05e.toInt()).toChar(),
                    (DecodeSalt.value() xor 0x7419db77).toChar()
                )
            );
        } finally {
            session?.close();
        }
    }

    @Throws(MobileKeysException::class)
    private fun startDownload(callback: MobileKeysCallback) {
        val endpointInfo = getEndpointInfo();
        runTask(
            DownloadCommand(
                endpointInfo.directDownloadURL, endpointInfo.seosId, deviceConfig,
                endpointClient, sessionFactory, callback, eventSink
            )
        );
    }

    /**
     * Starts an UnregisterCommand that only needs the callback and the session factory.
     */
    private fun startUnregister(callback: MobileKeysCallback) {
        runTask(UnregisterCommand(callback, sessionFactory));
    }

    /**
     * runImmediately selects runStage over startStage; every caller here uses the default, so all
     * stages go through startStage.
     */
    private fun runTask(command: Stage, runImmediately: Boolean = false) {
        try {
            if (runImmediately) {
                connectionSource.runStage(command);
            } else {
                connectionSource.startStage(command);
            }
        } catch (ex: Exception) {
            throw toApiException(ex);
        }
    }

    /**
     * An ApiException is returned as is; anything else becomes UNKNOWN_ERROR with the original
     * exception as its cause.
     */
    private fun toApiException(ex: Exception): ApiException {
        return ex as? ApiException ?: ApiException(InternalErrorCode.UNKNOWN_ERROR, ex);
    }

    @Throws(MobileKeysException::class)
    private fun checkNotBusy() {
        if (connectionSource.isBusy) throw MobileKeysException(
            MobileKeysApiErrorCode.SDK_BUSY
        );
    }

    /**
     * Three cases. A MobileKeysException is returned unchanged. An ApiException is converted,
     * keeping its code. Anything else becomes INTERNAL_ERROR with the original as cause.
     */
    private fun wrapException(ex: Exception): MobileKeysException {
        return if (ex is MobileKeysException) ex else if (ex is ApiException) toMobileKeysException(
            ex
        ) else {
            // description is built but not passed on
            val description = ex.javaClass.name + StringDecoder.decodeWith(
                "",
                (DecodeMask.value() xor 0xe70f8729.toInt()).toChar(),
                (DecodeSeed.value() xor 0x9c93e0db.toInt()).toChar()
            ) + ex.message
            MobileKeysException(
                MobileKeysApiErrorCode.INTERNAL_ERROR,
                ex
            )
        };
    }

    /**
     * Keeps the ApiException's error code, cause and error status in the resulting
     * MobileKeysException.
     */
    private fun toMobileKeysException(ex: ApiException): MobileKeysException {
        // details are collected but not passed on
        val details = arrayOf<Any?>(ex.javaClass.name, ex.message, ex)
        return MobileKeysException(ex.errorCode, ex.cause, ex.errorStatus);
    }

    override fun getResult(): EventSink {
        return eventSink;
    }

    /**
     * Reads endpoint info and the key list on every call, even after reporting. Only personalized
     * endpoints are reported. For example, a first startup with 3 keys sends the environment name
     * and 3 and sets the flag. Any exception leaves the flag unset, so the next startup tries
     * again.
     */
    private fun reportEnvironmentOnce(eventSink: EventSink) {
        try {
            val endpointInfo = getEndpointInfo();
            if (endpointInfo.isPersonalized) {
                val environment = EnvironmentConfig.fromDisplayName(endpointInfo.server);
                val keyCount = listMobileKeys().size;
                if (!environmentReported) {
                    eventSink.onFailure(environment.displayName(), keyCount);
                    environmentReported = true;
                }
            }
        } catch (ex: Exception) {
            // reporting is best effort; failures are ignored
        }
    }

    companion object {
        private val log = LoggerFactory.getLogger(MobileKeysImpl::class.java)
    }
}
