package com.ralnevio.facesdk.api;

/**
 * The core's number for an SDK command (see ApiMethodNames); the core takes the same numbers.
 */
public final class CommandMapper {
    private CommandMapper() {
    }

    public static int map(int command) {
        ApiMethodNames.methodName(command);
        return command;
    }
}
