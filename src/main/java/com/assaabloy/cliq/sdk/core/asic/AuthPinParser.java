package com.assaabloy.cliq.sdk.core.asic;

/**
 * AUTH_PIN data: the PIN check result (1: 0 right, 1 wrong, 2 PIN disabled), then the PIN tries
 * left (1). A response without them is none of the three.
 */
public final class AuthPinParser {
    private static final int UNKNOWN = -1;

    private final int result;
    private final int numTriesLeft;

    private AuthPinParser(int result, int numTriesLeft) {
        this.result = result;
        this.numTriesLeft = numTriesLeft;
    }

    public static AuthPinParser create(CliqAsicResponse response) {
        if (response.getCommandCode() != CliqAsicCommand.AUTH_PIN || response.getData().length() < 2) {
            return new AuthPinParser(UNKNOWN, 0);
        }
        return new AuthPinParser(AsicData.unsigned(response.getData(), 0), AsicData.unsigned(response.getData(), 1));
    }

    public boolean isResponseOk() {
        return result == 0;
    }

    public boolean isResponseWrongPin() {
        return result == 1;
    }

    public boolean isResponsePinDisabled() {
        return result == 2;
    }

    public int getNumTriesLeft() {
        return numTriesLeft;
    }
}
