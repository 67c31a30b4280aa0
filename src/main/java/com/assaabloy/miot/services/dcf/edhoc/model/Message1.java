/*
 * Holds payload and ci bytes; Lombok's of(payload, ci) and setters reject nulls.
 */
package com.assaabloy.miot.services.dcf.edhoc.model;

import lombok.Data;
import lombok.NonNull;

@Data(staticConstructor = "of")
public class Message1 {
    @NonNull
    byte[] payload;
    @NonNull
    byte[] ci;
}
