/*
 * Exposes Californium's static ResponseDecryptor.decrypt as an instance method that passes its
 * arguments through unchanged.
 */
package com.assaabloy.stg.aadcp.thingrpc.client.dcf;

import org.eclipse.californium.core.coap.Response;
import org.eclipse.californium.oscore.OSCoreCtxDB;
import org.eclipse.californium.oscore.OSException;
import org.eclipse.californium.oscore.ResponseDecryptor;

/**
 * This is a simple wrapper and adapter class for ResponseDecryptor.
 */
class OscoreResponseDecryptor {
    /**
     * Any OSException from decryption reaches the caller unchanged.
     */
    Response decrypt(OSCoreCtxDB db, Response response, int senderSequenceNumber) throws OSException {
        return ResponseDecryptor.decrypt(db, response, senderSequenceNumber);
    }
}
