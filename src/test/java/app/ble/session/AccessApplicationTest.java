/*
 * Checks three things about an AccessAdf built from the objects of a TLV hex string. It answers
 * tag lookups, it weighs its encoded size against its memory quota, and updateState returns a
 * changed copy while the original keeps its OID.
 */
package app.ble.session;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.assaabloy.seos.access.domain.AccessAdf;
import com.assaabloy.seos.access.domain.DataObjectRaw;
import com.assaabloy.seos.access.domain.Diversifier;
import com.assaabloy.seos.access.domain.MemoryQuota;
import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.domain.SeosInputStream;
import com.assaabloy.seos.access.domain.SeosObject;
import com.assaabloy.seos.access.domain.SeosTag;
import com.assaabloy.seos.access.domain.WritableSeosObject;
import com.assaabloy.seos.access.internal.util.HexUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** An ADF read from its TLV list and looked up by tag. */
public class AccessApplicationTest {
    // OID 1.2.3, diversifier, data object DF01, memory quota of 21 bytes.
    private static final String ADF = "06022A03" + "CF0211BB" + "DF0103AABBCC" + "DF1F0115";

    /**
     * Reads objects one at a time until readObject returns null, casting each one to the writable
     * type the AccessAdf constructor takes.
     */
    private static AccessAdf read(String hex) throws IOException {
        List<WritableSeosObject> objects = new ArrayList<>();
        SeosInputStream stream = new SeosInputStream(HexUtils.toBytes(hex));
        for (SeosObject o = stream.readObject(); o != null; o = stream.readObject()) {
            objects.add((WritableSeosObject) o);
        }
        return new AccessAdf(objects);
    }

    @Test
    public void getDataForTagFindsAPresentTagAndNotAnAbsentOne() throws IOException {
        AccessAdf adf = read(ADF);

        assertArrayEquals(HexUtils.toBytes("AABBCC"), adf.getDataForTag(new SeosTag(0xDF01)).get().seosData());
        assertFalse(adf.getDataForTag(new SeosTag(0xDF02)).isPresent());
        assertArrayEquals(HexUtils.toBytes("2A03"), adf.oid().seosData());
        assertArrayEquals(HexUtils.toBytes("11BB"), adf.diversifier().seosData());
        // Objects keep their read order, so DF01, the third in the string, sits at index 2.
        assertEquals(2, adf.indexOfTag(new SeosTag(0xDF01)));
    }

    @Test
    public void anObjectFitsOnlyWhileTheEncodedAdfStaysWithinItsQuota() throws IOException {
        AccessAdf adf = read(ADF);
        // The four objects encode to 18 bytes, 3 under the 21-byte quota.
        assertEquals(18, adf.encodedSize());

        // An empty DF02 object still fits within that margin, but one carrying two bytes of data
        // no longer does.
        assertTrue(adf.fitsQuota(ValueHolder.of(new DataObjectRaw(new SeosTag(0xDF02), new byte[0]))));
        assertFalse(adf.fitsQuota(ValueHolder.of(new DataObjectRaw(new SeosTag(0xDF02), new byte[2]))));
        // Replacing an object placed before the quota is always allowed.
        assertTrue(adf.fitsQuota(ValueHolder.of(new DataObjectRaw(new SeosTag(0xDF01), new byte[40]))));
        // The quota entry is parsed into a MemoryQuota object rather than left as raw data.
        assertTrue(adf.getDataForTag(MemoryQuota.MEMORY_QUOTA_TAG).get() instanceof MemoryQuota);
    }

    @Test
    public void updateStateGivesANewAdfWithTheOidUnderItsStateTag() throws IOException {
        AccessAdf adf = read(ADF);
        AccessApplication disabled = adf.updateState(Oid.State.DISABLED);

        // The disabled copy holds the OID under DISABLED_OID_TAG and no longer under
        // ENABLED_OID_TAG.
        assertEquals(Oid.DISABLED_OID_TAG, disabled.oid().seosTag());
        assertFalse(disabled.hasTag(Oid.ENABLED_OID_TAG));
        // The source ADF is left unchanged, and other objects such as the diversifier carry over
        // to the copy.
        assertEquals(Oid.ENABLED_OID_TAG, adf.oid().seosTag());
        assertTrue(disabled.getDataForTag(Diversifier.DIVERSIFIER_TAG).isPresent());
    }
}
