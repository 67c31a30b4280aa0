package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.crypto.SymmetricKeyPair;

/** Command data that is protected with the key encryption keys of an established secure channel. */
public interface KekProtected {
    void protect(SymmetricKeyPair keyEncryptionKeys);
}
