package com.assaabloy.stg.aadcp.thingrpc.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands published messages to the actions subscribed to the same conversation.
 */
public class PubSub {

    public interface Action {
        /**
         * @return true to be removed after this message
         */
        boolean runAction(ConId conId, Object message);
    }

    private final Map<ConId, List<Action>> subscribers = new HashMap<>();

    /**
     * @return the number of subscribers of conId, this one included
     */
    public synchronized int subscribe(ConId conId, Action action) {
        List<Action> actions = subscribers.get(conId);
        if (actions == null) {
            actions = new ArrayList<>();
            subscribers.put(conId, actions);
        }
        actions.add(action);
        return actions.size();
    }

    public void publish(ConId conId, Object message) {
        List<Action> actions;
        synchronized (this) {
            List<Action> current = subscribers.get(conId);
            if (current == null) {
                return;
            }
            actions = new ArrayList<>(current);
        }
        // Actions run outside the lock, so they may subscribe in turn.
        for (Action action : actions) {
            if (action.runAction(conId, message)) {
                synchronized (this) {
                    subscribers.get(conId).remove(action);
                }
            }
        }
    }
}
