/*
 * Pairs a key slot with a device certificate; Lombok generates the accessors, equality and both
 * constructors.
 */
package com.assaabloy.miot.services.dcf.edhoc.auth;

import java.security.cert.X509Certificate;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class Credential {
    private KeySlot slot;
    private X509Certificate deviceCertificate;
}
