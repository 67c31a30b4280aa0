/*
 * Models an access-application ADF as an ordered map from Seos tags to writable objects, and
 * derives checks from that map: OID matching, memory-quota fit, the changed flag and whether CMAC
 * is used. The order of getSeosObjects matters because indexOfTag and fitsQuota depend on
 * position. The rewrap methods never change the receiver. Instead they build a new AccessAdf from
 * transformed copies of the objects.
 */
package app.ble.session;

import com.assaabloy.seos.access.crypto.EccPrivateKey;
import com.assaabloy.seos.access.domain.AccessAdf;
import com.assaabloy.seos.access.domain.AccessListObject;
import com.assaabloy.seos.access.domain.AdfChangedFlag;
import com.assaabloy.seos.access.domain.AkeKeysetObject;
import com.assaabloy.seos.access.domain.Diversifier;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.domain.MemoryQuota;
import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.domain.SeosObject;
import com.assaabloy.seos.access.domain.SeosTag;
import com.assaabloy.seos.access.domain.WritableSeosObject;
import com.assaabloy.seos.access.util.SeosConstants;

import java.util.LinkedHashMap;
import java.util.List;
import com.assaabloy.seos.access.crypto.HashAlgorithm;
import java.util.Map;

/**
 * Functions used on an Access Application ADF.
 */
public interface AccessApplication {

    AccessApplication updateState(Oid.State state);

    Oid oid();

    Map<SeosTag, WritableSeosObject> getSeosObjects();

    ValueHolder<WritableSeosObject> getDataForTag(SeosTag seosTag);

    ValueHolder<AuthenticationKeyset> authenticationKey(KeyNumber key);

    ValueHolder<PrivacyKeyset> privacyKey(KeyNumber key);

    ValueHolder<AkeKeysetObject> akeKey(KeyNumber key);

    Diversifier diversifier();

    AccessListObject getPermissions();

    AccessListObject putPermissions();

    /**
     * Returns true if any OID matches; the |= loop runs matchesOid on every element without
     * stopping early, and an empty iterable gives false.
     */
    default boolean containsAnyOid(Iterable<Oid> oids) {
        boolean ret = false;
        for (Oid oid : oids) {
            ret |= matchesOid(oid);
        }
        return ret;
    }

    /**
     * With no quota object, everything fits. An update whose tag already exists ahead of the quota
     * object is accepted without a size check. Otherwise a copy with the update applied is encoded
     * and compared to the quota; for example, 120 encoded bytes against a quota of 128 fits.
     */
    default boolean fitsQuota(ValueHolder<WritableSeosObject> update) {
        ValueHolder<WritableSeosObject> quotaData = getDataForTag(MemoryQuota.MEMORY_QUOTA_TAG);
        if (!quotaData.isPresent()) {
            return true;
        }

        AccessApplication newApdu = this;
        if (update.isPresent()) {
            final WritableSeosObject newObject = update.get();
            final SeosTag seosTag = newObject.seosTag();
            if (hasTag(seosTag) && indexOfTag(seosTag) < indexOfTag(MemoryQuota.MEMORY_QUOTA_TAG)) {
                return true;
            }
            // LinkedHashMap.put keeps a replaced tag in its original position and appends a new
            // tag at the end, so the copy matches the order the ADF would have.
            final Map<SeosTag, WritableSeosObject> seosObjects = new LinkedHashMap<>(getSeosObjects());
            seosObjects.put(seosTag, newObject);
            newApdu = new AccessAdf(seosObjects);
        }

        // Casts on the assumption that the object under the quota tag is a MemoryQuota.
        return newApdu.encodedSize() <= ((MemoryQuota) quotaData.get()).size();
    }

    /** Whether the ADF's algorithm-info object (tag CD: cipher id, then hash id) names CMAC. */
    default boolean usesCmac() {
        // Only the second byte (the hash id) is compared, and data shorter than two bytes counts
        // as not CMAC.
        return getDataForTag(new SeosTag(0xCD)).map(SeosObject::seosData)
            .filter(data -> data.length > 1 && data[1] == HashAlgorithm.CMAC_AES.algorithmId()).isPresent();
    }

