package com.assaabloy.seos.access.domain;

/**
 * Flags of an authentication keyset: the common byte, an option byte (bit 0 pseudo-random mode,
 * bit 1 static KEK required, bit 2 dynamic KEK mode, bit 3 optional, bit 4 last authentication info
 * disabled), a counter byte (low nibble) and, in pseudo-random mode, a two-byte seed.
 */
public final class AuthenticationKeysetFlags extends KeysetFlags {
    public enum KekMode { STATIC, DYNAMIC }

    private static final int PSEUDO_RANDOM_BIT = 0x01;
    private static final int STATIC_KEK_BIT = 0x02;
    private static final int DYNAMIC_KEK_BIT = 0x04;
    private static final int OPTIONAL_BIT = 0x08;
    private static final int NO_LAST_AUTH_INFO_BIT = 0x10;

    private AuthenticationKeysetFlags(byte[] raw) {
        super(raw);
    }

    public static AuthenticationKeysetFlags fromKeysetData(byte[] keysetData) {
        byte[] head = flagBytes(keysetData, 3);
        boolean pseudoRandom = (head[1] & PSEUDO_RANDOM_BIT) != 0;
        return new AuthenticationKeysetFlags(pseudoRandom ? flagBytes(keysetData, 5) : head);
    }

    private boolean option(int bit) {
        return (raw[1] & bit) != 0;
    }

    public boolean isPseudoRandomMode() {
        return option(PSEUDO_RANDOM_BIT);
    }

    /** The seed as a signed short (0xFFFF, all used up, reads -1); -1 when not in pseudo-random mode. */
    public int pseudoRandomSeed() {
        return isPseudoRandomMode() ? (short) (((raw[3] & 0xFF) << 8) | (raw[4] & 0xFF)) : -1;
    }

    public boolean isStaticKekRequired() {
        return option(STATIC_KEK_BIT);
    }

    public KekMode kekMode() {
        return option(DYNAMIC_KEK_BIT) ? KekMode.DYNAMIC : KekMode.STATIC;
    }

    public boolean isDynamicKekRequired() {
        return kekMode() == KekMode.DYNAMIC;
    }

    public boolean isOptional() {
        return option(OPTIONAL_BIT);
    }

    public boolean isLastAuthenticationInfoDisabled() {
        return option(NO_LAST_AUTH_INFO_BIT);
    }

    public byte[] encodeRaw() {
        return encode();
    }
}
