/*
 * Defines the SDK's main operations: listeners, endpoint setup, update and unregistering with
 * results sent to a MobileKeysCallback, key listing, activation and OTP, and opening reader or
 * Seos sessions; the synchronous queries report failure with MobileKeysException.
 */
package com.assaabloy.mobilekeys.api;

import com.assaabloy.mobilekeys.api.session.ReaderSession;
import com.assaabloy.seos.access.Select;
import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.SessionParameters;
import com.assaabloy.seos.access.auth.DisabledPrivacyKeyset;
import com.assaabloy.seos.access.domain.AuthenticationInfo;
import com.assaabloy.seos.access.domain.KeyNumber;

import java.util.List;

public interface MobileKeys {
    /** Session on the Seos root (empty ADF selection) with privacy disabled, for key administration. */
    SessionParameters ADMIN_SESSION_PARAMS = new SessionParameters.Builder()
            .setSelection(Select.selectEmptySeos())
            .setPrivacyKeyset(new DisabledPrivacyKeyset(KeyNumber.KEY_0))
            .build();

    /**
     * Listeners receive onMobileKeysChanged with a flag value for what changed; removeListener
     * stops that.
     */
    void addListener(MobileKeysListener listener);

    void removeListener(MobileKeysListener listener);

    /**
     * Takes the same ApplicationProperty type as endpointSetup, with completion or failure
     * reported to the callback.
     */
    void applicationStartup(MobileKeysCallback callback, ApplicationProperty... properties);

    /**
     * Passes properties directly; the other overload takes them, together with a setup AKE key,
     * inside an EndpointSetupConfiguration.
     */
    void endpointSetup(MobileKeysCallback callback, String invitationCode, ApplicationProperty... properties);

    void endpointSetup(MobileKeysCallback callback, String invitationCode, EndpointSetupConfiguration configuration);

    void endpointUpdate(MobileKeysCallback callback);

    void unregisterEndpoint(MobileKeysCallback callback);

    EndpointInfo getEndpointInfo() throws MobileKeysException;

    boolean isEndpointSetupComplete() throws MobileKeysException;

    List<MobileKey> listMobileKeys() throws MobileKeysException;

    ReaderSession openReaderSession() throws MobileKeysException;

    /**
     * ADMIN_SESSION_PARAMS is one value to pass here.
     */
    Session openSeosAccessApiSession(SessionParameters parameters) throws MobileKeysException;

    void scheduleReadback();

    void activateKey(MobileKey key) throws MobileKeysException;

    void deactivateKey(MobileKey key) throws MobileKeysException;

    AuthenticationInfo getLastAuthenticationInfo() throws MobileKeysException;

    String generateOtp(MobileKey key) throws MobileKeysException;

    long getOtpCounter(MobileKey key) throws MobileKeysException;
}