    default boolean hasTag(SeosTag tag) {
        return getDataForTag(tag).isPresent();
    }

    /**
     * Returns the same keyset when there is no private key, when its bytes cannot be exported, or
     * when the wrapper hands back the same array. Otherwise it rebuilds the keyset around a new
     * private key, keeping the number, flags and certificate data in either X.509-tag or
     * certificate form.
     */
    static AkeKeysetObject rewrapAke(
        AkeKeysetObject ake, KeyDeriver deriver, KeyWrapper wrapper) {
        if (ake.privateKey() == null) {
            return ake;
        }
        final byte[] key;
        try {
            key = ake.privateKey().getBytes();
        } catch (UnsupportedOperationException e) {
            return ake;
        }
        final byte[] newKey = wrapper.wrap(key);
        // Reference comparison: a wrapper that returns its input array signals that nothing was
        // wrapped.
        if (key == newKey) {
            return ake;
        }
        final EccPrivateKey newPrivateKey = deriver.createEccPrivateKey(newKey);
        if (ake.isX509()) {
            return new AkeKeysetObject(
                ake.getKeyNumber(),
                ake.getKeyFlags(),
                newPrivateKey,
                ake.x509CertificateTag(),
                ake.rootPublicKeyTag()
            );
        }
        return new AkeKeysetObject(
            ake.getKeyNumber(),
            ake.getKeyFlags(),
            newPrivateKey,
            ake.certificate(),
            ake.ifdRootKey()
        );
    }

    default AccessApplication rewrapKeys(KeyDeriver deriver, KeyWrapper wrapper) {
        if (wrapper == KeyWrapper.NONE) {
            return this;
        }
        // Diversifiable objects diversify themselves, AKE keysets are rewrapped, and all others
        // pass through. The list keeps the original order.
        final List<WritableSeosObject> mapped = CollectionUtils.mapAll(
            getSeosObjects().values(),
            object -> {
                if (object instanceof Diversifiable) {
                    return ((Diversifiable) object).diversify(wrapper);
                }
                if (object instanceof AkeKeysetObject) {
                    return rewrapAke((AkeKeysetObject) object, deriver, wrapper);
                }
                return object;
            }
        );
        return new AccessAdf(mapped);
    }

    default ValueHolder<byte[]> changedFlagData() {
        // Only a one-byte flag value counts; an empty or longer value yields an empty holder.
        return getDataForTag(AdfChangedFlag.ADF_CHANGED_FLAG).map(SeosObject::seosData).filter(data -> data.length == 1);
    }

    default boolean isFlagSet() {
        // Set only when that single byte is 0xFF; any other byte, a missing flag or a wrong length
        // gives false.
        return changedFlagData().filter(data -> data[0] == (byte) 0xff).isPresent();
    }

    default boolean hasDefaultTagAtIndexTwo() {
        return indexOfTag(ParamFactory.DEFAULT_TAG) == 2;
    }

    default int indexOfTag(SeosTag tag) {
        // The position follows the iteration order of getSeosObjects, so it reflects the encoded
        // object order.
        return CollectionUtils.indexOfMatch(getSeosObjects().values(), object -> object.seosTag().equals(tag));
    }

    /**
     * @param oid an OID, relative or absolute
     * @return true iff this OID is or represents the OID of this ADF
     */
    default boolean matchesOid(Oid oid) {
        final byte[] oidValue;
        // A relative OID is appended to the Seos root OID so that both sides are compared as
        // absolute values.
        if (oid.oidType() == Oid.Type.RELATIVE) {
            oidValue = ByteArrayUtils.concat(SeosConstants.getSeosRootOid().seosData(), oid.seosData());
        } else {
            oidValue = oid.seosData();
        }
        return ByteArrayUtils.constantTimeEquals(oid().seosData(), oidValue);
    }

    /**
     * Compute the encoded size by encoding this application.
     *
     * @return the size in bytes
     */
    default int encodedSize() {
        // Performs a full encode on every call; fitsQuota calls it on the candidate ADF.
        return SeosSerializer.Encoder.encode(this).length;
    }
}
