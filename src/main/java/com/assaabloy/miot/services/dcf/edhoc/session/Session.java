/*
 * Base state shared by both session roles, with Lombok accessors; the correlation id may be of any
 * type.
 */
package com.assaabloy.miot.services.dcf.edhoc.session;

import com.assaabloy.miot.services.dcf.edhoc.auth.EdhocMethod;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public abstract class Session {

    Object correlationId;
    EdhocMethod method;
    byte[] secret;
    byte[] salt;

    Session(Object correlationId) {
        this.correlationId = correlationId;
    }
}
