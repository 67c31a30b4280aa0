/*
 * Derives a 16-byte key as the MD5 digest of three 16-byte inputs, and serves as the key source
 * for its AesCbcCipher parent by overriding initKey and deriveKey. The first input is bytes from a
 * hex string returned by a reflective static call. The second is built from two static Double
 * fields. The third is a random value kept in a private file through the Context: it is created
 * and stored on the first read and reused after that. Class, method and field names for the
 * reflective calls are decoded at run time by StringDecoder from chars XORed with key-class
 * values. Failures surface either as an ApiException with DATA_STORAGE_ENCRYPTION_FAILED or as the
 * original throwable rethrown unchecked through sneakyThrow.
 */
package app.ble.session;

import android.content.Context;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.common.tools.HexUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Arrays;

import org.bouncycastle.crypto.digests.MD5Digest;

/**
 * Each instance keeps only the Context given at construction; the static int fields below are
 * shared by every instance.
 */
public class AndroidContextHolder extends AesCbcCipher {
    /**
     * The four opaque fields feed only the guard conditions scattered through the methods and are
     * rewritten inside those guards; no value any method returns is computed from them.
     */
    public static int opaqueIncrement;
    public static int opaqueModulus;
    public static int opaqueState;
    public static int opaqueRemainder;
    private static final String DECODED_NAME;
    private final Context context;

    static {
        opaqueState = 58;
        opaqueIncrement = 1;
        opaqueModulus = 2;
        try {
            // Throwing null raises a NullPointerException, which the catch below handles, so the
            // catch body always runs and is where the final field gets its value.
            throw null;
        } catch (Exception e) {
            opaqueState = 14;
            String name = StringDecoder.decodeWith("",
                    (char) (CharKeyD.secondKey() ^ 0xc711b77f),
                    (char) (CharKeyD.secondKey() ^ 0xc711b705));
            int state = opaqueState;
            // With the values just set (state 14, increment 1, modulus 2), 14 * 15 = 210 and 210 %
            // 2 is 0, so this branch is skipped during class initialization.
            if (state * (opaqueIncrement + state) % opaqueModulus != 0) {
                opaqueState = getForty();
                opaqueRemainder = getForty();
            }
            DECODED_NAME = name;
        }
    }

    /**
     * The Context is the receiver of every reflective instance call. A null context makes those
     * invocations fail with NullPointerException, and getSecureSettingString fails the same way.
     */
    public AndroidContextHolder(Context context) {
        this.context = context;
    }

