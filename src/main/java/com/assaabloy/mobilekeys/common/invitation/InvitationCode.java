package com.assaabloy.mobilekeys.common.invitation;

/**
 * Invitation codes are 16 letters or digits, optionally grouped by dashes; the first character,
 * read as a hex digit, is the code of the server that issued it.
 */
public final class InvitationCode {
    private static final int LENGTH = 16;

    private InvitationCode() {
    }

    private static String normalize(String code) {
        return code.replace("-", "").toUpperCase(java.util.Locale.ROOT);
    }

    public static boolean validateCodeFormat(String code) {
        if (code == null) {
            return false;
        }
        String normalized = normalize(code);
        return normalized.length() == LENGTH && normalized.chars().allMatch(c -> (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9'));
    }

    /** @throws IllegalArgumentException when the code names no server */
    public static int environmentFromCode(String code) {
        if (!validateCodeFormat(code)) {
            throw new IllegalArgumentException("Malformed invitation code");
        }
        int environment = Character.digit(normalize(code).charAt(0), 16);
        if (environment < 0) {
            throw new IllegalArgumentException("Invitation code names no server");
        }
        return environment;
    }
}
