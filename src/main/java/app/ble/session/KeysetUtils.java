package app.ble.session;

import app.ble.session.SessionResult.Status;

import com.assaabloy.seos.access.domain.AccessAdf;
import com.assaabloy.seos.access.domain.AkeKeysetObject;
import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.domain.SeosTag;
import com.assaabloy.seos.access.domain.WritableSeosObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * Keeps a listing and swaps it as a whole for each successful merge, so readers see either the old
 * or the new listing.
 */
public class KeysetUtils implements SecureSessionChannel {
    /**
     * Metadata used when a keyset has none stored, and after reset.
     */
    public static final SeosAccessData EMPTY = new SeosAccessData(ValueHolder.empty(), ValueHolder.empty(), 0, Collections.emptyMap());
    final private KeyDeriver state;
    final private KeyHandleFactory meta;
    public Listing listing;

    public KeysetUtils(List<AccessApplication> applications, SeosAccessData metadata, KeyDeriver state, KeyHandleFactory meta) {
        this.listing = new Listing(applications, metadata);
        this.state = state;
        this.meta = meta;
    }

    /** Remember the location of an object in our list of applications */
    private static class ReversibleIterator<T> {
        final private ListIterator<T> cursor;

        private ReversibleIterator(final ListIterator<T> cursor) {
            this.cursor = cursor;
        }

        private void remove() {
            cursor.remove();
        }

        /**
         * Stepping back and then forward leaves the cursor where it was and keeps the same element
         * as the last one returned, so remove or replace still work afterwards.
         */
        private T peekPrevious() {
            final T item = cursor.previous();
            cursor.next();
            return item;
        }

        private void replace(T item) {
            cursor.set(item);
        }
    }

    /**
     * Finds an access application, but remembers where we found it for easy updating.
     *
     * @param applications the sequence to search.
     * @param oid the OID bytes to find.
     * @return an iterator to the item if found, or empty.
     */
    public static ValueHolder<ReversibleIterator<AccessApplication>> findByOid(
            final List<AccessApplication> applications,
            final byte[] oid
    ) {
        // Only the first application whose OID bytes match is found; on a match the iterator is
        // left just past it.
        final ListIterator<AccessApplication> iter = applications.listIterator();
        while (iter.hasNext()) {
            if (Arrays.equals(iter.next().oid().seosData(), oid)) {
                return ValueHolder.of(new ReversibleIterator<>(iter));
            }
        }
        return ValueHolder.empty();
    }

    /** The applications and metadata that make up a keyset. */
    public static class Listing {
        public final List<AccessApplication> applications;
        public final SeosAccessData metadata;

        public Listing(List<AccessApplication> applications, SeosAccessData metadata) {
            this.applications = applications;
            this.metadata = metadata;
        }
    }

    /**
     * Serialize the keyset listing to its wire format.
     *
     * @param listing the listing of keys and metadata.
     * @return the wire encoding of the listing.
     */
    public static byte[] serialize(final Listing listing) {
        // Layout is the metadata bytes, then each application in list order; parse expects the
        // metadata first.
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        final AccessCodec codec = AccessCodec.CODEC;
        {
            final byte[] encoded = listing.metadata.getBytes();
            buffer.write(encoded, 0, encoded.length);
        }
        for (final AccessApplication item : listing.applications) {
            final byte[] encoded = codec.encodeObject(item);
            buffer.write(encoded, 0, encoded.length);
        }
        return buffer.toByteArray();
    }

    /** A merged listing, its status and the key bytes of the removed objects */
    public static class Snapshot {
        public final Listing listing;
        public final Status state;
        public final List<byte[]> encodedObjects;

        public Snapshot(Listing listing, Status state, List<byte[]> encodedObjects) {
            this.listing = listing;
            this.state = state;
            this.encodedObjects = encodedObjects;
        }
    }

    /**
     * Add encoded key bytes into the user secrets list.
     *
     * @param userSecrets the secrets list under construction.
     * @param appOrDf the object to seek diversified keysets to add to the list.
     */
    public static void appendKeyBytes(List<byte[]> userSecrets, WritableSeosObject appOrDf) {
        if (appOrDf instanceof Diversifiable) {
            for (byte[] key : ((Diversifiable<?>) appOrDf).keyBytes()) userSecrets.add(key);
        } else if (appOrDf instanceof AkeKeysetObject) {
            userSecrets.add(((AkeKeysetObject) appOrDf).privateKey().getBytes());
        }
    }

