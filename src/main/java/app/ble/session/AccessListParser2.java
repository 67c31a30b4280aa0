package app.ble.session;

import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.domain.AccessListObject;
import com.assaabloy.seos.access.domain.AkeKeysetObject;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.domain.SeosTag;
import com.assaabloy.seos.access.domain.WritableSeosObject;
import com.assaabloy.seos.core.util.Supplier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class AccessListParser2 implements AkeHandler {

    static private final int ZERO = 0;
    private static final int MARKER_END = 0x80;
    private static final int NO_LIMIT = -1;
    private static final int TAG_HEADER = 0x5C;

    private final ParseResult result;

    private AccessListParser2(final byte[] data) {
        result = parse(data);
        if (result.segments.isEmpty()) {
            throw ApduErrors.wrongData(TextDecoder.decode("",
                (char) (TripOneTransport.k() ^ 0xc711b736),
                (char) (XorMask.mask() ^ 0x9c93e0a1),
                (char) (XorKey.key() ^ 0xe70f872a)));
        }
    }

    public static AccessListParser2.ParseResult parse(final byte[] data) {

        List<ParseResult.Segment> segments = new ArrayList<>();

        final TlvParser.Element2 element = TlvParser.parseElement(data, 0)
                .filter(e -> e.end == data.length)
                .orElseThrow(() -> ApduErrors.wrongData(TextDecoder.decode("",
                    (char) (TripOneTransport.k() ^ 0xc711b7ff),
                    (char) (TripOneTransport.k() ^ 0xc711b70e))));

        int tag = element.tag;
        int limit = NO_LIMIT;
        if (tag != TAG_HEADER) {
            if (tag != 0x4D) {
                throw ApduErrors.wrongData(TextDecoder.decode("",
                    (char) (XorSeed.seed() ^ 0x7419db31),
                    (char) (TripOneTransport.k() ^ 0xc711b792),
                    (char) (TripOneTransport.k() ^ 0xc711b704)));
            }
            int offset = element.offset;
            final int end = element.end;
            for (; ; ) {
                final TlvParser.Header header = TlvParser.parseHeader(data, offset)
                    .filter(h -> h.contentStart < data.length)
                    .orElseThrow(
                        () -> ApduErrors.wrongData(TextDecoder.decode("",
                            (char) (XorSeed.seed() ^ 0x7419db18),
                            (char) (XorMask.mask() ^ 0x9c93e0d8))));
                int position = header.contentStart;
                int lengthOctet = data[position] & 0xff;
                boolean more = position < data.length - 1;
                final Supplier<RuntimeException> supplier = () -> ApduErrors.wrongData(TextDecoder.decode("",
                    (char) (TripOneTransport.k() ^ 0xc711b771),
                    (char) (TripOneTransport.k() ^ 0xc711b774),
                    (char) (TripOneTransport.k() ^ 0xc711b700)));
                if (!header.constructed) {
                    if (lengthOctet == ZERO && more) {
                        throw ApduErrors.wrongData(TextDecoder.decode("",
                            (char) (TripOneTransport.k() ^ 0xc711b7ce),
                            (char) (XorKey.key() ^ 0xe70f877f),
                            (char) (XorMask.mask() ^ 0x9c93e0db)));
                    }
                    if (lengthOctet != ZERO && lengthOctet != MARKER_END) {
                        // a length after the last tag limits the returned value
                        final TlvParser.Length length = TlvParser.parseLength(data, header.contentStart)
                            .orElseThrow(supplier);
                        if (length.nextIndex != data.length) {
                            throw ApduErrors.wrongData(TextDecoder.decode("",
                                (char) (TripOneTransport.k() ^ 0xc711b761),
                                (char) (XorSeed.seed() ^ 0x7419db70)));
                        }
                        limit = length.value;
                    }
                    segments.add(new ParseResult.Segment(header.tag, false));
                    return new ParseResult(segments, limit);
                }
                if (lengthOctet == MARKER_END) {
                    if (more) {
                        throw ApduErrors.wrongData(TextDecoder.decode("",
                            (char) (XorSeed.seed() ^ 0x7419dbe4),
                            (char) (XorMask.mask() ^ 0x9c93e0ad),
                            (char) (XorSeed.seed() ^ 0x7419db74)));
                    }
                    segments.add(new ParseResult.Segment(header.tag, false));
                    break;
                }
                if (lengthOctet == ZERO) {
                    if (!more) {
                        throw ApduErrors.wrongData(TextDecoder.decode("",
                            (char) (XorKey.key() ^ 0xe70f87a0),
                            (char) (TripOneTransport.k() ^ 0xc711b70f)));
                    }
                    offset = header.contentStart + 1;
                    segments.add(new ParseResult.Segment(header.tag, true));
                    continue;
                }
                final TlvParser.Length length = TlvParser.parseLength(data, header.contentStart)
                    .filter(l -> l.nextIndex + l.value == end)
                    .orElseThrow(supplier);
                segments.add(new ParseResult.Segment(header.tag, false));
                offset = length.nextIndex;
            }
        } else {
            if (element.length > 2) {
                throw ApduErrors.wrongData(TextDecoder.decode("",
                    (char) (TripOneTransport.k() ^ 0xc711b76d),
                    (char) (XorMask.mask() ^ 0x9c93e0d1)));
            }
            final TlvParser.Header header = TlvParser.parseHeader(data, element.offset)
                .filter(h -> h.contentStart == element.end)
                .orElseThrow(
                    () -> ApduErrors.wrongData(TextDecoder.decode("",
                        (char) (XorSeed.seed() ^ 0x7419db7d),
                        (char) (XorMask.mask() ^ 0x9c93e0de))));

            segments.add(new ParseResult.Segment(header.tag, false));
        }

        return new ParseResult(segments, NO_LIMIT);
    }

    public static byte[] applySegments(
        final byte[] data, final List<ParseResult.Segment> segments, final int limit) {

        // special case: no segments
        if (segments.isEmpty()) {
            if (limit != NO_LIMIT) {
                return Arrays.copyOfRange(data, ZERO, Math.min(limit, data.length));
            } else {
                return data;
            }
        }

        // walk the segments down to the requested value
        int parseOffset = ZERO;

        // last node found
        TlvParser.Element2 value = null;

        // iterate over segments and continue with the new offset from parsed node each time
        int segmentIndex;
        for (segmentIndex = 0; segmentIndex < segments.size(); segmentIndex++) {
            final ParseResult.Segment segment = segments.get(segmentIndex);
            ValueHolder<TlvParser.Element2> nodeOpt = findValue(data, parseOffset, segment);

            if (!nodeOpt.isPresent()) {
                break;
            }
            value = nodeOpt.get();

            if (segment.flag) {
                parseOffset = value.end;
            } else {
                parseOffset = value.offset;
            }
        }

        if (segmentIndex < segments.size()) {
            // not found the requested value
            return SecretBytesProvider.EMPTY_BYTES;
        }

        assert value != null;

        // slice the value
        int maxPos = Math.min(data.length, value.end);
        // apply limits if necessary
        return Arrays.copyOfRange(data, parseOffset,
            limit != NO_LIMIT ? Math.min(limit + parseOffset, maxPos) : maxPos);
    }

    // load keyset bytes from the certificate tag, the lookup result or the certificate's public point
    private ValueHolder<byte[]> loadKeyset(final PermissionChecker pg, final AccessApplication app,
                                             AkeKeysetObject se) {
        if (se.isX509()) {
            final ValueHolder<WritableSeosObject> objectOpt = app.getDataForTag(se.x509CertificateTag());
            if (objectOpt.isPresent() && objectOpt.get().seosData().length != 0) {
                return ValueHolder.of(AkeKeysetProvisioner.encode(
                    CertificateSource.X509CertificateSource.publicPointOf(objectOpt.get().seosData())));
            } else {
                String keysetKey = AkeKeysetProvisioner.keysetKey(app, se.getKeyNumber());
                return pg.getLookupResult().getKeysetBytes(keysetKey);
            }
        } else {
            return ValueHolder.of(AkeKeysetProvisioner.encode(se.certificate().publicPoint()));
        }
    }

    // read the tag's data and narrow it down to the parsed segments
    public static ValueHolder<byte[]> readTagData(final AccessApplication app, final SeosTag tag,
                                              AccessListParser2.ParseResult result) {
        return app.getDataForTag(tag).map(obj -> applySegments(obj.seosData(),
            ParamFactory.of(result.segments), result.lastOffset));
    }

    private static ValueHolder<TlvParser.Element2> findValue(final byte[] data, int offset,
                                                              ParseResult.Segment segment) {
        // iterate over the node until one that has correct tag is found
        for (; ; ) {
            final ValueHolder<TlvParser.Element2> nodeOpt = TlvParser.parseElement(data, offset);
            if (!nodeOpt.isPresent()) {
                return ValueHolder.empty();
            }

            TlvParser.Element2 node = nodeOpt.get();

            if (node.tag == segment.length) {
                return ValueHolder.of(node);
            }

            // continue from next offset
            offset = node.end;
        }
    }

    @Override
    public ApduResponse handle(final PermissionChecker pg) {
        SeosTag tag = new SeosTag(result.segments.get(0).length);
        final AccessApplication app = pg.getApplication();

        final ValueHolder<SeosTagResolver.SynthesizedGet> resolverOpt =
            pg.hasTag(app)
                ? SeosTagResolver.resolve(tag)
                : ValueHolder.empty();
        final boolean RESOLVABLE = resolverOpt.isPresent();
        final boolean HAS_ACCESS_KEY = RESOLVABLE || app.hasTag(tag);
        final boolean IS_ACCESS_TAG_PERMITTED = RESOLVABLE ||
            app.indexOfTag(tag) >= app.indexOfTag(AccessListObject.AccessType.GET.seosTag());

        final boolean IS_ALLOWED = app instanceof OpenAccessApplication ||
            (HAS_ACCESS_KEY && IS_ACCESS_TAG_PERMITTED &&
                AccessPolicy.checkPermission(pg, pg.getApplication(), tag, AccessListObject.AccessType.GET));

        ValueHolder<byte[]> bytes;

        if (IS_ALLOWED) {
            if (RESOLVABLE) {
                final byte[] data = resolverOpt.get().executeAndGet(pg, result);
                if (data.length != 0)
                    bytes = ValueHolder.of(data);
                else bytes = ValueHolder.empty();
            } else if (!KeyNumber.isKeysetTag(tag)) {
                // read data from application
                if (tag.tag() == ReservedTagsObject.RESERVED_TAG.tag()) {
                    bytes = OracleCodec.readSecureData(pg, app, tag, result);
                } else if (tag.tag() == PrivacyKeyBlob.PRIVACY_DATA_TAG.tag()) {
                    bytes = OracleCodec.readPrivacyData(pg, app, tag, result);
                } else {
                    bytes = AccessListParser2.readTagData(app, tag, result);
                }
            } else {
                // special handling of keys
                final ValueHolder<AkeKeysetObject> keyOpt = app.akeKey(KeyNumber.fromSeosTag(tag));
                if (keyOpt.isPresent()) {
                    bytes = loadKeyset(pg, app, keyOpt.get());
                } else {
                    bytes = ValueHolder.empty();
                }
            }
        } else {
            bytes = ValueHolder.empty();
        }

        if (bytes.isPresent()) {
            List<ParseResult.Segment> segments = result.segments;
            ParseResult.Segment last = segments.get(segments.size() - 1);
            byte[] response = TlvBuilder.newBuilder()
                .create(last.length, bytes.get())
                .toByteArray();
            return new GetDataResponse(response, StatusWord.NO_ERROR);
        } else {
            return new GetDataResponse();
        }
    }

    // result of parse
    static public final class ParseResult {

        // segments of nodes
        public final List<Segment> segments;

        static public final class Segment {
            public final int length;
            public final boolean flag;

            public Segment(int tag, boolean flag) {
                this.length = tag;
                this.flag = flag;
            }
        }

        // applicable to last segment
        public final int lastOffset;

        private ParseResult(List<Segment> segments, final int lastOffset) {
            this.segments = Collections.unmodifiableList(segments);
            this.lastOffset = lastOffset;
        }
    }

    static public final class ParserCodec implements Codec<AccessListParser2> {

        static private final byte CLA = (byte) 0x3F;
        static private final byte INS = (byte) 0xFF;

        @Override
        public boolean expectsTag() {
            return true;
        }

        @Override
        public boolean isSupported() {
            return true;
        }

        @Override
        public boolean matches(final ApduCommand2 apduCommand) {
            return apduCommand.hasP1(expectsTag()) &&
                (apduCommand.instruction() == -53);
        }

        @Override
        public AccessListParser2 decode(final ApduCommand2 apdu, byte[] data) {

            if (apdu.cla() != CLA ||
                apdu.ins() != INS) {
                throw ApduErrors.fromBytes(apdu.cla(), apdu.ins());
            }

            return new AccessListParser2(data);
        }
    }
}
