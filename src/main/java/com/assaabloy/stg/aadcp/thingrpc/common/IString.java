/*
 * Immutable multilingual text created through its Builder. Both withLangsAndValues and asArray
 * clone the array, so neither the caller's array nor the returned one can change the stored pairs.
 */
package com.assaabloy.stg.aadcp.thingrpc.common;

/**
 * Text in several languages, held as language and value pairs: [lang1, value1, lang2, value2...].
 */
public final class IString {
    private final String[] langsAndValues;

    private IString(String[] langsAndValues) {
        this.langsAndValues = langsAndValues;
    }

    public String[] asArray() {
        return langsAndValues.clone();
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * Starts empty, so calling build without withLangsAndValues gives text with no pairs.
         */
        private String[] langsAndValues = new String[0];

        Builder() {
        }

        public Builder withLangsAndValues(String... langsAndValues) {
            this.langsAndValues = langsAndValues.clone();
            return this;
        }

        public IString build() {
            // Several builds from one Builder share a single array, which is safe because asArray
            // hands out only copies.
            return new IString(langsAndValues);
        }
    }
}
