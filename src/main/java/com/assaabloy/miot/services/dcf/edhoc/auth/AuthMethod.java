package com.assaabloy.miot.services.dcf.edhoc.auth;

/**
 * Two ways a key slot's certificate is referenced: by x5t hash or by x5chain.
 */
public enum AuthMethod {
    /**
     * Authentication with signature key and certificate identified by x5t
     */
    X5T,
    /**
     * Authentication with signature key and certificate chain identified by x5chain
     */
    X5CHAIN
}
