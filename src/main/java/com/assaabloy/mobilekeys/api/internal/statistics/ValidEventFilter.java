package com.assaabloy.mobilekeys.api.internal.statistics;

import java.util.Collections;
import java.util.Set;

/** The event types the server wants reported, by key; read from its JSON answer. */
public class ValidEventFilter {
    private final Set<String> events;

    public ValidEventFilter(Set<String> events) {
        this.events = events;
    }

    public Set<String> getEvents() {
        return events == null ? Collections.<String>emptySet() : events;
    }
}
