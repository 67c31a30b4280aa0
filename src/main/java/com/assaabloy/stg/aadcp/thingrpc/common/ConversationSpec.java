/*
 * Holds one conversation's description as an immutable value: its name, type and doc text, plus
 * lists of permission and exception strings. It is built either by hand through builder() or by
 * Jackson from JSON. Jackson is pointed at the nested Builder by @JsonDeserialize, calls its
 * property-named methods, then build(), which passes all five values to the public constructor.
 * The constructor wraps both lists in unmodifiable views, so building fails when either list was
 * never set. equals, hashCode and toString all read the five values through the getters.
 */
package com.assaabloy.stg.aadcp.thingrpc.common;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import java.util.Collections;
import java.util.List;

@JsonDeserialize(builder = ConversationSpec.Builder.class)
public final class ConversationSpec {
    @JsonProperty("name")
    private final String name;
    @JsonProperty("type")
    private final String type;
    @JsonProperty("doc")
    private final String doc;
    @JsonProperty("permissions")
    private final List<String> permissions;
    @JsonProperty("exceptions")
    private final List<String> exceptions;

    /**
     * Two specs are equal only when all five values match, with two nulls counting as equal. The
     * lists match by size, order and elements through List.equals, so ["a","b"] differs from
     * ["b","a"].
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ConversationSpec)) {
            return false;
        }
        final ConversationSpec other = (ConversationSpec) o;
        final Object this$name = this.getName();
        final Object other$name = other.getName();
        if (this$name == null ? other$name != null : !this$name.equals(other$name)) {
            return false;
        }
        final Object this$type = this.getType();
        final Object other$type = other.getType();
        if (this$type == null ? other$type != null : !this$type.equals(other$type)) {
            return false;
        }
        final Object this$doc = this.getDoc();
        final Object other$doc = other.getDoc();
        if (this$doc == null ? other$doc != null : !this$doc.equals(other$doc)) {
            return false;
        }
        final Object this$permissions = this.getPermissions();
        final Object other$permissions = other.getPermissions();
        if (this$permissions == null ? other$permissions != null : !this$permissions.equals(other$permissions)) {
            return false;
        }
        final Object this$exceptions = this.getExceptions();
        final Object other$exceptions = other.getExceptions();
        if (this$exceptions == null ? other$exceptions != null : !this$exceptions.equals(other$exceptions)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Each value is mixed in as result*59 plus its hash, or plus 43 when null. For example, a
        // null name turns the starting 1 into 1*59+43 = 102 before type is added. Larger values
        // wrap around on int overflow, which still gives a consistent hash.
        int result = 1;
        final Object $name = this.getName();
        result = result * 59 + (($name == null) ? 43 : $name.hashCode());
        final Object $type = this.getType();
        result = result * 59 + (($type == null) ? 43 : $type.hashCode());
        final Object $doc = this.getDoc();
        result = result * 59 + (($doc == null) ? 43 : $doc.hashCode());
        final Object $permissions = this.getPermissions();
        result = result * 59 + (($permissions == null) ? 43 : $permissions.hashCode());
        final Object $exceptions = this.getExceptions();
        result = result * 59 + (($exceptions == null) ? 43 : $exceptions.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Prints the lists through their own toString, so an empty list shows as [].
        return "ConversationSpec(name=" + this.getName() + ", type=" + this.getType() + ", doc=" + this.getDoc() + ", permissions=" + this.getPermissions() + ", exceptions=" + this.getExceptions() + ")";
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getName() {
        return this.name;
    }

    public String getType() {
        return this.type;
    }

    public String getDoc() {
        return this.doc;
    }

    public List<String> getPermissions() {
        return this.permissions;
    }

    public List<String> getExceptions() {
        return this.exceptions;
    }

    /**
     * Public, so callers can also skip the builder. The same null rules hold here: name, type and
     * doc may be null, but both lists may not.
     */
    public ConversationSpec(final String name, final String type, final String doc, final List<String> permissions, final List<String> exceptions) {
        this.name = name;
        this.type = type;
        this.doc = doc;
        // Collections.unmodifiableList throws NullPointerException on null, so a null permissions
        // or exceptions list stops construction. The view still reflects later changes made
        // through the original list reference.
        this.permissions = Collections.unmodifiableList(permissions);
        this.exceptions = Collections.unmodifiableList(exceptions);
    }

    /**
     * With an empty prefix, Jackson maps each JSON key directly to the builder method of the same
     * name, for example "doc" to doc(String).
     */
    @JsonPOJOBuilder(withPrefix = "")
    public static class Builder {
        private String name;
        private String type;
        private String doc;
        private List<String> permissions;
        private List<String> exceptions;

        /**
         * Package-private, so code outside this package must start from
         * ConversationSpec.builder().
         */
        Builder() {
        }

        /**
         * Fields never set stay null and are passed on as is. A builder with no permissions or no
         * exceptions call therefore fails here with NullPointerException.
         */
        public ConversationSpec build() {
            return new ConversationSpec(this.name, this.type, this.doc, this.permissions, this.exceptions);
        }

        @JsonProperty("doc")
        public Builder doc(final String doc) {
            this.doc = doc;
            return this;
        }

        @JsonProperty("exceptions")
        public Builder exceptions(final List<String> exceptions) {
            // Keeps the caller's list itself rather than a copy, and a later call replaces it
            // instead of adding to it.
            this.exceptions = exceptions;
            return this;
        }

        @JsonProperty("name")
        public Builder name(final String name) {
            this.name = name;
            return this;
        }

        @JsonProperty("permissions")
        public Builder permissions(final List<String> permissions) {
            // Like exceptions(...), this keeps the given list reference, and a second call
            // overwrites the first.
            this.permissions = permissions;
            return this;
        }

        @Override
        public String toString() {
            return "ConversationSpec.Builder(name=" + this.name + ", type=" + this.type + ", doc=" + this.doc + ", permissions=" + this.permissions + ", exceptions=" + this.exceptions + ")";
        }

        @JsonProperty("type")
        public Builder type(final String type) {
            this.type = type;
            return this;
        }
    }
}
