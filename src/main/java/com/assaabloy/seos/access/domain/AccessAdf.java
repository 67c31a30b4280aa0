/*
 * Holds an application's Seos objects as an immutable, insertion-ordered map from tag to object
 * and answers lookups for keysets, access lists, the diversifier and the OID. Every constructor
 * fills a fresh LinkedHashMap and wraps it unmodifiable, so the instance cannot be changed
 * afterwards. Key lookups go through getDataForTag and then filter by runtime type and key flags,
 * giving an empty ValueHolder on any mismatch. updateState returns a new instance instead of
 * changing this one.
 */
package com.assaabloy.seos.access.domain;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.ble.session.AccessApplication;
import app.ble.session.PrivacyKeyset;
import app.ble.session.AuthenticationKeyset;
import app.ble.session.ValueHolder;

/**
 * Seos application implementation using highly generic seos objects.
 */
public class AccessAdf implements AccessApplication {
    /**
     * oid() checks these tags in this order, so if several were present the enabled OID would win,
     * then the disabled one, then the one-time one.
     */
    private static final List<SeosTag> OID_TAGS = Arrays.asList(Oid.ENABLED_OID_TAG, Oid.DISABLED_OID_TAG, Oid.ENABLED_ONE_TIME_OID_TAG);

    private final Map<SeosTag, WritableSeosObject> tags;

    public AccessAdf(Adf adf) {
        this(adf.getSeosObjects());
    }

    public AccessAdf(Iterable<WritableSeosObject> seosTags) {
        final Map<SeosTag, WritableSeosObject> map = new LinkedHashMap<>();
        for (final WritableSeosObject seosTag : seosTags) {
            // A later object with an already seen tag replaces the earlier value but keeps the
            // position where that tag was first inserted.
            map.put(seosTag.seosTag(), seosTag);
        }
        this.tags = Collections.unmodifiableMap(map);
    }

    public AccessAdf(Map<SeosTag, WritableSeosObject> tags) {
        this.tags = Collections.unmodifiableMap(new LinkedHashMap<>(tags));
    }

    private AccessListObject accessList(AccessListObject.AccessType accessType) {
        // Gives null when the tag is absent, and throws ClassCastException if the tag holds some
        // other object type.
        return (AccessListObject) tags.get(accessType.seosTag());
    }

    /**
     * Returns the object at the key number's tag only if it is a SymmetricKeysetObject whose flags
     * carry the requested key type. An absent tag, another class or another key type all give an
     * empty holder.
     */
    private <F extends KeysetFlags, K extends KeysetObject<F>> ValueHolder<K> getKey(KeyNumber keyNumber, KeysetFlags.KeyType keyType) {
        ValueHolder<WritableSeosObject> data = getDataForTag(keyNumber.seosTag());
        if (!data.isPresent()) {
            return ValueHolder.empty();
        } else {
            WritableSeosObject seosObject = data.get();
            if (!(seosObject instanceof SymmetricKeysetObject)) {
                return ValueHolder.empty();
            } else {
                // The cast is unchecked: K is fixed only by the caller's expected return type, so
                // the cast is not verified here.
                K keysetObject = (K) seosObject;
                if (keysetObject.getKeyFlags().getKeyType() != keyType) {
                    return ValueHolder.empty();
                } else {
                    return ValueHolder.of(keysetObject);
                }
            }
        }
    }

    @Override
    public ValueHolder<AkeKeysetObject> akeKey(KeyNumber keyNumber) {
        // The genesis AKE key number always gives empty, even when an object is stored under its
        // tag.
        if (keyNumber == KeyNumber.KEY_GENESIS_AKE) {
            return ValueHolder.empty();
        } else {
            // An object at the tag that is not an AkeKeysetObject is mapped to null instead of
            // being cast.
            return this.getDataForTag(keyNumber.seosTag()).map(seosObject -> seosObject instanceof AkeKeysetObject ? (AkeKeysetObject) seosObject : null);
        }
    }

    @Override
    public ValueHolder<AuthenticationKeyset> authenticationKey(KeyNumber keyNumber) {
        return this.getKey(keyNumber, KeysetFlags.KeyType.AUTHENTICATION_KEY);
    }

    @Override
    public Diversifier diversifier() {
        return (Diversifier) tags.get(Diversifier.DIVERSIFIER_TAG);
    }

    @Override
    public ValueHolder<WritableSeosObject> getDataForTag(SeosTag seosTag) {
        return ValueHolder.ofNullable(tags.get(seosTag));
    }

    @Override
    public AccessListObject getPermissions() {
        return accessList(AccessListObject.AccessType.GET);
    }

    @Override
    public Map<SeosTag, WritableSeosObject> getSeosObjects() {
        return tags;
    }

    @Override
    public Oid oid() {
        for (SeosTag seosTag : OID_TAGS) {
            final WritableSeosObject oid = tags.get(seosTag);
            if (oid != null) {
                return (Oid) oid;
            }
        }

        // Throws instead of returning null when none of the three OID tags is present.
        throw new IllegalStateException("BUG: ADF does not contain an OID");
    }

    @Override
    public ValueHolder<PrivacyKeyset> privacyKey(KeyNumber keyNumber) {
        return this.getKey(keyNumber, KeysetFlags.KeyType.PRIVACY_KEY);
    }

    @Override
    public AccessListObject putPermissions() {
        return accessList(AccessListObject.AccessType.PUT);
    }

    @Override
    public AccessApplication updateState(Oid.State state) {
        final Oid currentOid = oid();
        // stateAwareOid decides which OID tag the new state is stored under, so an
        // enabled-to-disabled change can move the OID to a different tag.
        final Oid stateAwareOid = Oid.stateAwareOid(new Oid(currentOid.oidType(), currentOid.seosData(), state));
        final LinkedHashMap<SeosTag, WritableSeosObject> newTags = new LinkedHashMap<>(tags.size());
        newTags.put(stateAwareOid.seosTag(), stateAwareOid);
        for (final Map.Entry<SeosTag, WritableSeosObject> oldTag : tags.entrySet()) {
            // Every Oid entry is dropped, whatever its tag, so no old OID survives beside the new
            // one. The new OID goes first and the remaining objects follow in their previous
            // order.
            if (!(oldTag.getValue() instanceof Oid)) {
                newTags.put(oldTag.getKey(), oldTag.getValue());
            }
        }
        return new AccessAdf(newTags);
    }
}