    /**
     * Persists the given bytes through a stream opened by reflection on the Context. An
     * IOException becomes an ApiException, any other throwable is rethrown unchanged, and the
     * stream is closed on both the success and failure paths.
     */
    private void writeToFile(byte[] data) {
        try {
            FileOutputStream stream = null;
            Throwable failure;
            try {
                Context context = this.context;
                String fileName = StringDecoder.decodeText("",
                        (char) (CharKeyA.fourthKey() ^ 0x7419dbd6),
                        (char) (CharKeyA.fourthKey() ^ 0x7419db79),
                        (char) (ConstantsB.firstKey() ^ 0x9c93e0db));
                // Looks up a two-parameter method whose first parameter type is a decoded class
                // name and whose second is int; it is then called on the Context and its result is
                // cast to FileOutputStream.
                Method methodOpenFileOutput = Class.forName(StringDecoder.decodeWith("",
                        (char) (CharKeyD.secondKey() ^ 0xc711b74e),
                        (char) (CharKeyC.thirdKey() ^ 0xe70f8729)))
                        .getMethod(StringDecoder.decodeWith("",
                        (char) (ConstantsB.firstKey() ^ 0x9c93e054),
                        (char) (ConstantsB.firstKey() ^ 0x9c93e0d8)),
                        Class.forName(StringDecoder.decodeText("",
                        (char) (CharKeyA.fourthKey() ^ 0x7419db1c),
                        (char) (CharKeyC.thirdKey() ^ 0xe70f8757),
                        (char) (CharKeyC.thirdKey() ^ 0xe70f872b))), int.class);
                // The int argument 0 is passed boxed; invoke unboxes it for the int parameter.
                Object[] objectArray = {fileName, 0};
                try {
                    stream = (FileOutputStream) methodOpenFileOutput.invoke(context, objectArray);
                } catch (InvocationTargetException invocationTargetException) {
                    // Unwrapping the cause means an IOException raised by the opened call reaches
                    // the IOException handler below instead of the generic Throwable one.
                    throw invocationTargetException.getCause();
                }
                stream.write(data);
                failure = null;
            } catch (IOException iOException) {
                // I/O failures while opening or writing are reported uniformly as this storage
                // error code, so callers never see the raw IOException.
                ApiException apiException = new ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED);
                int state = opaqueState;
                if (state * (getOne() + state) % opaqueModulus != 0) {
                    opaqueState = 81;
                    opaqueIncrement = 64;
                }
                failure = apiException;
            } catch (Throwable throwable) {
                failure = throwable;
            }
            // Success path: the stream is closed and any close failure is swallowed, so a
            // successful write is not turned into an error.
            if (failure == null) {
                try {
                    stream.close();
                } catch (IOException iOException) {
                }
                return;
            }
            int state = opaqueState;
            if (state * (opaqueIncrement + state) % getTwo() != 0) {
                opaqueState = 78;
                opaqueIncrement = getForty();
            }
            // The stream is still null when opening the file failed, so closing is attempted only
            // if it was obtained.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException iOException) {
                }
            }
            throw failure;
        } catch (Throwable thrown) {
            // Rethrows whatever was collected, including the ApiException, without the method
            // having to declare checked exceptions.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * These constant helpers stand in for literals inside the guard expressions; each always
     * returns its fixed value.
     */
    public static int getTwo() {
        return 2;
    }

    public static int getOne() {
        return 1;
    }

    public static int getZero() {
        return 0;
    }

    public static int getForty() {
        return 40;
    }

    /**
     * Calls one method on the Context with a single decoded string argument, then casts its result
     * to Boolean and discards the value.
     */
    @Override
    public void initKey() {
        try {
            Context context = this.context;
            char first = (char) (CharKeyA.fourthKey() ^ 0x7419dbaf);
            char second = (char) (CharKeyA.fourthKey() ^ 0x7419db72);
            int forty = getForty();
            if (forty * (opaqueIncrement + forty) % getTwo() != 0) {
                opaqueState = 42;
                opaqueRemainder = 3;
            }
            Object[] objectArray = {StringDecoder.decodeWith("", first, second)};
            Method method = Class.forName(StringDecoder.decodeText("",
                    (char) (ConstantsB.firstKey() ^ 0x9c93e084),
                    (char) (CharKeyA.fourthKey() ^ 0x7419dbe6),
                    (char) (ConstantsB.firstKey() ^ 0x9c93e0da)))
                    .getMethod(StringDecoder.decodeWith("",
                    (char) (CharKeyD.secondKey() ^ 0xc711b72f),
                    (char) (ConstantsB.firstKey() ^ 0x9c93e0d0)),
                    Class.forName(StringDecoder.decodeWith("",
                    (char) (CharKeyD.secondKey() ^ 0xc711b72e),
                    (char) (CharKeyC.thirdKey() ^ 0xe70f872d))));
            Object result;
            try {
                // A result that is not a Boolean throws ClassCastException at the cast that
                // follows, and a null result throws NullPointerException when unboxed; either one
                // is rethrown through sneakyThrow.
                result = method.invoke(context, objectArray);
            } catch (InvocationTargetException invocationTargetException) {
                throw invocationTargetException.getCause();
            }
            ((Boolean) result).booleanValue();
            int state = opaqueState;
            if ((opaqueIncrement + state) * state % opaqueModulus != opaqueRemainder) {
                opaqueState = 4;
                opaqueRemainder = getForty();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns the 16 stored bytes. If the file is absent, it first generates and stores a fresh
     * value and returns that, so repeated calls return the same bytes once the file exists.
     */
    public byte[] readFromFile() {
        try {
            FileInputStream stream = null;
            byte[] byArray;
            boolean created;
            try {
                try {
                    Context context = this.context;
                    String fileName = StringDecoder.decodeWith("",
                            (char) (CharKeyA.fourthKey() ^ 0x7419dbcf),
                            (char) (ConstantsB.firstKey() ^ 0x9c93e0d9));
                    Method methodOpenFileInput = Class.forName(StringDecoder.decodeText("",
                            (char) (ConstantsB.firstKey() ^ 0x9c93e04d),
                            (char) (ConstantsB.firstKey() ^ 0x9c93e0a6),
                            (char) (CharKeyD.secondKey() ^ 0xc711b707)))
                            .getMethod(StringDecoder.decodeText("",
                            (char) (ConstantsB.firstKey() ^ 0x9c93e0f3),
                            (char) (CharKeyC.thirdKey() ^ 0xe70f8774),
                            (char) (CharKeyC.thirdKey() ^ 0xe70f872d)),
                            Class.forName(StringDecoder.decodeText("",
                            (char) (CharKeyD.secondKey() ^ 0xc711b7f1),
                            (char) (CharKeyA.fourthKey() ^ 0x7419dbb7),
                            (char) (ConstantsB.firstKey() ^ 0x9c93e0dc))));
                    Object[] objectArray = {fileName};
                    try {
                        // FileNotFoundException extends IOException. When it is the unwrapped
                        // cause it is caught by the FileNotFoundException handler, which comes
                        // first, rather than the general IOException one.
                        stream = (FileInputStream) methodOpenFileInput.invoke(context, objectArray);
                    } catch (InvocationTargetException invocationTargetException) {
                        throw invocationTargetException.getCause();
                    }
                    // A single read call must return exactly 16. For example, a 10-byte file
                    // yields 10, and an empty file yields -1; both throw an IOException that is
                    // converted to ApiException below.
                    byArray = new byte[16];
                    if (stream.read(byArray) != 16) {
                        IOException iOException = new IOException(StringDecoder.decodeWith("",
                                (char) (ConstantsB.firstKey() ^ 0x9c93e00a),
                                (char) (CharKeyC.thirdKey() ^ 0xe70f872f)));
                        int state = opaqueState;
                        if ((opaqueIncrement + state) * state % opaqueModulus != opaqueRemainder) {
                            opaqueState = 96;
                            opaqueRemainder = getForty();
                        }
                        throw iOException;
                    }
                    created = false;
                } catch (FileNotFoundException fileNotFoundException) {
                    // No stored value yet: create a fresh one and persist it
                    byArray = this.generateRandomBytes();
                    // If this write fails, its ApiException propagates and the generated bytes are
                    // not returned, so the next call finds no file and generates a new value.
                    this.writeToFile(byArray);
                    created = true;
                } catch (IOException iOException) {
                    throw new ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED);
                }
            } catch (Throwable throwable) {
                // Any failure, including the ApiException built just above, closes an opened
                // stream before rethrowing.
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException iOException) {
                    }
                }
                throw throwable;
            }
            // On the creation path, opening the file threw, so stream is still null and the close
            // below is skipped.
            if (created) {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException iOException) {
                        return byArray;
                    }
                    int state = opaqueState;
                    if (state * (opaqueIncrement + state) % opaqueModulus != 0) {
                        opaqueState = getForty();
                        opaqueRemainder = getForty();
                    }
                }
                return byArray;
            }
            // Normal path: the stream was opened and fully validated, so it is closed quietly and
            // the read bytes are returned.
            try {
                stream.close();
            } catch (IOException iOException) {
            }
            return byArray;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Produces the key as MD5 over deriveKey2, buildSeedBytes and readFromFile, 16 bytes each and
     * in that order. Changing any input or the order changes the key, and data encrypted with the
     * old key can no longer be decrypted with it.
     */
    @Override
    public byte[] deriveKey() {
        try {
            Method method = Class.forName(StringDecoder.decodeWith("",
                    (char) (CharKeyD.secondKey() ^ 0xc711b7ee),
                    (char) (CharKeyD.secondKey() ^ 0xc711b707)))
                    .getMethod(StringDecoder.decodeText("",
                    (char) (CharKeyC.thirdKey() ^ 0xe70f87c0),
                    (char) (CharKeyD.secondKey() ^ 0xc711b71a),
                    (char) (CharKeyC.thirdKey() ^ 0xe70f872b)));
            Object[] objectArray = new Object[0];
            try {
                // Calls a static no-argument method with a null receiver and ignores its result;
                // any exception it throws aborts key derivation.
                method.invoke(null, objectArray);
            } catch (InvocationTargetException invocationTargetException) {
                throw invocationTargetException.getCause();
            }
            MD5Digest mD5Digest = new MD5Digest();
            mD5Digest.update(this.deriveKey2(), 0, 16);
            byte[] seedBytes = this.buildSeedBytes();
            int forty = getForty();
            if (forty * (opaqueIncrement + forty) % opaqueModulus != 0) {
                opaqueState = getForty();
                opaqueRemainder = getForty();
            }
            mD5Digest.update(seedBytes, 0, 16);
            // On the first call on a device this also creates and stores the random value, so
            // deriveKey can write a file as a side effect.
            mD5Digest.update(this.readFromFile(), 0, 16);
            byte[] byArray3 = new byte[16];
            mD5Digest.doFinal(byArray3, 0);
            int state = opaqueState;
            if ((opaqueIncrement + state) * state % opaqueModulus != getZero()) {
                opaqueState = 58;
                opaqueRemainder = getForty();
            }
            return byArray3;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns a string from a reflective static call made with the Context's content resolver and
     * a decoded key string. An odd-length result is returned with a decoded prefix prepended.
     */
    public String getSecureSettingString() throws Throwable {
        int state = opaqueState;
        if (state * (opaqueIncrement + state) % opaqueModulus != 0) {
            opaqueState = 69;
            opaqueRemainder = getForty();
            int nextState = opaqueState;
            if (nextState * (opaqueIncrement + nextState) % opaqueModulus != 0) {
                opaqueState = getForty();
                opaqueRemainder = getForty();
            }
        }
        Object[] objectArray = {this.context.getContentResolver(),
                StringDecoder.decodeWith("",
                (char) (CharKeyA.fourthKey() ^ 0x7419db54),
                (char) (CharKeyC.thirdKey() ^ 0xe70f8729))};
        Method method = Class.forName(StringDecoder.decodeWith("",
                (char) (ConstantsB.firstKey() ^ 0x9c93e038),
                (char) (CharKeyC.thirdKey() ^ 0xe70f8725)))
                .getMethod(StringDecoder.decodeWith("",
                (char) (ConstantsB.firstKey() ^ 0x9c93e075),
                (char) (CharKeyC.thirdKey() ^ 0xe70f8728)),
                Class.forName(StringDecoder.decodeText("",
                (char) (CharKeyA.fourthKey() ^ 0x7419dbf6),
                (char) (ConstantsB.firstKey() ^ 0x9c93e0db),
                (char) (CharKeyD.secondKey() ^ 0xc711b706))),
                Class.forName(StringDecoder.decodeText("",
                (char) (CharKeyA.fourthKey() ^ 0x7419dbf6),
                (char) (CharKeyA.fourthKey() ^ 0x7419db47),
                (char) (CharKeyC.thirdKey() ^ 0xe70f872c))));
        Object result;
        try {
            // A null receiver works here only because the looked-up method is static; invoke
            // rejects a null receiver for instance methods.
            result = method.invoke(null, objectArray);
        } catch (InvocationTargetException invocationTargetException) {
            throw invocationTargetException.getCause();
        }
        // A null result would throw NullPointerException at the length check below.
        String returned = (String) result;
        // Odd-length values get a prefix so they can be read as hex
        return returned.length() % 2 != 0
                ? StringDecoder.decodeText("",
                (char) (CharKeyC.thirdKey() ^ 0xe70f87be),
                (char) (CharKeyD.secondKey() ^ 0xc711b7b7),
                (char) (CharKeyD.secondKey() ^ 0xc711b706)) + returned : returned;
    }

    /**
     * Turns the hex string into exactly 16 bytes by repeating its decoded bytes until there are at
     * least 16, then truncating.
     */
    public byte[] deriveKey2() throws Throwable {
        String secSetString = this.getSecureSettingString();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Worked example: an 8-character hex string decodes to 4 bytes, so four passes give
        // exactly 16. A 20-character string gives 10 bytes, so two passes give 20, and the last 4
        // are cut.
        while (byteArrayOutputStream.size() < 16) {
            byte[] byArray = HexUtils.toBytes(secSetString);
            int n6 = byArray.length;
            int product = (getForty() + opaqueIncrement) * getForty();
            int modulus = opaqueModulus;
            if (product % modulus != opaqueRemainder) {
                int state = opaqueState;
                if (state * (opaqueIncrement + state) % modulus != 0) {
                    opaqueState = getForty();
                    opaqueRemainder = getForty();
                }
                opaqueState = getForty();
                opaqueRemainder = getForty();
            }
            byteArrayOutputStream.write(byArray, 0, n6);
        }
        // copyOf keeps only the first 16 bytes of whatever the loop accumulated.
        return Arrays.copyOf(byteArrayOutputStream.toByteArray(), 16);
    }

    /**
     * Builds 16 bytes from two static Double fields read by reflection: the first value followed
     * by the XOR of both values' raw bit patterns. Any reflective or null failure ends in
     * ApiException.
     */
    public byte[] buildSeedBytes() {
        Double d;
        double d3;
        ByteBuffer byteBuffer;
        try {
            // getDeclaredField(...).get(null) reads a static field; the result is cast to Double,
            // so a field of another type fails the cast and ends in the ApiException below.
            d = (Double) Class.forName(StringDecoder.decodeText("",
                    (char) (CharKeyD.secondKey() ^ 0xc711b7ed),
                    (char) (CharKeyC.thirdKey() ^ 0xe70f87f2),
                    (char) (CharKeyA.fourthKey() ^ 0x7419db71)))
                    .getDeclaredField(StringDecoder.decodeWith("",
                    (char) (CharKeyC.thirdKey() ^ 0xe70f8787),
                    (char) (CharKeyD.secondKey() ^ 0xc711b703))).get(null);
            Double d2 = (Double) Class.forName(StringDecoder.decodeText("",
                    (char) (CharKeyD.secondKey() ^ 0xc711b762),
                    (char) (ConstantsB.firstKey() ^ 0x9c93e07a),
                    (char) (CharKeyD.secondKey() ^ 0xc711b702)))
                    .getDeclaredField(StringDecoder.decodeText("",
                    (char) (ConstantsB.firstKey() ^ 0x9c93e066),
                    (char) (CharKeyA.fourthKey() ^ 0x7419db0c),
                    (char) (CharKeyD.secondKey() ^ 0xc711b704))).get(null);
            // XORs the raw IEEE-754 bit patterns and reinterprets the result as a double. The bits
            // are preserved because the value is later written back with putDouble, not used in
            // arithmetic.
            d3 = Double.longBitsToDouble(Double.doubleToRawLongBits(d)
                    ^ Double.doubleToRawLongBits(d2));
            // ByteBuffer.allocate returns a heap buffer, which is why array() is available at the
            // return below; its default byte order is big-endian.
            byteBuffer = ByteBuffer.allocate(32);
        } catch (Exception exception) {
            throw new ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED);
        }
        while (true) {
            int state = opaqueState;
            if ((opaqueIncrement + state) * state % opaqueModulus != opaqueRemainder) {
                opaqueState = getForty();
                opaqueRemainder = getForty();
            }
            Class<?> bufferClass;
            try {
                // The first pass writes two 8-byte doubles, moving position from 0 to 16, and
                // continue restarts the loop. The second pass skips this block because position is
                // no longer below 16.
                if (byteBuffer.position() < 16) {
                    byteBuffer.putDouble(d.doubleValue()).putDouble(d3);
                    continue;
                }
                // From here on the code runs once: every path either returns or breaks out of the
                // loop.
                bufferClass = Class.forName(StringDecoder.decodeWith("",
                        (char) (CharKeyC.thirdKey() ^ 0xe70f87e0),
                        (char) (CharKeyA.fourthKey() ^ 0x7419db75)));
            } catch (Exception exception) {
                break;
            }
            String methodName = StringDecoder.decodeText("",
                    (char) (CharKeyD.secondKey() ^ 0xc711b77c),
                    (char) (CharKeyA.fourthKey() ^ 0x7419db96),
                    (char) (CharKeyC.thirdKey() ^ 0xe70f872d));
            Method methodPut;
            int key;
            try {
                // Looks up a one-parameter method on a decoded class. It is invoked on the byte
                // buffer with a value read from a static field of another decoded class.
                methodPut = bufferClass.getMethod(methodName,
                        Class.forName(StringDecoder.decodeWith("",
                        (char) (CharKeyC.thirdKey() ^ 0xe70f87c3),
                        (char) (CharKeyD.secondKey() ^ 0xc711b701))));
                key = CharKeyA.fourthKey();
            } catch (Exception exception) {
                break;
            }
            int nextState = opaqueState;
            if (nextState * (opaqueIncrement + nextState) % opaqueModulus != 0) {
                opaqueState = getForty();
                opaqueRemainder = getForty();
            }
            Object[] objectArray = new Object[1];
            char firstChar = (char) (key ^ 0x7419db8e);
            try {
                objectArray[0] = Class.forName(StringDecoder.decodeWith("",
                        firstChar, (char) (CharKeyC.thirdKey() ^ 0xe70f872a)))
                        .getField(StringDecoder.decodeWith("",
                        (char) (CharKeyA.fourthKey() ^ 0x7419dbf2),
                        (char) (ConstantsB.firstKey() ^ 0x9c93e0dd))).get(null);
                methodPut.invoke(byteBuffer, objectArray);
                // Only the first 16 bytes of the 32-byte backing array are returned.
                return Arrays.copyOf(byteBuffer.array(), 16);
            } catch (Exception exception) {
                break;
            }
        }
        // Reached only through one of the breaks, that is, when a reflective lookup or invocation
        // fails.
        throw new ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED);
    }

    /**
     * Produces a fresh 16-byte random value; readFromFile uses it when no stored value exists.
     */
    public byte[] generateRandomBytes() {
        SecureRandom secureRandom = new SecureRandom();
        byte[] byArray = new byte[16];
        int state = opaqueState;
        if ((opaqueIncrement + state) * state % opaqueModulus != opaqueRemainder) {
            opaqueState = 42;
            opaqueRemainder = 57;
            if ((42 + getOne()) * opaqueState % opaqueModulus != opaqueRemainder) {
                opaqueState = 34;
                opaqueRemainder = getForty();
            }
        }
        // SecureRandom fills all 16 bytes; the guard above does not touch the array.
        secureRandom.nextBytes(byArray);
        return byArray;
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased at run time, so checked throwables pass through
        // undeclared. The RuntimeException return type lets callers write throw sneakyThrow(...),
        // which the compiler treats as ending the method; the method itself never returns
        // normally.
        throw (T) thrown;
    }
}
