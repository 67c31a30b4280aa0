/*
 * Caches one static Logger from LoggerFactory on the first getInstance call, defaulting
 * loggerImplClass to "androidLogger" if unset. Later calls return that same Logger, so changing
 * loggerImplClass afterwards changes nothing.
 */
package com.brivevik.truesa.logging;

public class LoggerImpl {

    public static String loggerImplClass;
    private static Logger logger;

    public static Logger getInstance() {

        if (loggerImplClass == null) {
            loggerImplClass = "androidLogger";
        }
        if (logger == null) {
            LoggerFactory loggerFactory = new LoggerFactory();
            logger = loggerFactory.getLogger(loggerImplClass);
        }

        return logger;
    }
}
