/*
 * Value key that pairs an object name with a conversation name. equals and hashCode compare both
 * fields and tolerate nulls, so instances work as hash map keys.
 */
package com.assaabloy.stg.aadcp.thingrpc.common;

import java.util.Objects;

/**
 * Names one conversation of one object.
 */
public final class ConId {
    private final String objectName;
    private final String conversation;

    public ConId(String objectName, String conversation) {
        this.objectName = objectName;
        this.conversation = conversation;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ConId)) return false;
        ConId other = (ConId) o;
        return Objects.equals(objectName, other.objectName) && Objects.equals(conversation, other.conversation);
    }

    @Override
    public int hashCode() {
        return Objects.hash(objectName, conversation);
    }

    @Override
    public String toString() {
        // Prints both names joined by a dot; object "a" with conversation "b" prints as a.b.
        return objectName + "." + conversation;
    }
}
