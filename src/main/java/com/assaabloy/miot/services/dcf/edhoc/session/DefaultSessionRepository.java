/*
 * Keeps sessions in a HashMap keyed by correlation id, with put, get and remove all deriving the
 * key through toKey so they agree. A second put under an equal id replaces the earlier session,
 * and a null id is a valid key.
 */
package com.assaabloy.miot.services.dcf.edhoc.session;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;
import lombok.NonNull;

public class DefaultSessionRepository<T extends Session> implements SessionRepository<T> {

    private final Map<Object, T> sessions = new HashMap<>();

    @Override
    public void put(T session) {
        sessions.put(toKey(session.getCorrelationId()), session);
    }

    @Override
    public T get(Object correlationId) {
       return sessions.get(toKey(correlationId));
    }

    @Override
    public void remove(T session) {
        sessions.remove(toKey(session.getCorrelationId()));
    }

    @Override
    public void merge(T session) {

    }

    // byte arrays are wrapped so that map lookups compare their content
    private Object toKey(Object correlationId) {
        if(correlationId instanceof byte[]) {
            return Key.of((byte[]) correlationId);
        }

        return correlationId;
    }

    @Data(staticConstructor = "of")
    private static class Key {
        @NonNull
        byte[] val;
    }
}
