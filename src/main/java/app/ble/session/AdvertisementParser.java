/*
 * Turns a BLE advertisement into an AdvertisementData of service UUID, connection params, name and
 * TX power, walking its records with TypedPayloadReader. A per-instance table of ConnectionParams,
 * built from a config array, gives parseParams a base entry chosen by a two-byte little-endian
 * code. On malformed input the parse methods stop and return what they gathered, falling back to
 * SERVICE_UUID and DEFAULT_PARAMS.
 */
package app.ble.session;

import android.util.SparseArray;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdvertisementParser {
    public static final UUID SERVICE_UUID = UUID.fromString(StringDecoder.decodeB("", (char) (ConstantsB.firstKey() ^ 0x9c93e015), (char) (CharKeyA.thirdKey() ^ 0xe70f873f), (char) (CharKeyC.fourthKey() ^ 0x7419db75)));
    private static final Logger LOG = LoggerFactory.getLogger(AdvertisementParser.class);
    public static final ConnectionParams DEFAULT_PARAMS = new ConnectionParams.Builder().setCommunicationConfig(ReaderSettings.DEFAULT).build();

    /**
     * Record type codes from the Bluetooth advertising data format; -1 is the byte 0xFF, whose
     * payload parseAll hands to parseParams.
     */
    private static final byte TYPE_UUID128 = 7;
    private static final byte TYPE_TX_POWER = 10;
    private static final byte TYPE_SHORT_NAME = 8;
    private static final byte TYPE_NAME = 9;
    private static final byte TYPE_END = -1;

    private final SparseArray<ConnectionParams> paramsByKey = new SparseArray<>();

    public AdvertisementParser(SparseArray<byte[]> config) {
        // SparseArray.append with a key not above the last one acts as put, so a config entry
        // keyed 302 replaces this default.
        this.paramsByKey.append(302, DEFAULT_PARAMS);

        for (int i = 0; i < config.size(); i++) {
            int manufacturerId = config.keyAt(i);
            ByteBuffer buffer = ByteBuffer.wrap(config.valueAt(i));

            // Swapping the two bytes reads them little-endian, so 0x2E 0x01 gives 0x012E, which is
            // 302; a config value under two bytes throws out of the constructor.
            short subtypeCode = buffer.getShort();
            subtypeCode = Short.reverseBytes(subtypeCode);

            ConnectionParams params = ConnectionParams.parseFromBuffer(buffer, subtypeCode, DEFAULT_PARAMS);
            paramsByKey.append(manufacturerId, params);
        }
    }

    /**
     * Reads both halves little-endian, least significant first, so the 16 bytes come out fully
     * reversed into the UUID's usual order.
     */
    private static UUID readUuid128(byte[] tlv) {
        ByteBuffer buffer = ByteBuffer.wrap(tlv).order(ByteOrder.LITTLE_ENDIAN);
        long leastSig = buffer.getLong();
        long mostSig = buffer.getLong();
        return new UUID(mostSig, leastSig);
    }

    /**
     * The last 16-byte UUID record wins; a read error ends the walk but keeps what was already
     * found.
     */
    public static UUID parseUuid(byte[] data) {
        UUID uuid = SERVICE_UUID;
        try {
            TypedPayloadReader msgReader = new TypedPayloadReader(data);
            TypedPayload obj;
            while ((obj = msgReader.readObject()) != null) {
                if (obj.getType() == TYPE_UUID128 && obj.getPayload().length == 16) {
                    uuid = readUuid128(obj.getPayload());
                }
            }
        } catch (Exception ignored) {
        }
        return uuid;
    }

    public static String readString(byte[] buffer) {
        return new String(buffer);
    }

    /**
     * A code with no table entry uses DEFAULT_PARAMS as the base; data under two bytes, or any
     * parse error, returns DEFAULT_PARAMS itself.
     */
    public ConnectionParams parseParams(byte[] data) {
        try {
            ByteBuffer buffer = ByteBuffer.wrap(data);
            short subtypeCode = buffer.getShort();
            subtypeCode = Short.reverseBytes(subtypeCode);
            ConnectionParams params = paramsByKey.get(subtypeCode, DEFAULT_PARAMS);
            return ConnectionParams.parseFromBuffer(buffer, subtypeCode, params);
        } catch (RuntimeException e) {
            return DEFAULT_PARAMS;
        }
    }

    public AdvertisementData parseAll(byte[] data) {
        UUID serviceUuid = SERVICE_UUID;
        ConnectionParams connectionParams = DEFAULT_PARAMS;
        String deviceName = "";
        Integer txPower = null;
        // Later records override earlier ones of the same kind; an empty TX power payload throws,
        // ending the walk with the values read so far.
        try {
            TypedPayloadReader msgReader = new TypedPayloadReader(data);
            TypedPayload obj;
            while ((obj = msgReader.readObject()) != null) {
                byte type = obj.getType();
                switch (type) {
                    case TYPE_NAME:
                        //fall through
                    case TYPE_SHORT_NAME:
                        deviceName = readString(obj.getPayload());
                        break;
                    case TYPE_UUID128:
                        if (obj.getPayload().length == 16) {
                            serviceUuid = readUuid128(obj.getPayload());
                        }
                        break;
                    case TYPE_TX_POWER:
                        // The byte is signed, so 0xF4 gives -12.
                        txPower = (int) obj.getPayload()[0];
                        break;
                    case TYPE_END:
                        connectionParams = parseParams(obj.getPayload());
                        break;
                }
            }
        } catch (Exception ignored) {
        }
        return new AdvertisementData(serviceUuid, connectionParams, deviceName, txPower);
    }
}
