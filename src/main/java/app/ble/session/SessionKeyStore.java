package app.ble.session;

import android.content.SharedPreferences;

import com.assaabloy.mobilekeys.api.internal.util.ApiException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.zip.Adler32;
import java.util.zip.Checksum;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SessionKeyStore implements SessionAccess {

    private static final Logger LOG;
    private static final Checksum adler;
    private long lastVersion;
    private final Accumulator journal;
    private final SharedPreferences prefs;
    // Opaque predicate state; the branches that test it never change the results.
    public static int counter = 16;
    public static int addend = 1;
    public static int divisor = 2;
    public static int remainder;
    private final KeyRecord config;

    static {
        LOG = LoggerFactory.getLogger(SessionKeyStore.class);
        if (((addend + counter) * counter) % divisor != remainder) {
            counter = resetValue();
            remainder = 30;
        }

        adler = new Adler32();
    }

    public SessionKeyStore(KeyRecord keyRecord, SharedPreferences preferences, Accumulator accumulator) {
        this.lastVersion = 0L;
        this.config = keyRecord;
        this.prefs = preferences;
        this.journal = accumulator;
    }

    public static int stepValue() {
        return 1;
    }

    public static int modulusValue() {
        return 2;
    }

    public static int resetValue() {
        return 29;
    }

    public static boolean persistSync(byte[][] data, long checksum, SharedPreferences prefs, KeyRecord config, Accumulator journal) {
        try {
            String storedLabel = prefs.getString(StringDecoder.decodeTriple("",
                    (char) (SeedAlpha.value() ^ 0xc711b79e),
                    (char) (SeedBeta.value() ^ 0xe70f87a0),
                    (char) (SeedGamma.value() ^ 0x7419db70)), null);
            Method firstMethod = Class.forName(StringDecoder.decodePair("",
                    (char) (SeedDelta.value() ^ 0x9c93e0ef),
                    (char) (SeedAlpha.value() ^ 0xc711b707)))
                    .getMethod(StringDecoder.decodeTriple("",
                    (char) (SeedBeta.value() ^ 0xe70f8768),
                    (char) (SeedBeta.value() ^ 0xe70f87be),
                    (char) (SeedAlpha.value() ^ 0xc711b705)));
            Object firstResult;
            try {
                firstResult = firstMethod.invoke(null, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            long firstReading = (Long) firstResult;
            String previousFirst = prefs.getString(StringDecoder.decodeTriple("",
                    (char) (SeedAlpha.value() ^ 0xc711b7ef),
                    (char) (SeedAlpha.value() ^ 0xc711b71b),
                    (char) (SeedGamma.value() ^ 0x7419db75)), null);
            byte[] previousRecord;
            if (previousFirst != null) {
                String previousSecond = prefs.getString(StringDecoder.decodeTriple("",
                        (char) (SeedDelta.value() ^ 0x9c93e0a0),
                        (char) (SeedAlpha.value() ^ 0xc711b7a2),
                        (char) (SeedAlpha.value() ^ 0xc711b704)), null);
                previousRecord = config.load(new KeyPayload(previousFirst, KeyPayload.Kind.PRIMARY,
                        previousSecond, KeyPayload.Kind.PRIMARY, storedLabel));
            } else {
                previousRecord = null;
            }

            String fingerprint = config.fingerprint(storedLabel);
            KeyPayload payload = config.encrypt(data, fingerprint);
            Method secondMethod = Class.forName(StringDecoder.decodeTriple("",
                    (char) (SeedAlpha.value() ^ 0xc711b767),
                    (char) (SeedBeta.value() ^ 0xe70f8767),
                    (char) (SeedAlpha.value() ^ 0xc711b706)))
                    .getMethod(StringDecoder.decodePair("",
                    (char) (SeedGamma.value() ^ 0x7419dbb7),
                    (char) (SeedAlpha.value() ^ 0xc711b706)));
            Object secondResult;
            try {
                secondResult = secondMethod.invoke(null, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            long secondReading = (Long) secondResult;
            int firstDelta = (int) (secondReading - firstReading);
            Integer.valueOf(firstDelta);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(StringDecoder.decodeTriple("",
                    (char) (SeedDelta.value() ^ 0x9c93e056),
                    (char) (SeedBeta.value() ^ 0xe70f876f),
                    (char) (SeedGamma.value() ^ 0x7419db72)), payload.encodedData(KeyPayload.Kind.SECONDARY));
            String secondPart = payload.encodedIv(KeyPayload.Kind.SECONDARY);
            editor.putString(StringDecoder.decodeTriple("",
                    (char) (SeedAlpha.value() ^ 0xc711b7e1),
                    (char) (SeedDelta.value() ^ 0x9c93e04c),
                    (char) (SeedDelta.value() ^ 0x9c93e0dc)), secondPart);
            editor.putString(StringDecoder.decodeTriple("",
                    (char) (SeedAlpha.value() ^ 0xc711b7a7),
                    (char) (SeedBeta.value() ^ 0xe70f87ba),
                    (char) (SeedDelta.value() ^ 0x9c93e0d9)), fingerprint);
            editor.putLong(StringDecoder.decodePair("",
                    (char) (SeedGamma.value() ^ 0x7419dbe3),
                    (char) (SeedDelta.value() ^ 0x9c93e0de)), checksum);
            if (previousRecord != null) {
                try {
                    KeyPayload rewrapped = config.seal(previousRecord, fingerprint);
                    editor.putString(StringDecoder.decodeTriple("",
                            (char) (SeedGamma.value() ^ 0x7419db29),
                            (char) (SeedGamma.value() ^ 0x7419dbf9),
                            (char) (SeedDelta.value() ^ 0x9c93e0d8)), rewrapped.encodedData(KeyPayload.Kind.PRIMARY));
                    editor.putString(StringDecoder.decodeTriple("",
                            (char) (SeedDelta.value() ^ 0x9c93e04e),
                            (char) (SeedDelta.value() ^ 0x9c93e0c5),
                            (char) (SeedDelta.value() ^ 0x9c93e0df)), rewrapped.encodedIv(KeyPayload.Kind.PRIMARY));
                } catch (ApiException e) {
                    throw new RuntimeException(StringDecoder.decodeTriple("",
                            (char) (SeedBeta.value() ^ 0xe70f87d3),
                            (char) (SeedGamma.value() ^ 0x7419db91),
                            (char) (SeedDelta.value() ^ 0x9c93e0dc)) + storedLabel
                            + StringDecoder.decodePair("",
                            (char) (SeedDelta.value() ^ 0x9c93e063),
                            (char) (SeedGamma.value() ^ 0x7419db70)) + fingerprint, e);
                }
            }

            boolean updateSuccess = editor.commit();
            int current = counter;
            if (((addend + current) * current) % divisor != remainder) {
                counter = 40;
                remainder = 4;
            }

            Method thirdMethod = Class.forName(StringDecoder.decodePair("",
                    (char) (SeedDelta.value() ^ 0x9c93e094),
                    (char) (SeedBeta.value() ^ 0xe70f8724)))
                    .getMethod(StringDecoder.decodePair("",
                    (char) (SeedDelta.value() ^ 0x9c93e01e),
                    (char) (SeedAlpha.value() ^ 0xc711b707)));
            Object thirdResult;
            try {
                thirdResult = thirdMethod.invoke(null, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            int secondDelta = (int) ((Long) thirdResult - secondReading);
            journal.report(new IntPair(firstDelta, secondDelta));
            Integer.valueOf(secondDelta);
            return updateSuccess;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static long checksumAll(byte[]... chunks) {
        adler.reset();
        int len = chunks.length;
        int i = 0;

        while (true) {
            if ((counter + stepValue()) * counter % divisor != remainder) {
                counter = 49;
                remainder = 68;
            }

            if (i >= len) {
                return adler.getValue();
            }

            byte[] chunk = chunks[i];
            adler.update(chunk, 0, chunk.length);
            i++;
        }
    }

    @Override
    public ChunkHolder createSession() {
        try {
            Method firstMethod = Class.forName(StringDecoder.decodeTriple("",
                    (char) (SeedGamma.value() ^ 0x7419db64),
                    (char) (SeedBeta.value() ^ 0xe70f87f6),
                    (char) (SeedGamma.value() ^ 0x7419db76)))
                    .getMethod(StringDecoder.decodePair("",
                    (char) (SeedDelta.value() ^ 0x9c93e0c1),
                    (char) (SeedAlpha.value() ^ 0xc711b707)));
            byte[] wrappedKeys = null;
            try {
                firstMethod.invoke(null, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }

            if (hasStoredKeys(this.prefs)) {
                Method secondMethod = Class.forName(StringDecoder.decodeTriple("",
                        (char) (SeedBeta.value() ^ 0xe70f87a7),
                        (char) (SeedDelta.value() ^ 0x9c93e034),
                        (char) (SeedDelta.value() ^ 0x9c93e0db)))
                        .getMethod(StringDecoder.decodePair("",
                        (char) (SeedAlpha.value() ^ 0xc711b7ea),
                        (char) (SeedGamma.value() ^ 0x7419db71)));
                Object secondResult;
                try {
                    secondResult = secondMethod.invoke(null, new Object[0]);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                long firstReading = (Long) secondResult;
                String savedFingerprint = this.prefs.getString(StringDecoder.decodeTriple("",
                        (char) (SeedDelta.value() ^ 0x9c93e008),
                        (char) (SeedGamma.value() ^ 0x7419dbcb),
                        (char) (SeedDelta.value() ^ 0x9c93e0df)), null);
                lastVersion = this.prefs.getLong(StringDecoder.decodePair("",
                        (char) (SeedGamma.value() ^ 0x7419db9f),
                        (char) (0x7419db76 ^ SeedGamma.value())), 0L);
                String firstPart = this.prefs.getString(StringDecoder.decodeTriple("",
                        (char) (SeedAlpha.value() ^ 0xc711b7ed),
                        (char) (SeedAlpha.value() ^ 0xc711b7cd),
                        (char) (SeedBeta.value() ^ 0xe70f872b)), null);
                String secondPart = this.prefs.getString(StringDecoder.decodePair("",
                        (char) (SeedBeta.value() ^ 0xe70f87bd),
                        (char) (SeedAlpha.value() ^ 0xc711b702)), null);
                byte[][] storedKeys = this.config.decrypt(new KeyPayload(firstPart, KeyPayload.Kind.SECONDARY,
                        secondPart, KeyPayload.Kind.SECONDARY, savedFingerprint));
                Method thirdMethod = Class.forName(StringDecoder.decodePair("",
                        (char) (SeedAlpha.value() ^ 0xc711b71d),
                        (char) (SeedBeta.value() ^ 0xe70f872f)))
                        .getMethod(StringDecoder.decodePair("",
                        (char) (SeedDelta.value() ^ 0x9c93e0c6),
                        (char) (SeedDelta.value() ^ 0x9c93e0de)));
                Object thirdResult;
                try {
                    thirdResult = thirdMethod.invoke(null, new Object[0]);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                long delta = (Long) thirdResult - firstReading;
                journal.report(new IndexedErrorCode((int) delta));
                char firstKeyChar = (char) (SeedDelta.value() ^ 0x9c93e0e7);
                int alphaSeed = SeedAlpha.value();
                int current = counter;
                if (current * (addend + current) % divisor != 0) {
                    counter = 10;
                    remainder = 45;
                }

                String wrappedFirst = this.prefs.getString(StringDecoder.decodePair("",
                        firstKeyChar, (char) (alphaSeed ^ 0xc711b703)), null);
                String wrappedSecond = this.prefs.getString(StringDecoder.decodeTriple("",
                        (char) (SeedAlpha.value() ^ 0xc711b7fc),
                        (char) (SeedBeta.value() ^ 0xe70f873e),
                        (char) (SeedAlpha.value() ^ 0xc711b701)), null);
                if (wrappedFirst != null) {
                    wrappedKeys = this.config.load(new KeyPayload(wrappedFirst, KeyPayload.Kind.PRIMARY,
                            wrappedSecond, KeyPayload.Kind.PRIMARY, savedFingerprint));
                }

                return new ChunkHolder(storedKeys, wrappedKeys);
            }

            return new ChunkHolder(null, null);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public boolean invokeWithKeys(byte[][] chunks) throws ClassNotFoundException, IllegalAccessException,
            NoSuchMethodException {
        try {
            Method method = Class.forName(StringDecoder.decodePair("",
                    (char) (SeedGamma.value() ^ 0x7419dbf8),
                    (char) (SeedGamma.value() ^ 0x7419db70)))
                    .getMethod(StringDecoder.decodePair("",
                    (char) (SeedBeta.value() ^ 0xe70f8762),
                    (char) (SeedBeta.value() ^ 0xe70f8724)));
            try {
                method.invoke(null, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }

            long checksum = checksumAll(chunks);
            if (this.lastVersion != checksum) {
                persistSync(chunks, checksum, this.prefs, this.config, this.journal);
                int current = counter;
                if (current * (addend + current) % modulusValue() != 0) {
                    counter = resetValue();
                    remainder = resetValue();
                }

                this.lastVersion = checksum;
                return true;
            }

            return false;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public void close() {
        this.prefs.edit().clear().commit();
        int current = counter;
        if ((addend + current) * current % modulusValue() != remainder) {
            counter = resetValue();
            remainder = 33;
        }

        this.config.reset();
    }

    public boolean hasStoredKeys(SharedPreferences prefs) {
        String key = StringDecoder.decodePair("",
                (char) (SeedGamma.value() ^ 0x7419db46),
                (char) (SeedDelta.value() ^ 0x9c93e0de));
        int current = counter;
        if (current * (addend + current) % divisor != 0) {
            counter = resetValue();
            remainder = 87;
        }

        return prefs.getString(key, null) != null;
    }

    public boolean hasKeys() {
        int current = counter;
        if (current * (addend + current) % divisor != 0) {
            counter = 12;
            remainder = 10;
        }

        return this.hasStoredKeys(this.prefs);
    }

    public SharedPreferences getPrefs() {
        if ((resetValue() + addend) * resetValue() % divisor != remainder) {
            counter = 60;
            remainder = 41;
        }

        return this.prefs;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
