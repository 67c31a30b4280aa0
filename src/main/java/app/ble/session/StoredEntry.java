/*
 * Value object pairing a device id, a key id and an EndpointApi.Id kind. Two entries are equal
 * only when all three match, with two null ids counting as equal, and hashCode combines the same
 * three fields.
 */
package app.ble.session;

public class StoredEntry {
    private final String deviceId;
    private final String keyId;
    private final EndpointApi.Id kind;

    public StoredEntry(String str, String str2, EndpointApi.Id id) {
        this.deviceId = str;
        this.keyId = str2;
        this.kind = id;
    }

    public String getKeyId() {
        return this.keyId;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public EndpointApi.Id getKind() {
        return this.kind;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Compares exact classes, so an instance of a subclass is never equal to a plain
        // StoredEntry.
        if (obj == null || StoredEntry.class != obj.getClass()) {
            return false;
        }
        StoredEntry keyRecord = (StoredEntry) obj;
        String str = this.deviceId;
        if (str != null ? !str.equals(keyRecord.deviceId) : keyRecord.deviceId != null) {
            return false;
        }
        if (this.kind != keyRecord.kind) {
            return false;
        }
        String str2 = this.keyId;
        String str3 = keyRecord.keyId;
        if (str2 != null ? str2.equals(str3) : str3 == null) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        String str = this.deviceId;
        int i = 0;
        // The result is (31 * h(deviceId) + h(keyId)) * 31 + h(kind), with 0 for any null field,
        // and the + 0 here adds nothing. For example, an entry with all three fields null hashes
        // to 0.
        int hashCode = ((str != null ? str.hashCode() : 0) * 31) + 0;
        String str2 = this.keyId;
        int hashCode2 = (hashCode + (str2 != null ? str2.hashCode() : 0)) * 31;
        EndpointApi.Id id = this.kind;
        if (id != null) {
            i = id.hashCode();
        }
        return hashCode2 + i;
    }
}
