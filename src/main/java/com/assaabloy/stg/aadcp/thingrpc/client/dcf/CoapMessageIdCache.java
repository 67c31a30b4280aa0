/*
 * Keeps a fixed-size memory of recently seen message IDs for duplicate detection. LinkedHashSet
 * keeps insertion order, so removing the first element evicts the oldest ID.
 */
package com.assaabloy.stg.aadcp.thingrpc.client.dcf;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Remembers recently received CoAP message IDs so that duplicate messages can be dropped.
 */
class CoapMessageIdCache {
	private final Set<Integer> ids = new LinkedHashSet<>();
	private final int maxSize;

	CoapMessageIdCache(int maxSize) {
		this.maxSize = maxSize;
	}

	boolean contains(int messageId) {
		return ids.contains(messageId);
	}

	void add(int messageId) {
		// Re-adding a known ID changes nothing: it neither moves that ID nor triggers eviction.
		// With maxSize 100, the 101st distinct ID evicts the first.
		if (ids.add(messageId) && ids.size() > maxSize) {
			removeOldest();
		}
	}

	private void removeOldest() {
		Iterator<Integer> iterator = ids.iterator();
		iterator.next();
		iterator.remove();
	}

	int size() {
		return ids.size();
	}
}