    /**
     * Parse a keyset listing bytes into the application and metadata records.
     *
     * @param data the data bytes
     * @param keyDeriver key factory to diversify keysets
     * @return a listing, if parseable
     */
    public static ValueHolder<Listing> parse(
            final byte[] data,
            final KeyDeriver keyDeriver,
            final KeyHandleFactory keyFactory
    ) {
        final List<AccessApplication> apps = new ArrayList<>();
        SeosAccessData meta = EMPTY;

        // Empty data gives an empty listing with EMPTY metadata.
        if (data.length > 0) {
            int head = 0;
            final AccessCodec codec = AccessCodec.CODEC;
            {
                // Try to find metadata first.
                final ValueHolder<TlvParser.Element2> first = TlvParser.parseElement(data, 0);
                // Metadata is optional: if the first element is not tag 0x90 or does not parse,
                // head stays at 0 and that element is decoded as an application.
                if (first.isPresent() && first.get().tag == 0x90) {
                    final ValueHolder<SeosAccessData> storedMeta = SeosAccessData.parseMeta(
                            Arrays.copyOfRange(data, head, first.get().end));
                    if (storedMeta.isPresent()) {
                        meta = storedMeta.get();
                        head = first.get().end;
                    }
                }
            }
            while (head < data.length) {
                final ValueHolder<TlvParser.Element2> head_opt = TlvParser.parseElement(data, head);
                // Parsing is all or nothing: one element that does not parse or decode makes the
                // whole result empty.
                if (!head_opt.isPresent()) return ValueHolder.empty();

                final TlvParser.Element2 head_item = head_opt.get();
                final Either<AccessCodec.Item, AccessApplication> item = codec.decodeObject(
                        Arrays.copyOfRange(data, head, head_item.end), keyDeriver, keyFactory);
                if (!item.isRight()) return ValueHolder.empty();

                apps.add(item.getRight());
                head = head_item.end;
            }
        }
        return ValueHolder.of(new Listing(apps, meta));
    }

    /**
     * Merge an update into an existing keyset list.
     *
     * @param command the secure channel command to process.
     * @param listing the keyset listing to update.
     * @param keyDeriver the key deriver used to diversify applications.
     * @param keyWrapper the key wrapper used to diversify objects.
     * @return a merged snapshot of keysets, or error status.
     */
    public static Either<Status, Snapshot> merge(
            final SessionResult command,
            final Listing listing,
            final KeyDeriver keyDeriver,
            final KeyWrapper keyWrapper
    ) {
        // An invalid command leaves the listing unchanged and collects no secrets.
        if (!command.isValid()) {
            return Either.ofLeft(Status.UNCHANGED);
        }

        final List<byte[]> userSecrets = new ArrayList<>();
        // All changes go to a copy, so an early MISSING return leaves the caller's listing
        // untouched.
        final List<AccessApplication> applications = new ArrayList<>(listing.applications);
        // Any application-level item counts as an update, even one that replaces an application
        // with an identical one.
        boolean update = !command.items.isEmpty();
        // Process any manager-level change requests
        for (final Either<AccessApplication, Oid> item : (command.items)) {
            if (item.isRight()) {
                // Handle a request with an OID as a deletion request.
                final ValueHolder<ReversibleIterator<AccessApplication>> found = findByOid(applications, item.getRight().seosData());
                if (!found.isPresent()) return Either.ofLeft(Status.MISSING);
                // Collect the key bytes of the removed objects.
                for (final WritableSeosObject item2 : found.get().peekPrevious().getSeosObjects().values()) {
                    appendKeyBytes(userSecrets, item2);
                }
                found.get().remove();
            } else {
                // Diversify the application, then replace or insert it in the list.
                final AccessApplication item2 = item.getLeft().rewrapKeys(keyDeriver, keyWrapper);
                final ValueHolder<ReversibleIterator<AccessApplication>> found = findByOid(applications, item2.oid().seosData());
                if (found.isPresent()) {
                    found.get().replace(item2);
                } else {
                    applications.add(item2);
                }
                // Update is already true
            }
        }
        // Process any object-level change requests
        for (final Map.Entry<AccessApplication, List<Either<WritableSeosObject, SeosTag>>> item : command.groups.entrySet()) {
            final ValueHolder<ReversibleIterator<AccessApplication>> found = findByOid(applications, item.getKey().oid().seosData());
            if (!found.isPresent()) return Either.ofLeft(Status.MISSING);
            final ReversibleIterator<AccessApplication> handle = found.get();

            // Copy the list for mutation, and modify it.
            final Map<SeosTag, WritableSeosObject> objectList = new LinkedHashMap<>(handle.peekPrevious().getSeosObjects());
            for (final Either<WritableSeosObject, SeosTag> update2 : item.getValue()) {
                final boolean modified;
                if (update2.isRight()) {
                    // Removing a tag that is absent is not an error. A null object adds no key
                    // bytes and counts as no change.
                    final WritableSeosObject found2 = objectList.remove(update2.getRight());
                    appendKeyBytes(userSecrets, found2);
                    modified = found2 != null;
                } else {
                    final WritableSeosObject item2;
                    // Objects the command marks as diversified are stored as given; others are
                    // diversified by type, and any other type is stored unchanged.
                    if (command.isDiversified(update2.getLeft())) {
                        item2 = update2.getLeft();
                    } else if ((update2.getLeft()) instanceof Diversifiable) {
                        item2 = ((Diversifiable) update2.getLeft()).diversify(keyWrapper);
                    } else if ((update2.getLeft()) instanceof AkeKeysetObject) {
                        item2 = AccessApplication.rewrapAke((AkeKeysetObject) update2.getLeft(), keyDeriver, keyWrapper);
                    } else {
                        item2 = update2.getLeft();
                    }
                    final WritableSeosObject found2 = objectList.put(item2.seosTag(), item2);
                    // Replacing an object with one of identical encoded data does not count as a
                    // change.
                    modified = (found2 == null || !Arrays.equals(found2.seosData(), item2.seosData()));
                }
                update |= modified;
            }

            // Replace with our updated list.
            handle.replace(new AccessAdf(objectList));
        }

        // setstate applications.
        for (final Map.Entry<AccessApplication, Oid.State> item : command.states.entrySet()) {
            final ValueHolder<ReversibleIterator<AccessApplication>> found = findByOid(applications, item.getKey().oid().seosData());
            if (!found.isPresent()) return Either.ofLeft(Status.MISSING);
            final ReversibleIterator<AccessApplication> handle = found.get();

            final Oid.State old = handle.peekPrevious().oid().state();
            final AccessApplication item2 = handle.peekPrevious().updateState(item.getValue());
            // The old and new states are compared by identity.
            update |= (old != item.getValue());
            handle.replace(item2);
        }

        // Copy the metadata
        final SeosAccessData newMetadata = command.metadata.orElse(listing.metadata);
        update |= !listing.metadata.equals(newMetadata);

        return Either.ofRight(new Snapshot(
                new Listing(applications, newMetadata),
                (update ? Status.UPDATED : Status.UNCHANGED),
                Collections.unmodifiableList(userSecrets)
        ));
    }

