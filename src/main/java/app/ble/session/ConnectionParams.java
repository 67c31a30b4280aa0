/*
 * Holds the settings of one BLE reader connection and converts between them and compact byte
 * forms. Instances come from the nested Builder, which merges a ReaderSettings (or
 * ReaderSettings.DEFAULT) with an optional AdvertisingData filter, or from parseFromBuffer, which
 * hands a buffer to ScanResultParser and falls back to a caller-given default. The static encoders
 * build advertisement and capability bytes, OR-ing each opening type's supportedBitMask into one
 * flags byte. The UUID helpers derive service, characteristic and descriptor UUIDs from one base
 * string by OR-ing a type number into its low bits.
 */
package app.ble.session;

import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.RssiConfiguration;
import com.assaabloy.mobilekeys.api.ble.profile.CommunicationProfileVersion;
import com.assaabloy.mobilekeys.common.tools.HexUtils;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.Set;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConnectionParams {

    private final static Logger LOG = LoggerFactory.getLogger(ConnectionParams.class);

    /**
     * Sets the length of ZERO_PAD, so it decides how many zero bytes are hex-encoded onto the base
     * string in buildUuid.
     */
    private static final int PAYLOAD_HEADER_SIZE = 3;
    public static final byte UUID_PAD_MASK = 0xF;
    public static final byte FLAG_LOCK_STATE = 0x20;
    public static final byte OPENING_TYPE_NONE = 0x0;
    /**
     * encodeAdvertisement sets this bit when seamlessEnabled is true, not when motionEnabled is.
     */
    public static final byte FLAG_MOTION = 0x40;
    private static final byte FLAG_EXTENDED = 0x40;
    private static final byte FLAG_PROXIMITY = 0x10;
    public static final byte FLAG_PROXIMITY_MASK = (byte) 0xF0;
    /**
     * encodeAdvertisement sets this bit when motionEnabled is false.
     */
    public static final byte FLAG_NOT_ACTIVE = (byte) 0x80;
    public static final short PROTOCOL_ID = 302;
    public static final byte FLAG_VERSION = 0x01;
    private static final int PROFILE_V1 = 1;
    private final DecoderHolder profileName;

    public final static int FIELD_COUNT = 4;

    private final boolean extendedPayload;
    private final int versionCode;
    private final BufferHolder settings;
    private final DecoderHolder identityInfo;
    private final String deviceName;
    private Set<OpeningType> openingTypes;
    private final boolean proximityEnabled;
    private final boolean motionEnabled;
    private final boolean seamlessEnabled;

    private final boolean scanEnabled;
    private RssiConfiguration rssiConfiguration;
    private static final byte[] ZERO_PAD = new byte[PAYLOAD_HEADER_SIZE];

    /**
     * The four int thresholds are stored only as a new RssiConfiguration built from them in this
     * order; the holders, name and set are kept as given.
     */
    public ConnectionParams(int versionCode,
                            int proximity,
                            int far,
                            int handsFree,
                            int applicationSpecific,
                            boolean extendedPayload,
                            boolean motionEnabled,
                            boolean seamlessEnabled,
                            boolean proximityEnabled,
                            boolean scanEnabled,
                            BufferHolder settings,
                            DecoderHolder identityInfo,
                            DecoderHolder profileName,
                            String deviceName,
                            Set<OpeningType> openingTypes) {
        this.versionCode = versionCode;
        this.extendedPayload = extendedPayload;
        this.motionEnabled = motionEnabled;
        this.seamlessEnabled = seamlessEnabled;
        this.proximityEnabled = proximityEnabled;
        this.identityInfo = identityInfo;
        this.profileName = profileName;
        this.scanEnabled = scanEnabled;
        this.settings = settings;
        this.deviceName = deviceName;
        this.openingTypes = openingTypes;
        this.rssiConfiguration = new RssiConfiguration(proximity, far, handsFree, applicationSpecific);
    }

    public static UUID createServiceUuid(String yourUuid, int type) {
        return buildUuid(yourUuid, type);
    }
    public static byte[] encodeAdvertisement(final Set<OpeningType> openingTypes,
                                             int base,
                                             int exchanging,
                                             int remote,
                                             int extra,
                                             boolean extendedPayload,
                                             boolean motionEnabled,
                                             boolean seamlessEnabled,
                                             boolean proximityEnabled,
                                             int thresholdResult,
                                             int unlockStatus) {


        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        // The length byte counts the extras: for example extendedPayload and proximityEnabled both
        // true give 20 + 1 + 6 = 27.
        int length = 20 + (extendedPayload ? 1 : 0);
        byte flags = 0;
        if (!motionEnabled) {
            flags |= ConnectionParams.FLAG_NOT_ACTIVE;
        }
        if (seamlessEnabled) {
            flags |= ConnectionParams.FLAG_MOTION;
        }
        if (proximityEnabled) {
            flags |= ConnectionParams.FLAG_PROXIMITY;
            length += 6;
        }
        // Opening type masks go into the same byte as the flags above, so any overlapping bits
        // merge; an empty set adds nothing.
        for (OpeningType openingType : openingTypes) {
            flags |= openingType.supportedBitMask();
        }
        // Each value keeps only its low 8 bits, so a base of 0x1FF is written as 0xFF.
        buffer.write(length & 0xff);
        buffer.write(flags & 0xff);
        buffer.write(base & 0xff);
        buffer.write(exchanging & 0xff);
        buffer.write(remote & 0xff);

        if (extendedPayload) {
            buffer.write(extra & 0xff);
        }
        // With proximity on, thresholdResult follows as four big-endian bytes, then the low 16
        // bits of unlockStatus, high byte first; an unlockStatus of 0x1234 writes 0x12 then 0x34.
        if (proximityEnabled) {
            byte[] resultBytes = intToBytes(thresholdResult);
            for (byte b : resultBytes) {
                buffer.write(b & 0xff);
            }
            buffer.write((unlockStatus >> 8) & 0xff);
            buffer.write(unlockStatus & 0xff);
        }
        return buffer.toByteArray();
    }

    public static UUID createCharacteristicUuid(String yourUuid, int type) {
        return buildUuid(yourUuid, type);
    }

    /**
     * Shared by all three create methods, so service, characteristic and descriptor UUIDs from one
     * base string differ only in the OR-ed type bits. UUID.fromString throws
     * IllegalArgumentException if the joined string is not a valid UUID.
     */
    private static UUID buildUuid(String yourUuid, Integer type) {
        UUID uuid = UUID.fromString(yourUuid + HexUtils.toHex(ZERO_PAD));
        // The type is widened to long with its sign, so a negative value sets every high bit of
        // the lower half; a base whose low bits are zero and a type of 0x2A give a UUID ending in
        // 2a.
        return new UUID(uuid.getMostSignificantBits(), uuid.getLeastSignificantBits() | type);
    }

    public static UUID createDescriptorUuid(String yourUuid, int type) {
        return buildUuid(yourUuid, type);
    }

    /**
     * Big-endian split: 0x01020304 becomes 01 02 03 04, and -1 becomes four 0xFF bytes.
     */
    private static byte[] intToBytes(int value) {
        byte[] result = new byte[4];
        result[0] = (byte) ((value >> 24) & 0xFF);
        result[1] = (byte) ((value >> 16) & 0xFF);
        result[2] = (byte) ((value >> 8) & 0xFF);
        result[3] = (byte) (value & 0xFF);
        return result;
    }

    /**
     * Always yields three bytes: the fixed 0x12 field value, the OR of all opening type masks (0
     * for an empty set), and the low byte of infoTag.
     */
    public static byte[] encodeCapabilities(final Set<OpeningType> openingTypes, int infoTag) {

        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte flags = 0;
        for (OpeningType openingType : openingTypes) {
            flags |= openingType.supportedBitMask();
        }
        int fieldCount = 0x12;
        buffer.write(0x00ff & fieldCount);
        buffer.write(0x00ff & flags);
        buffer.write(0x00ff & infoTag);
        return buffer.toByteArray();
    }

    /**
     * Only a payloadSize equal to PROTOCOL_ID is parsed; every other size, and any exception from
     * parsing, returns defaultValue unchanged.
     */
    public static ConnectionParams parseFromBuffer(ByteBuffer buffer, Short payloadSize, ConnectionParams defaultValue) {

        try {
            // A null payloadSize fails while unboxing inside the try, so it too ends in the logged
            // warning and defaultValue.
            switch (payloadSize) {

                case PROTOCOL_ID:
                    return ScanResultParser.parse(buffer, defaultValue);
                default:
            }
        } catch (Exception cause) {
            // The warning text is built at run time by StringDecoder from the literal and two char
            // keys, with the exception's string form appended.
            String message = StringDecoder.decodeWith("\"-#~=AP@JM?J9B7ADp>0/8+2-h6(68+1g!d`ei__2\u0019", (char) (0xe70f87f2 ^ CharKeyC.thirdKey()), (char) (0x7419db76 ^ CharKeyA.fourthKey())) + cause;

            LOG.warn(message);
        }
        return defaultValue;
    }

    public boolean isMotionEnabled() {
        return motionEnabled;
    }

    /**
     * Returns null when no settings holder was given; the Builder supplies BufferHolder.getEMPTY()
     * unless setAdvertisingSettings replaced it.
     */
    public byte[] getSettingsBytes() {
        return null != settings ? settings.getBytes() : null;
    }

    public boolean isProximityEnabled() {
        return proximityEnabled;
    }


    /**
     * Maps 0 to V0 and 1 to V1; every other code, negative ones included, gives V1NA.
     */
    public CommunicationProfileVersion getProfileVersion() {
        switch (versionCode) {
            case 0:
                return CommunicationProfileVersion.V0;
            case PROFILE_V1:
                return CommunicationProfileVersion.V1;
            default: {
                return CommunicationProfileVersion.V1NA;
            }
        }
    }

    public RssiConfiguration getRssiConfiguration() {
        return rssiConfiguration;
    }

    public boolean isExtendedPayload() {
        return extendedPayload;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getDeviceName() {
        return deviceName;
    }

    /**
     * Null when no identity holder exists, which happens whenever neither setExtraPayload nor a
     * proximity filter supplied one.
     */
    public String getIdentityInfo() {
        return null != this.identityInfo ? this.identityInfo.getDescription() : null;
    }

    public boolean supportsOpeningType(OpeningType openingType) {
        return openingTypes.contains(openingType);
    }

    /**
     * Returns a read-only view, so later changes to the set passed to the constructor still show
     * through it.
     */
    public Set<OpeningType> getOpeningTypes() {
        return Collections.unmodifiableSet(openingTypes);
    }

    /**
     * Null when no profile holder exists; the Builder passes the filter's secondary holder here,
     * so it is null without a proximity filter.
     */
    public String getProfileName() {
        return null != profileName ? profileName.getDescription() : null;
    }

    public boolean isSeamlessEnabled() {
        return seamlessEnabled;
    }


    public boolean isScanEnabled() {
        return scanEnabled;
    }


    /**
     * Every setter returns the same builder for chaining, and build works with no setter called at
     * all, falling back to defaults.
     */
    public static class Builder {

        private ReaderSettings communicationConfig = null;
        private AdvertisingData proximityFilter = null;
        private DecoderHolder extraPayload = null;
        private BufferHolder advertisingSettings = BufferHolder.getEMPTY();

        public Builder() {
        }

        public Builder setProximityFilter(final AdvertisingData serviceFilter) {
            this.proximityFilter = serviceFilter;
            return this;
        }

        public Builder setCommunicationConfig(final ReaderSettings communicationConfig) {
            this.communicationConfig = communicationConfig;
            return this;
        }

        public Builder setExtraPayload(final DecoderHolder extraData) {
            this.extraPayload = extraData;
            return this;
        }

        public Builder setAdvertisingSettings(final BufferHolder advertisingSettings) {
            this.advertisingSettings = advertisingSettings;
            return this;
        }

        /**
         * Uses ReaderSettings.DEFAULT when no config is set. A proximity filter, when
         * present, replaces proximity, seamless state, extra payload, custom data and opening
         * types.
         */
        public ConnectionParams build() {
            ReaderSettings config = null != communicationConfig ? communicationConfig : ReaderSettings.DEFAULT;
            // Only the proximity threshold can be overridden by a filter; the other three
            // thresholds always come from the config.
            RssiConfiguration rssiConfiguration = config.getRssiConfiguration();
            int proximity = rssiConfiguration.proximity();
            DecoderHolder extraData = extraPayload;
            Set<OpeningType> openingTypes = config.getOpeningTypes();
            boolean lockState = false;

            DecoderHolder settings = null;
            // Without a filter, lockState stays false and settings stays null, so the built object
            // reports seamless as disabled and no profile name.
            if (null != this.proximityFilter) {
                proximity = proximityFilter.getTxPower();
                lockState = proximityFilter.isEnabled();
                extraData = proximityFilter.getPrimary();
                settings = proximityFilter.getSecondary();
                openingTypes = proximityFilter.getTypes();
            }

            // Positional mapping: motion and seamless thresholds fill the far and handsFree slots,
            // isBit6Set becomes motionEnabled, lockState becomes seamlessEnabled, isBit5Set
            // becomes proximityEnabled and isHighBitClear becomes scanEnabled.
            return new ConnectionParams(config.getVersion(),
                    proximity,
                    rssiConfiguration.motion(),
                    rssiConfiguration.seamless(),
                    rssiConfiguration.applicationSpecific(),
                    config.isExtended(),
                    config.isBit6Set(),
                    lockState,
                    config.isBit5Set(),
                    config.isHighBitClear(),
                    advertisingSettings,
                    extraData,
                    settings,
                    config.getLabel(),
                    openingTypes
            );
        }

    }

}
