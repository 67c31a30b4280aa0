/*
 * Setup message subclass whose only behaviour is reporting the type AKE.
 */
package com.assaabloy.mobilekeys.endpointApi.dto;

public class AkeCommand extends SetupCommand {
    @Override
    public SetupCommandType type() {
        return SetupCommandType.AKE;
    }
}