    /**
     * Find the application stored at an OID.
     *
     * @param applications the list of applications to search.
     * @param oid the object id to find
     * @return the correct object, if found
     */
    public static ValueHolder<AccessApplication> lookupObject(
            final List<AccessApplication> applications,
            final byte[] oid
    ) {
        final ValueHolder<ReversibleIterator<AccessApplication>> found = KeysetUtils.findByOid(applications, oid);
        if (!found.isPresent()) return ValueHolder.empty();
        return ValueHolder.of(found.get().peekPrevious());
    }

    public byte[] toBytes() {
        return serialize(this.listing);
    }

    @Override
    public synchronized void reset() {
        this.listing = new Listing(Collections.<AccessApplication>emptyList(), EMPTY);
    }

    @Override
    public KeyDeriver getKeys() {
        return this.state;
    }

    @Override
    public synchronized SessionResult.Outcome handleCommand(final SessionResult command) {
        final Either<Status, Snapshot> after = KeysetUtils.merge(command, this.listing, this.state, KeyWrapper.NONE);
        final Status status = after.isRight() ? after.getRight().state : after.getLeft();
        if (after.isRight()) this.listing = after.getRight().listing;
        return status == Status.UPDATED ? SessionResult.Outcome.INVALIDATE : status == Status.UNCHANGED ? SessionResult.Outcome.KEEP : SessionResult.Outcome.DENIED;
    }

    @Override
    public KeyWrapper getState() {
        return KeyWrapper.NONE;
    }

    @Override
    public List<AccessApplication> getCredentials() {
        // Read-only view of the current listing; a later command swaps in a new list and does not
        // change the list this view wraps.
        return Collections.unmodifiableList(listing.applications);
    }

    @Override
    public SeosAccessData getConfig() {
        return listing.metadata;
    }

    @Override
    public KeyHandleFactory getTransport() {
        return meta;
    }

    @Override
    public ValueHolder<AccessApplication> transceive(byte[] oid) {
        return lookupObject(listing.applications, oid);
    }
}
