package com.assaabloy.seos.access;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.StatusWord;

import java.util.ArrayList;
import java.util.List;

/** Runs a script of command APDUs (as the key-provisioning server sends them) on an applet, without the server. */
public class SeosOfflineScriptExecutor {
    private final ApduConnection connection;

    public SeosOfflineScriptExecutor(ApduConnection connection) {
        this.connection = connection;
    }

    /** Sends each command in order and stops after the first that does not answer 9000; returns the responses. */
    public List<ApduResult> execute(List<ApduCommand> script) {
        List<ApduResult> results = new ArrayList<>();
        for (ApduCommand command : script) {
            ApduResult result = connection.send(command);
            results.add(result);
            if (!StatusWord.NO_ERROR.equals(result.status())) {
                break;
            }
        }
        return results;
    }
}
