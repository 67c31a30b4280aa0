/*
 * Decodes a READ_MARKING response into a string, with create returning null when AsicData.ok
 * rejects the response.
 */
package com.assaabloy.cliq.sdk.core.asic;

import java.nio.charset.StandardCharsets;

/**
 * READ_MARKING data: the marking engraved on the key, ASCII.
 */
public final class ReadMarkingParser {
    private final String marking;

    private ReadMarkingParser(String marking) {
        this.marking = marking;
    }

    public static ReadMarkingParser create(CliqAsicResponse response) {
        CliqAsicResponse ok = AsicData.ok(response, CliqAsicCommand.READ_MARKING, 0);
        // Every data byte becomes one character; trim then drops leading and trailing spaces and
        // control characters, so padding of those kinds never reaches getMarking.
        return ok == null ? null
                : new ReadMarkingParser(new String(ok.getData().getRaw(), StandardCharsets.US_ASCII).trim());
    }

    public String getMarking() {
        return marking;
    }
}
