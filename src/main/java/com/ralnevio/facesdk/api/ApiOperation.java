/*
 * Holds a named operation with status flags, plus a static list of operations searched by name.
 */
package com.ralnevio.facesdk.api;

import java.util.ArrayList;
import java.util.Iterator;

public final class ApiOperation {
    /**
     * Shared by all callers; the constructor does not add itself, so entries appear only when code
     * adds them to this list.
     */
    public static final ArrayList operations = new ArrayList();

    /**
     * Case-insensitive linear scan that returns the first match; so "init" finds "Init", and a
     * null name or no match gives null.
     */
    public static ApiOperation findByName(String methodName) {
        if (methodName == null) {
            return null;
        }
        Iterator operationIterator = operations.iterator();
        while (operationIterator.hasNext()) {
            ApiOperation operation = (ApiOperation) operationIterator.next();
            if (operation.name.equalsIgnoreCase(methodName)) {
                return operation;
            }
        }
        return null;
    }
    public final String name;
    public boolean finished;
    public boolean enabled;
    public boolean awaitingResult;

    public ApiOperation(String name) {
        this.name = name;
    }
}
