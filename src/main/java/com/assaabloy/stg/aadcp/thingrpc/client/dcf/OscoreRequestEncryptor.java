package com.assaabloy.stg.aadcp.thingrpc.client.dcf;

import org.eclipse.californium.core.coap.Request;
import org.eclipse.californium.oscore.OSCoreCtxDB;
import org.eclipse.californium.oscore.OSException;
import org.eclipse.californium.oscore.RequestEncryptor;

/**
 * This is a simple wrapper and adapter class for RequestEncryptor.
 */
class OscoreRequestEncryptor {
    /**
     * An instance method over the static RequestEncryptor.encrypt, so the encryptor can be swapped
     * for another instance.
     */
    Request encrypt(OSCoreCtxDB db, Request request) throws OSException {
        return RequestEncryptor.encrypt(db, request);
    }
}
