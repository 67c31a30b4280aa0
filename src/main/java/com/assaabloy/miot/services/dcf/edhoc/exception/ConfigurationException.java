package com.assaabloy.miot.services.dcf.edhoc.exception;

/**
 * Configuration errors (keys, certificates, cipher suites) report the unspecified error code.
 */
public class ConfigurationException extends EdhocException {

    public ConfigurationException(String msg) {
        super(msg);
    }

    public ConfigurationException(String msg, Throwable inner) {
        super(msg, inner);
    }

    public ConfigurationException(Throwable inner) {
        super(inner);
    }

    @Override
    public int getErrorCode() {
        return ERROR_CODE_UNSPECIFIED;
    }
}
