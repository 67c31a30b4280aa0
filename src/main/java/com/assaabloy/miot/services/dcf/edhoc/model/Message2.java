/*
 * Holds payload and cr bytes; Lombok's of(payload, cr) and setters reject nulls.
 */
package com.assaabloy.miot.services.dcf.edhoc.model;

import lombok.Data;
import lombok.NonNull;

@Data(staticConstructor = "of")
public class Message2 {

    @NonNull
    byte[] payload;
    @NonNull
    byte[] cr;
}
