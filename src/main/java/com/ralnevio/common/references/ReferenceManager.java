package com.ralnevio.common.references;

import java.lang.reflect.Method;

/**
 * Reflection helpers for calling into optional cores: find a public method, call it, null on failure.
 */
public class ReferenceManager {
    public static Method getExecutionCallbackMethod(Object target, String name, Class<?>... parameterTypes) {
        if (target == null)
            return null;
        try {
            return target.getClass().getMethod(name, parameterTypes);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    public static Object executeCallback(Object target, Method method, Object... args) {
        if (target == null || method == null)
            return null;
        try {
            return method.invoke(target, args);
        } catch (Exception e) {
            return null;
        }
    }
}
