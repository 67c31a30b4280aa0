package app.ble.session;

import app.ble.session.SessionResult.Outcome;
import app.ble.session.SessionResult.Status;

import com.assaabloy.seos.access.domain.WritableSeosObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Caches the keyset read from the channel. The persistent flag keeps the cache after onFinish.
 * validateKeys moves the write-back from each command to onFinish.
 */
public class KeysetStore implements SeosConfig {

    private ValueHolder<KeysetUtils.Listing> cache = ValueHolder.empty();
    private final Codec codec;
    private final Channel channel;
    private final KeyDeriver deriver;
    private final KeyWrapper state;
    private final KeyHandleFactory transport;
    private final boolean persistent;
    private final boolean validateKeys;

    public KeysetStore(Codec codec, Channel channel, KeyDeriver deriver, KeyWrapper info, KeyHandleFactory transport, boolean persistent, boolean validateKeys) {
        super();
        this.codec = codec;
        this.channel = channel;
        this.deriver = deriver;
        this.state = info;
        this.transport = transport;
        this.persistent = persistent;
        this.validateKeys = validateKeys;
    }

    /**
     * Any exception from serialising, encoding or writing is reported as false rather than thrown.
     */
    public static boolean trySend(KeysetUtils.Listing data, Codec codec, Channel channel) {
        try {
            channel.write(codec.encode(KeysetUtils.serialize(data)));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private boolean canSend(KeysetUtils.Listing data) {
        return trySend(data, codec, channel);
    }

    @Override
    public void reset() {
        // isReady loads the cache from the channel before its key bytes are collected.
        if (!cache.isPresent()) {
            this.isReady();
        }
        List list = new ArrayList<>();
        for (AccessApplication app : cache.get().applications) {
            for (WritableSeosObject object : app.getSeosObjects().values()) {
                KeysetUtils.appendKeyBytes(list, object);
            }
        }
        // Key bytes are gathered before the channel is reset and the cache cleared. Only a
        // non-empty list is stored.
        channel.reset();
        if (!list.isEmpty()) {
            state.record(Collections.unmodifiableList(list));
        }
        cache = ValueHolder.empty();
    }

    @Override
    public KeyDeriver getKeys() {
        return deriver;
    }

    @Override
    public synchronized SessionResult.Outcome handleCommand(SessionResult current) {
        // Without a loaded keyset every command is denied.
        if (!cache.isPresent()) {
            return Outcome.DENIED;
        }
        Either<Status, KeysetUtils.Snapshot> update = KeysetUtils.merge(current, cache.get(), deriver, state);
        Outcome result;
        KeysetUtils.Listing data;
        List appended;
        if (update.isRight()) {
            KeysetUtils.Snapshot upd = update.getRight();
            data = upd.listing;
            result = outcomeOf(upd.state);
            appended = upd.encodedObjects;
        } else {
            result = outcomeOf(update.getLeft());
            // A left outcome other than CONTINUE ends the command with no write and no cache
            // change. CONTINUE keeps the cached keyset.
            if (result != Outcome.CONTINUE) {
                return result;
            }
            data = cache.get();
            appended = Collections.emptyList();
        }
        // Without key validation the updated keyset must be written back before it is accepted.
        if (this.validateKeys || this.canSend(data)) {
            // Entries are stored and the cache is replaced only when the write succeeds or
            // validation is on. A failed write leaves both unchanged.
            if (!appended.isEmpty()) {
                state.record(appended);
            }
            cache = ValueHolder.of(data);
            return result;
        } else {
            return Outcome.DENIED;
        }
    }

    @Override
    public KeyWrapper getState() {
        return state;
    }

    @Override
    public List<AccessApplication> getCredentials() {
        return cache.map(set -> set.applications).orElse(Collections.emptyList());
    }

    @Override
    public boolean isReady() {
        // A persistent store reuses its cache. Otherwise every call reads the channel again.
        if (persistent && cache.isPresent()) {
            return true;
        }
        byte[] bytes = channel.receive();
        // An empty read counts as ready, with no applications and the EMPTY config.
        if (bytes.length == 0) {
            cache = ValueHolder.of(new KeysetUtils.Listing(Collections.emptyList(), KeysetUtils.EMPTY));
            return true;
        }
        // A failed parse leaves the cache empty and reports not ready.
        cache = KeysetUtils.parse(codec.decode(bytes), deriver, transport);
        return cache.isPresent();
    }

    @Override
    public SeosAccessData getConfig() {
        return cache.map(set -> set.metadata).orElse(KeysetUtils.EMPTY);
    }

    @Override
    public KeyHandleFactory getTransport() {
        return transport;
    }

    @Override
    public void onFinish() {
        ValueHolder<KeysetUtils.Listing> data = cache;
        // With validateKeys the keyset is written once here, and the write result is ignored.
        if (validateKeys && data.isPresent()) {
            this.canSend(data.get());
        }
        if (!persistent) {
            cache = ValueHolder.empty();
        }
    }

    @Override
    public ValueHolder<AccessApplication> transceive(byte[] data) {
        // Empty when no keyset is loaded or no application matches the bytes.
        return cache.flatMap(set -> KeysetUtils.lookupObject(set.applications, data));
    }

    /** A changed keyset invalidates the session, an unchanged one keeps it, a missing ADF denies the command. */
    private static Outcome outcomeOf(Status status) {
        return status == Status.UPDATED ? Outcome.INVALIDATE : status == Status.UNCHANGED ? Outcome.KEEP : Outcome.DENIED;
    }

    public interface Channel {

        byte[] receive();

        void write(byte[] bytes) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException;

        void reset();

    }

    public interface Codec {

        byte[] encode(byte[] bytes);

        byte[] decode(byte[] bytes);

    }

}
