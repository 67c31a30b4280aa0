package app.ble.session;

import com.assaabloy.seos.access.domain.AmrObjectPriority;
import com.assaabloy.seos.access.domain.Parsable;
import com.assaabloy.seos.access.domain.SeosInputStream;
import com.assaabloy.seos.access.domain.SeosObject;
import com.assaabloy.seos.access.domain.SeosTag;
import com.assaabloy.seos.access.domain.WritableSeosObject;

import java.io.IOException;

public class ReservedTagsObject implements WritableSeosObject {
    public static final int TAG_FIRST_OBJECT = 128;
    public static final int TAG_SECOND_OBJECT = 129;
    public static final int TAG_FIRST_LIST = 130;
    public static final int TAG_SECOND_LIST = 131;
    public static final int EMPTY_FLAG = 16;
    public static final SeosTag RESERVED_TAG = new SeosTag(65351);
    public final WrappedObject firstObject;
    public final WrappedObject secondObject;
    public final ValueHolder<WrappedObject> firstList;
    public final ValueHolder<WrappedObject> secondList;

    public ReservedTagsObject(WrappedObject first, WrappedObject second, ValueHolder<WrappedObject> firstList, ValueHolder<WrappedObject> secondList) {
        this.firstObject = first;
        this.secondObject = second;
        this.firstList = firstList;
        this.secondList = secondList;
    }

    @Override
    public AmrObjectPriority amrObjectPriority() {
        return AmrObjectPriority.RESERVED_TAGS_PRIORITY;
    }

    @Override
    public byte[] seosData() {
        TlvWriter writer = TlvWriter.create();
        writer.writeBytes(this.firstObject.toTlv());
        writer.writeBytes(this.secondObject.toTlv());
        if (this.firstList.isPresent()) {
            writer.writeBytes(this.firstList.get().toTlv());
        }
        if (this.secondList.isPresent()) {
            writer.writeBytes(this.secondList.get().toTlv());
        }
        return writer.toByteArray();
    }

    @Override
    public SeosTag seosTag() {
        return RESERVED_TAG;
    }

    @Override
    public byte[] tlvEncode() {
        return TlvWriter.create().writeTlv(seosTag().tag(), seosData()).toByteArray();
    }

    @Override
    public boolean writeEmpty() {
        return false;
    }

    public static final class WrappedObject {
        public final SeosObject seosObject;

        public WrappedObject(SeosObject seosObject) {
            this.seosObject = seosObject;
        }

        public byte[] toTlv() {
            return TlvWriter.create().writeTlv(tag2(), this.seosObject.seosData()).toByteArray();
        }

        public int tag2() {
            return this.seosObject.seosTag().tag();
        }

        public byte[] data() {
            return this.seosObject.seosData();
        }

        public boolean hasEmptyFlag() {
            return (tag2() & 16) != 0;
        }
    }

    public static class Parser implements Parsable<ReservedTagsObject> {
        @Override
        public boolean canParse(SeosTag tag, SeosTag parentTag, byte[] data) {
            return tag.equals(ReservedTagsObject.RESERVED_TAG);
        }

        @Override
        public ReservedTagsObject parse(SeosTag tag, SeosTag parentTag, byte[] data) {
            try {
                SeosInputStream seosInputStream = new SeosInputStream(data);
                try {
                    WrappedObject first = checkAndWrap(ReservedTagsObject.TAG_FIRST_OBJECT, seosInputStream.readObject());
                    WrappedObject second = checkAndWrap(ReservedTagsObject.TAG_SECOND_OBJECT, seosInputStream.readObject());
                    ValueHolder firstList = ValueHolder.empty();
                    ValueHolder secondList = ValueHolder.empty();
                    while (true) {
                        SeosObject readObject = seosInputStream.readObject();
                        if (readObject == null) {
                            ReservedTagsObject reservedTagsObject = new ReservedTagsObject(first, second, firstList, secondList);
                            seosInputStream.close();
                            return reservedTagsObject;
                        }
                        int objectTag = clearEmptyFlag(readObject.seosTag().tag());
                        ValueHolder wrapped = ValueHolder.of(new WrappedObject(readObject));
                        if (objectTag == ReservedTagsObject.TAG_FIRST_LIST) {
                            firstList = wrapped;
                        } else if (objectTag != ReservedTagsObject.TAG_SECOND_LIST) {
                            break;
                        } else {
                            secondList = wrapped;
                        }
                    }
                    throw ApduErrors.wrongData(DecoderRegistry.decodeWith("", (char) (CharKeyC.thirdKey() ^ 0xe70f878b), (char) (ConstantsB.firstKey() ^ 0x9c93e0d8)));
                } catch (Throwable throwable) {
                    try {
                        seosInputStream.close();
                    } catch (Throwable suppressed) {
                        throwable.addSuppressed(suppressed);
                    }
                    throw throwable;
                }
            } catch (IOException e) {
                throw ApduErrors.wrongData(DecoderRegistry.decodeWith("", (char) (ConstantsB.firstKey() ^ 0x9c93e0d7), (char) (CharKeyD.secondKey() ^ 0xc711b706)));
            }
        }

        // Drops the empty flag bit from a tag
        private static int clearEmptyFlag(int i) {
            return i & -17;
        }

        private static WrappedObject checkAndWrap(int expectedTag, SeosObject seosObject) {
            if (clearEmptyFlag(seosObject.seosTag().tag()) == expectedTag) {
                return new WrappedObject(seosObject);
            }
            throw ApduErrors.wrongData(DecoderRegistry.decodeText("", (char) (CharKeyD.secondKey() ^ 0xc711b720), (char) (CharKeyD.secondKey() ^ 0xc711b7c4), (char) (ConstantsB.firstKey() ^ 0x9c93e0dc)));
        }
    }
}
