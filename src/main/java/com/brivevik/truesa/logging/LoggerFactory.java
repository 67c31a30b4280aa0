/*
 * Returns AndroidLogger's shared instance whatever classType is passed.
 */
package com.brivevik.truesa.logging;

public class LoggerFactory {
    public Logger getLogger(String classType) {
        return AndroidLogger.getInstance();
    }
}
