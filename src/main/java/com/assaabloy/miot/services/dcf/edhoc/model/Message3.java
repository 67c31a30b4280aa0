/*
 * Holds payload, cr and the device certificate; Lombok's of factory and setters throw
 * NullPointerException on any null argument.
 */
package com.assaabloy.miot.services.dcf.edhoc.model;

import java.security.cert.X509Certificate;

import lombok.Data;
import lombok.NonNull;

@Data(staticConstructor = "of")
public class Message3 {
    @NonNull
    byte[] payload;
    @NonNull
    byte[] cr;
    @NonNull
    X509Certificate deviceCertificate;
}
