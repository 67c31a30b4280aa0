/*
 * Setup message subclass whose only behaviour is reporting the type PERSONALIZE.
 */
package com.assaabloy.mobilekeys.endpointApi.dto;

public class Personalize extends SetupCommand {
    @Override
    public SetupCommandType type() {
        return SetupCommandType.PERSONALIZE;
    }
}
