/*
 * Setup message subclass whose only behaviour is reporting the type POLL.
 */
package com.assaabloy.mobilekeys.endpointApi.dto;

public class PollForMoreData extends SetupCommand {
    @Override
    public SetupCommandType type() {
        return SetupCommandType.POLL;
    }
}
