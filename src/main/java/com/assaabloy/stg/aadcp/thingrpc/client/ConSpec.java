/*
 * Holds an immutable description of a conversation, built from a GetConMeta response: its name,
 * documentation, type, permissions and declared exceptions. createFromGetConMetaResponse feeds the
 * response fields into the private builder and pairs up the flat exception list. build then hands
 * the builder to the constructor, which copies both lists. The getters copy them again, so neither
 * the builder nor callers can change a built instance's lists.
 */
package com.assaabloy.stg.aadcp.thingrpc.client;

import com.assaabloy.stg.aadcp.thingrpc.common.ConType;
import com.assaabloy.stg.aadcp.thingrpc.common.conversation.GetConMeta;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * Conversation specification.
 */
public class ConSpec {
	private final String name;
	private final String doc;
	private final String type;
	private final List<String> permissions;
	private final List<ExceptionSpec> exceptions;

	ConSpec(ConSpecBuilder builder) {
		this.name = builder.name;
		this.doc = builder.doc;
		this.type = builder.type;
		this.permissions = new ArrayList<>(builder.permissions);
		this.exceptions = new ArrayList<>(builder.exceptions);
	}

	public String name() {
		return name;
	}

	public String typeAsString() {
		return type;
	}

	/**
	 * Parses the stored string on every call, so whatever ConType.fromString does with an unknown
	 * type happens here, not when the spec is built.
	 */
	public ConType type() {
		return ConType.fromString(typeAsString());
	}

	public String doc() {
		return doc;
	}

	public List<String> permissions() {
		return new ArrayList<>(permissions);
	}

	public List<ExceptionSpec> exceptions() {
		return new ArrayList<>(exceptions);
	}

	public static ConSpec createFromGetConMetaResponse(GetConMeta.Response response) {
		ConSpecBuilder builder = ConSpecBuilder.builder()
			.name(response.getName())
			.doc(response.getDoc())
			.type(response.getType())
			.permissions(response.getPermissions());
		// The response lists exceptions as alternating name and documentation entries. Each name
		// takes the following entry as its doc, and a trailing name without one gets an empty doc.
		// For example [A, "a doc", B] yields A with "a doc" and B with "".
		ListIterator<String> iterator = response.getExceptions().listIterator();
		while (iterator.hasNext()) {
			String exceptionName = iterator.next();
			String exceptionDoc = iterator.hasNext() ? iterator.next() : "";
			builder.exception(new ExceptionSpec(exceptionName, exceptionDoc));
		}
		return builder.build();
	}

	public static final class ExceptionSpec {
		private final String name;
		private final String doc;

		ExceptionSpec(String name, String doc) {
			this.name = name;
			this.doc = doc;
		}

		public String name() {
			return name;
		}

		public String doc() {
			return doc;
		}
	}

	private static final class ConSpecBuilder {
		private String name;
		private String doc;
		private String type;
		private final List<String> permissions = new ArrayList<>();
		private final List<ExceptionSpec> exceptions = new ArrayList<>();

		public static ConSpecBuilder builder() {
			return new ConSpecBuilder();
		}

		ConSpecBuilder name(String name) {
			this.name = name;
			return this;
		}

		ConSpecBuilder doc(String doc) {
			this.doc = doc;
			return this;
		}

		ConSpecBuilder type(String type) {
			this.type = type;
			return this;
		}

		ConSpecBuilder permissions(List<String> permissions) {
			// A null permissions list leaves the list empty instead of failing.
			if (permissions != null) {
				this.permissions.addAll(permissions);
			}
			return this;
		}

		ConSpecBuilder exception(ExceptionSpec exception) {
			this.exceptions.add(exception);
			return this;
		}

		ConSpec build() {
			return new ConSpec(this);
		}
	}
}
