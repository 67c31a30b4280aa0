/*
 * Setup message subclass whose only behaviour is reporting the type CDM.
 */
package com.assaabloy.mobilekeys.endpointApi.dto;

public class RunCdmSession extends SetupCommand {
    @Override
    public SetupCommandType type() {
        return SetupCommandType.CDM;
    }
}
