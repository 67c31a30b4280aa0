package com.assaabloy.stg.aadcp.thingrpc.client.internal;

import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcRequest;
import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcSerializable;

import java.util.ArrayDeque;
import java.util.List;

/**
 * Bounded queue between the senders and the write thread.
 */
class OutQueue {
    private static final int CAPACITY = 64;

    private final ArrayDeque<ThingRpcSerializable> messages = new ArrayDeque<>();

    synchronized void addOne(ThingRpcRequest request) {
        checkRoom(1);
        messages.add(request);
        notifyAll();
    }

    /**
     * All or nothing: when they do not all fit, none is queued.
     */
    synchronized void addMultiple(List<ThingRpcRequest> requests) {
        checkRoom(requests.size());
        messages.addAll(requests);
        notifyAll();
    }

    private void checkRoom(int count) {
        if (messages.size() + count > CAPACITY) {
            throw new Busy("out queue full, " + messages.size() + " messages waiting");
        }
    }

    /**
     * Blocks until at least one message is queued.
     *
     * @return the number of queued messages
     */
    synchronized int waitForMessages() throws InterruptedException {
        while (messages.isEmpty()) {
            wait();
        }
        return messages.size();
    }

    synchronized ThingRpcSerializable[] takeMany(int count) {
        ThingRpcSerializable[] taken = new ThingRpcSerializable[count];
        for (int i = 0; i < count; i++) {
            taken[i] = messages.remove();
        }
        return taken;
    }
}
