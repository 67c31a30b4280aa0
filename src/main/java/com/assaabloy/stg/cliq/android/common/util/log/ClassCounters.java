package com.assaabloy.stg.cliq.android.common.util.log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class ClassCounters {
    private ClassCounters() {
        // Utility class
    }

    private static final Map<String, AtomicInteger> COUNTERS;
    private static final Object COUNTERS_LOCK;
    
    static {
        COUNTERS = new ConcurrentHashMap<>();
        COUNTERS_LOCK = new Object();
    }

    /**
     * Increments the count for specified class.
     *
     * @param clazz
     *            class to increment counter of
     * @return Current number of count for specified class, e.g. 3
     */
    static <T> Integer incrementCount(final Class<T> clazz) {
        final String className = getClassName(clazz);
        AtomicInteger counter = COUNTERS.get(className);
        
        if (counter == null) {
            synchronized (COUNTERS_LOCK) {
                // Another thread may have created the counter in the meantime.
                counter = COUNTERS.get(className);
                if (counter == null) {
                    counter = new AtomicInteger(0);
                    COUNTERS.put(className, counter);
                }
            }
        }
        
        return counter.incrementAndGet();
    }

    static <T> String getClassName(final Class<T> clazz) {
        final String className;
        
        if (clazz.isAnonymousClass()) {
            final Class<? super T> superClass = clazz.getSuperclass();
            if (superClass != null && !superClass.equals(Object.class)) {
                className = superClass.getName();
            } else {
                // Anonymous classes could also have been declared using an interface
                final Class<?>[] interfaces = clazz.getInterfaces();
                if (interfaces.length > 0) {
                    className = interfaces[0].getName();
                } else {
                    className = Object.class.getName();
                }
            }
        } else {
            className = clazz.getName();
        }
        
        return className;
    }

    static final class CallFromTestsOnly {
        private CallFromTestsOnly() {
            // Utility class
        }
        
        /**
         * Clear the counts taken so far. This method is only to be used for unit testing.
         */
        static void clearCounters() {
            COUNTERS.clear();
        }
    }
}
