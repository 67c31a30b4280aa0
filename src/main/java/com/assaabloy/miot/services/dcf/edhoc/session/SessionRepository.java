/*
 * Stores, finds and removes sessions by correlation id, generic over session type.
 */
package com.assaabloy.miot.services.dcf.edhoc.session;

public interface SessionRepository<T extends Session> {

    void put(T session);

    T get(Object correlationId);

    void remove(T session);

    void merge(T session);

}
