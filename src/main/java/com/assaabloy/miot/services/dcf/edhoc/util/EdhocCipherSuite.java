/*
 * Defines EDHOC cipher suites as enum constants. Each constant bundles the algorithm identifiers,
 * standard Java algorithm names and lengths one suite needs, so code reads every parameter from a
 * single value. Only SUITE_2 exists, and the constructor sets all fields once as finals.
 */
package com.assaabloy.miot.services.dcf.edhoc.util;

import COSE.AlgorithmID;

public enum EdhocCipherSuite {

    /**
     * Arguments follow the constructor order: id 2, AES-CCM-16-64-128 with key length 16 and IV
     * length 13, SHA-256, static DH MAC length 8, HmacSHA256, curve secp256r1, ECDSA_256
     * signatures, application AEAD key length 16, then the display name.
     */
    SUITE_2(
            2,
            AlgorithmID.AES_CCM_16_64_128,
            16,
            13,
            "SHA-256",
            8,
            "HmacSHA256",
            "secp256r1",
            AlgorithmID.ECDSA_256,
            16,
            "AES-CCM-16-64-128, SHA-256, 8, P-256, ES256, AES-CCM-16-64-128, SHA-256"
    );

    private final int value;
    /**
     * Display string returned by getName and toString, while the built-in name() still yields
     * SUITE_2.
     */
    private final String name;

    private final AlgorithmID edhocAeadAlgId;
    private final int edhocAeadAlgKeyLength;
    private final int edhocAeadAlgIvLength;
    private final String edhocHashAlgName;
    private final int staticDhMacLength;
    private final String edhocHmacAlgName;
    private final String edhocKeyExchangeAlgName;
    private final AlgorithmID edhocSignatureAlgId;
    private final int applicationAeadAlgKeyLength;

    EdhocCipherSuite(
            int value,
            AlgorithmID edhocAeadAlgId,
            int edhocAeadAlgKeyLength,
            int edhocAeadAlgIvLength,
            String edhocHashAlgName,
            int staticDhMacLength,
            String edhocHmacAlgName,
            String edhocKeyExchangeAlgName,
            AlgorithmID edhocSignatureAlgId,
            int applicationAeadAlgKeyLength,
            String name) {
        this.value = value;
        this.name = name;

        this.edhocAeadAlgId = edhocAeadAlgId;
        this.edhocAeadAlgKeyLength = edhocAeadAlgKeyLength;
        this.edhocAeadAlgIvLength = edhocAeadAlgIvLength;

        this.edhocHashAlgName = edhocHashAlgName;

        this.staticDhMacLength = staticDhMacLength;

        this.edhocHmacAlgName = edhocHmacAlgName;

        this.edhocKeyExchangeAlgName = edhocKeyExchangeAlgName;

        this.edhocSignatureAlgId = edhocSignatureAlgId;

        this.applicationAeadAlgKeyLength = applicationAeadAlgKeyLength;
    }

    /**
     * Returns the numeric suite value from the constructor, 2 for SUITE_2, which is independent of
     * ordinal().
     */
    public int getId() {
        return value;
    }

    public String getName() {
        return name;
    }

    public AlgorithmID getEdhocAeadAlgId() {
        return edhocAeadAlgId;
    }

    public String getEdhocHashAlgName() {
        return edhocHashAlgName;
    }

    public String getEdhocHmacAlgName() {
        return edhocHmacAlgName;
    }

    public String getEdhocKeyExchangeAlgName() {
        return edhocKeyExchangeAlgName;
    }

    public AlgorithmID getEdhocSignatureAlgId() {
        return edhocSignatureAlgId;
    }

    /**
     * Gives the algorithm list rather than the constant name, so use name(), which valueOf
     * matches, when round-tripping through strings.
     */
    @Override
    public String toString() {
        return getName();
    }

    public int getStaticDhMacLength() {
        return staticDhMacLength;
    }

    public int getApplicationAeadAlgKeyLength() {
        return applicationAeadAlgKeyLength;
    }

    public int getEdhocAeadAlgKeyLength() {
        return edhocAeadAlgKeyLength;
    }

    public int getEdhocAeadAlgIvLength() {
        return edhocAeadAlgIvLength;
    }
}
