// Stand-in for a ThingRPC device (a Beat lock): answers the project's own ThingRPC messages over an in-memory ByteChannel.
package com.assaabloy.stg.aadcp.thingrpc.thing;

import com.assaabloy.stg.aadcp.thingrpc.common.BadSignatureException;
import com.assaabloy.stg.aadcp.thingrpc.common.ByteChannel;
import com.assaabloy.stg.aadcp.thingrpc.common.CBORSerializer;
import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcDomainSerializer;
import com.assaabloy.stg.aadcp.thingrpc.common.p256.P256CryptoLib;
import com.assaabloy.stg.aadcp.thingrpc.deleg.SignedChain;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Objects Thing (getInfo, getObjects), Session (login, getMyPermissions, close) and lock (lock,
 * unlock, getState, event subscribe). Login takes a signed chain rooted in the owner key and ending
 * in the client key; lock and unlock need the "operate" permission it grants for this thing.
 */
public class StandInThing {
    private static final List<String> KNOWN_PERMISSIONS = Arrays.asList("owner", "operate", "collect", "read");
    private static final int LOCKED = 1;
    private static final int UNLOCKED = 3;

    private final ThingRpcDomainSerializer serializer = CBORSerializer.instance();
    private final P256CryptoLib crypto = new P256CryptoLib();
    private final BlockingQueue<byte[]> toThing = new LinkedBlockingQueue<>();
    private final BlockingQueue<byte[]> toClient = new LinkedBlockingQueue<>();
    private final byte[] thingPublicKey;
    private final byte[] ownerPublicKey;
    private final byte[] clientPublicKey;
    private final List<String> permissions = new ArrayList<>();
    private volatile boolean subscribed;
    private int lockState = LOCKED;

    public StandInThing(byte[] thingPublicKey, byte[] ownerPublicKey, byte[] clientPublicKey) {
        this.thingPublicKey = thingPublicKey.clone();
        this.ownerPublicKey = ownerPublicKey.clone();
        this.clientPublicKey = clientPublicKey.clone();
        Thread thread = new Thread(this::serve, "StandInThing");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * The client end of the in-memory link.
     */
    public ByteChannel clientChannel() {
        return new ByteChannel() {
            @Override
            public byte[] read() {
                try {
                    return toClient.take();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return new byte[0];
                }
            }

            @Override
            public void write(boolean isLast, byte[]... messages) {
                toThing.addAll(Arrays.asList(messages));
            }

            @Override
            public void close() {
                toThing.add(new byte[0]);
            }
        };
    }

    private void serve() {
        try {
            while (true) {
                byte[] bytes = toThing.take();
                if (bytes.length == 0) {
                    return;
                }
                Map<?, ?> request = serializer.fromBytes(bytes, Map.class);
                if (!request.containsKey("a")) { // "a" is the protocol indicator, not a request
                    answer(request);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void answer(Map<?, ?> request) {
        Object id = request.get("i");
        String object = (String) request.get("o");
        String conversation = (String) request.get("c");
        Object z = request.get("z");
        Map<String, Object> reply = message(id, object, conversation);
        try {
            reply.put("z", handle(object + "/" + conversation, z));
        } catch (ThingError error) {
            reply.put("e", error.type);
            reply.put("m", error.getMessage());
        }
        send(reply);
        if ("lock/lock".equals(object + "/" + conversation) || "lock/unlock".equals(object + "/" + conversation)) {
            if (subscribed && !reply.containsKey("e")) {
                Map<String, Object> event = message(0, "lock", "subscribe");
                event.put("z", state());
                send(event);
            }
        }
    }

    private Object handle(String call, Object z) throws ThingError {
        switch (call) {
            case "Session/login":
                login(serializer.convertTo(z, SignedChain.class));
                return map("permissions", permissions);
            case "Session/getMyPermissions":
                return map("permissions", permissions);
            case "Session/close":
                return map();
            case "Thing/getInfo":
                Map<String, Object> info = map("name", "Stand-in lock", "description", "in-memory lock",
                        "isUnclaimed", false, "pub", thingPublicKey, "thingPermissions", Collections.emptyList());
                info.put("protVersion", map("major", 1, "minor", 0));
                return info;
            case "Thing/getObjects":
                List<Object> objects = new ArrayList<>();
                for (String name : Arrays.asList("Thing", "Session", "lock")) {
                    objects.add(map("name", name, "types",
                            Collections.singletonList(map("type", name, "version", map("major", 1, "minor", 0)))));
                }
                return map("objects", objects);
            case "lock/getState":
                return state();
            case "lock/lock":
            case "lock/unlock":
                if (!permissions.contains("operate")) {
                    throw new ThingError("AccessDenied", "operate permission needed");
                }
                Map<String, Object> previous = state();
                lockState = call.endsWith("unlock") ? UNLOCKED : LOCKED;
                return map("previousState", previous);
            case "lock/subscribe":
                subscribed = true;
                return map();
            default:
                throw new ThingError("NotSupported", call);
        }
    }

    private void login(SignedChain chain) throws ThingError {
        try {
            chain.verifySigntures(crypto, serializer);
        } catch (BadSignatureException e) {
            throw new ThingError("BadSignatureException", "signed chain does not verify");
        }
        if (!Arrays.equals(chain.getDelegation(0, crypto, serializer).getFrom(), ownerPublicKey)
                || !Arrays.equals(chain.getDelegation(chain.size() - 1, crypto, serializer).getTo(), clientPublicKey)) {
            throw new ThingError("AccessDenied", "chain is not from the owner to this client");
        }
        // Each link of the chain must grant the permission for this thing.
        for (String permission : KNOWN_PERMISSIONS) {
            boolean granted = true;
            for (int i = 0; i < chain.size(); i++) {
                granted &= chain.getDelegation(i, crypto, serializer).getPermissionSet().contains(thingPublicKey, permission);
            }
            if (granted && !permissions.contains(permission)) {
                permissions.add(permission);
            }
        }
    }

    private Map<String, Object> state() {
        return map("lockState", lockState, "doorState", 0, "overrideState", 0, "handleState", 0,
                "errorState", 0, "lowBattery", false);
    }

    private Map<String, Object> message(Object id, String object, String conversation) {
        return map("i", id, "o", object, "c", conversation);
    }

    private void send(Map<String, Object> message) {
        toClient.add(serializer.toBytes(message));
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static final class ThingError extends Exception {
        final String type;

        ThingError(String type, String message) {
            super(message);
            this.type = type;
        }
    }
}
