/*
 * Encrypts and decrypts byte arrays, and wraps an input stream for decryption, using a JCA Cipher
 * built from a caller-supplied key and IV; the algorithm and transformation names are built at run
 * time by StringDecoder from XOR-masked character constants. The four public static counters are
 * shared by all three methods and all callers, and each method tests them before and after
 * building its cipher objects, updating them through reflective calls to no-argument static
 * methods when a test fails. Every Throwable is passed through rethrow, so checked exceptions
 * reach the caller unchanged.
 */
package app.ble.session;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Symmetric encryption and decryption of byte arrays and streams with a key and an IV.
 */
public class CipherUtil {
    /**
     * Modulus for every counter test; with divisor 2, the test (offset + state) * state % divisor
     * is 0 for any int state, because one of two consecutive integers is even and that still holds
     * after int overflow.
     */
    public static int divisor = 2;
    /**
     * Value the counter test must match; branches set it to 17, 18, 19, 28, 32, 72 or 73, and that
     * value persists for later calls of any method.
     */
    public static int remainder = 0;
    public static int offset = 1;
    /**
     * With the defaults 9, 1, 2 and 0, the first test computes (1 + 9) * 9 = 90, and 90 % 2 = 0
     * equals remainder, so the update block is skipped.
     */
    public static int state = 9;

    /**
     * Fixed value with no dependence on the counters.
     */
    public static int getZero() {
        return 0;
    }

    public static int getTwo() {
        return 2;
    }

    public static int getFiftyNine() {
        return 59;
    }

    /**
     * Builds the IV and key specs, runs the counter test, creates and initialises the cipher in
     * encrypt mode, encrypts the whole input in one doFinal call, and then runs a second counter
     * test before returning the result.
     */
    public static byte[] encrypt(byte[] plaintext, byte[] keyBytes, byte[] iv)
            throws NoSuchAlgorithmException, NoSuchPaddingException,
                   InvalidKeyException, InvalidAlgorithmParameterException,
                   IllegalBlockSizeException, BadPaddingException {
        try {
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            // The key spec is created before any cipher exists, so a key array that SecretKeySpec
            // rejects fails here, before the counters are touched.
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes,
                    StringDecoder.decodeTriple("",
                    (char) (CharKey7419.value() ^ 0x7419db94),
                    (char) (CharKeyC711.value() ^ 0xc711b7f6),
                    (char) (CharKey7419.value() ^ 0x7419db73)));
            // Counter check; the reflective calls only refresh the counters.
            int seed = state;
            // When the test fails, state and remainder are replaced with the return values of two
            // reflectively found static methods; the counter fields themselves are never
            // consulted.
            if ((offset + seed) * seed % divisor != remainder) {
                Method stateSource = Class.forName(StringDecoder.decodePair("",
                        (char) (CharKeyE70F.value() ^ 0xe70f876f),
                        (char) (CharKey9C93.value() ^ 0x9c93e0dd)))
                        .getMethod(StringDecoder.decodePair("",
                        (char) (CharKey9C93.value() ^ 0x9c93e04d),
                        (char) (CharKey9C93.value() ^ 0x9c93e0d0)));
                Object[] noArgs = new Object[0];
                Object result;
                try {
                    // Passing null as the receiver only works because the target is a static
                    // method with no parameters.
                    result = stateSource.invoke(null, noArgs);
                } catch (InvocationTargetException e) {
                    // Unwrapping InvocationTargetException lets the invoked method's own exception
                    // reach the caller instead of the reflection wrapper.
                    throw e.getCause();
                }
                // The result is cast straight to Integer, so a non-Integer return value would
                // raise ClassCastException, which rethrow passes on.
                state = (Integer) result;
                Method remainderSource = Class.forName(StringDecoder.decodePair("",
                        (char) (CharKey7419.value() ^ 0x7419db60),
                        (char) (CharKeyE70F.value() ^ 0xe70f8724)))
                        .getMethod(StringDecoder.decodeTriple("",
                        (char) (CharKeyE70F.value() ^ 0xe70f872d),
                        (char) (CharKeyE70F.value() ^ 0xe70f8798),
                        (char) (CharKey9C93.value() ^ 0x9c93e0d8)));
                Object[] moreNoArgs = new Object[0];
                Object remainderResult;
                try {
                    remainderResult = remainderSource.invoke(null, moreNoArgs);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                remainder = (Integer) remainderResult;
            }

            Cipher cipher = Cipher.getInstance(StringDecoder.decodePair("",
                    (char) (CharKeyE70F.value() ^ 0xe70f874e),
                    (char) (CharKeyC711.value() ^ 0xc711b702)));
            // The cipher is initialised only after the counter update, so a failure in a
            // reflective call leaves no cipher created.
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);

            // doFinal processes the whole array and applies any padding the transformation
            // defines; the ciphertext is ready before the second counter test runs.
            byte[] encryptedData = cipher.doFinal(plaintext);
            int nextSeed = state;
            if ((offset + nextSeed) * nextSeed % divisor != remainder) {
                Method stateSource = Class.forName(StringDecoder.decodeTriple("",
                        (char) (CharKey9C93.value() ^ 0x9c93e050),
                        (char) (CharKey7419.value() ^ 0x7419dbc7),
                        (char) (CharKey7419.value() ^ 0x7419db75)))
                        .getMethod(StringDecoder.decodeTriple("",
                        (char) (CharKey9C93.value() ^ 0x9c93e04a),
                        (char) (CharKey7419.value() ^ 0x7419dbc1),
                        (char) (CharKeyE70F.value() ^ 0xe70f872c)));
                Object[] noArgs = new Object[0];
                Object result;
                try {
                    result = stateSource.invoke(null, noArgs);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                int newState = (Integer) result;
                state = newState;
                // remainder is set to 18 before the nested check, so whatever happens next, later
                // tests in any method compare against 18 unless the reset branch sets 28.
                remainder = 18;
                int product = (offset + newState) * newState;
                Method modulusSource = Class.forName(StringDecoder.decodePair("",
                        (char) (CharKeyE70F.value() ^ 0xe70f8735),
                        (char) (CharKeyE70F.value() ^ 0xe70f872d)))
                        .getMethod(StringDecoder.decodeTriple("",
                        (char) (CharKeyC711.value() ^ 0xc711b728),
                        (char) (CharKey9C93.value() ^ 0x9c93e098),
                        (char) (CharKey9C93.value() ^ 0x9c93e0dc)));
                Object[] modulusArgs = new Object[0];
                Object modulusResult;
                try {
                    modulusResult = modulusSource.invoke(null, modulusArgs);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                // The product from the refreshed state is reduced by a reflectively supplied
                // modulus; if that value is 0, the % throws ArithmeticException and encryption
                // fails after the data was already encrypted.
                int modulus = product % ((Integer) modulusResult).intValue();
                Method expectedSource = Class.forName(StringDecoder.decodePair("",
                        (char) (CharKeyC711.value() ^ 0xc711b72d),
                        (char) (CharKeyE70F.value() ^ 0xe70f872c)))
                        .getMethod(StringDecoder.decodeTriple("",
                        (char) (CharKeyE70F.value() ^ 0xe70f874b),
                        (char) (CharKeyE70F.value() ^ 0xe70f877d),
                        (char) (CharKeyC711.value() ^ 0xc711b702)));
                Object[] expectedArgs = new Object[0];
                Object expectedResult;
                try {
                    expectedResult = expectedSource.invoke(null, expectedArgs);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                // Only a mismatch with the second reflective value replaces state and sets
                // remainder to 28.
                if (modulus != ((Integer) expectedResult).intValue()) {
                    Method resetSource = Class.forName(StringDecoder.decodePair("",
                            (char) (CharKeyC711.value() ^ 0xc711b7b4),
                            (char) (CharKey9C93.value() ^ 0x9c93e0df)))
                            .getMethod(StringDecoder.decodePair("",
                            (char) (CharKey7419.value() ^ 0x7419db8b),
                            (char) (CharKey9C93.value() ^ 0x9c93e0d9)));
                    Object[] resetArgs = new Object[0];
                    Object resetResult;
                    try {
                        resetResult = resetSource.invoke(null, resetArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    state = (Integer) resetResult;
                    remainder = 28;
                }
            }
            // The encrypted bytes are returned only after both counter blocks finish, so an
            // exception there discards a finished result.
            return encryptedData;
        } catch (Throwable thrown) {
            // rethrow never returns; the throw keyword only tells the compiler this path ends.
            throw rethrow(thrown);
        }
    }

    /**
     * Returns a decrypting stream over the given stream; any failure while building the IV spec,
     * key spec or cipher ends in an IOException carrying the failure's message.
     */
    public static InputStream decryptStream(InputStream encryptedStream, byte[] keyBytes, byte[] iv) throws IOException {
        try {
            Exception failure;
            // Any failure stores its exception in failure and breaks out of this block, so the
            // code after it runs only on error, and failure is always set there.
            build: {
                IvParameterSpec ivSpec;
                try {
                    ivSpec = new IvParameterSpec(iv);
                } catch (Exception e) {
                    failure = e;
                    break build;
                }
                int seed = state;
                // A failed test refreshes state reflectively and sets remainder to 19.
                if ((offset + seed) * seed % divisor != remainder) {
                    Method stateSource = Class.forName(StringDecoder.decodeTriple("",
                            (char) (CharKey7419.value() ^ 0x7419dbc3),
                            (char) (CharKeyC711.value() ^ 0xc711b7d8),
                            (char) (CharKeyE70F.value() ^ 0xe70f872c)))
                            .getMethod(StringDecoder.decodeTriple("",
                            (char) (CharKey9C93.value() ^ 0x9c93e081),
                            (char) (CharKey9C93.value() ^ 0x9c93e012),
                            (char) (CharKey7419.value() ^ 0x7419db76)));
                    Object[] noArgs = new Object[0];
                    Object result;
                    try {
                        result = stateSource.invoke(null, noArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    state = (Integer) result;
                    remainder = 19;
                }

                SecretKeySpec keySpec;
                try {
                    keySpec = new SecretKeySpec(keyBytes,
                            StringDecoder.decodePair("",
                            (char) (CharKeyE70F.value() ^ 0xe70f87d3),
                            (char) (CharKeyE70F.value() ^ 0xe70f872c)));
                } catch (Exception e) {
                    failure = e;
                    break build;
                }
                int nextSeed = state;
                // Setting state to 66 and remainder to 17 makes the next test compute (1 + 66) *
                // 66 = 4422, and 4422 % 2 = 0 differs from 17, so the next test in any method
                // takes its branch.
                if ((offset + nextSeed) * nextSeed % divisor != remainder) {
                    state = 66;
                    remainder = 17;
                }

                try {
                    Cipher cipher = Cipher.getInstance(StringDecoder.decodeTriple("",
                            (char) (CharKeyC711.value() ^ 0xc711b741),
                            (char) (CharKeyE70F.value() ^ 0xe70f877c),
                            (char) (CharKeyC711.value() ^ 0xc711b705)));
                    cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
                    // The stream reads from encryptedStream through the initialised cipher; the
                    // source stream is not read here, so read errors appear only when the caller
                    // reads.
                    return new GuardedCipherInputStream(encryptedStream, cipher);
                } catch (Exception e) {
                    failure = e;
                }
            }
            // Only the message is carried over; the original exception is not set as the cause.
            IOException wrapped = new IOException(failure.getMessage());
            Method baseSource = Class.forName(StringDecoder.decodeTriple("",
                    (char) (CharKey9C93.value() ^ 0x9c93e053),
                    (char) (CharKey7419.value() ^ 0x7419db39),
                    (char) (CharKeyE70F.value() ^ 0xe70f872c)))
                    .getMethod(StringDecoder.decodeTriple("",
                    (char) (CharKeyE70F.value() ^ 0xe70f87c5),
                    (char) (CharKey9C93.value() ^ 0x9c93e05c),
                    (char) (CharKey9C93.value() ^ 0x9c93e0db)));
            Object[] noArgs = new Object[0];
            Object baseResult;
            try {
                baseResult = baseSource.invoke(null, noArgs);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            // Adds offset to a reflectively supplied base; with offset 1 and a base of 4, sum is
            // 5.
            int sum = ((Integer) baseResult).intValue() + offset;
            Method factorSource = Class.forName(StringDecoder.decodeTriple("",
                    (char) (CharKeyC711.value() ^ 0xc711b7a3),
                    (char) (CharKey9C93.value() ^ 0x9c93e072),
                    (char) (CharKeyC711.value() ^ 0xc711b701)))
                    .getMethod(StringDecoder.decodePair("",
                    (char) (CharKeyE70F.value() ^ 0xe70f87c2),
                    (char) (CharKey9C93.value() ^ 0x9c93e0dd)));
            Object[] factorArgs = new Object[0];
            Object factorResult;
            try {
                factorResult = factorSource.invoke(null, factorArgs);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            // The sum times a second reflective factor is tested against divisor and remainder; a
            // mismatch refreshes state and sets remainder to 32 before the IOException is thrown.
            if (sum * ((Integer) factorResult).intValue() % divisor != remainder) {
                Method stateSource = Class.forName(StringDecoder.decodePair("",
                        (char) (CharKey7419.value() ^ 0x7419dbeb),
                        (char) (CharKey7419.value() ^ 0x7419db73)))
                        .getMethod(StringDecoder.decodePair("",
                        (char) (CharKey9C93.value() ^ 0x9c93e055),
                        (char) (0xe70f872c ^ CharKeyE70F.value())));
                Object[] stateArgs = new Object[0];
                Object stateResult;
                try {
                    stateResult = stateSource.invoke(null, stateArgs);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                state = (Integer) stateResult;
                remainder = 32;
            }
            // Reached only after a failure inside the build block, because success returns from
            // inside it.
            throw wrapped;
        } catch (Throwable thrown) {
            // The IOException and any reflective failure both pass through rethrow unchanged,
            // which keeps the IOException the method declares.
            throw rethrow(thrown);
        }
    }

    /**
     * Mirrors encrypt in decrypt mode: IV spec, counter test, key spec, second counter test, then
     * one doFinal over the whole ciphertext.
     */
    public static byte[] decrypt(byte[] ciphertext, byte[] keyBytes, byte[] iv)
            throws NoSuchAlgorithmException, NoSuchPaddingException,
                   InvalidKeyException, InvalidAlgorithmParameterException,
                   IllegalBlockSizeException, BadPaddingException {
        try {
            IvParameterSpec ivSpec = new IvParameterSpec(iv);

            int seed = state;
            // This first test compares against 0 instead of remainder, so with divisor 2 the
            // result is 0 for any state and the stored remainder does not affect it.
            if (seed * (offset + seed) % divisor != 0) {
                Method stateSource = Class.forName(StringDecoder.decodeTriple("",
                        (char) (CharKeyC711.value() ^ 0xc711b741),
                        (char) (CharKeyE70F.value() ^ 0xe70f877c),
                        (char) (CharKey7419.value() ^ 0x7419db76)))
                        .getMethod(StringDecoder.decodeTriple("",
                        (char) (CharKeyC711.value() ^ 0xc711b7e7),
                        (char) (CharKeyC711.value() ^ 0xc711b7f6),
                        (char) (CharKey9C93.value() ^ 0x9c93e0de)));
                Object[] noArgs = new Object[0];
                Object result;
                try {
                    result = stateSource.invoke(null, noArgs);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                } catch (Exception e) {
                    throw e;
                }
                state = (Integer) result;
                // Sets remainder to 72, so the following test compares against 72.
                remainder = 72;
            }

            SecretKeySpec keySpec = new SecretKeySpec(keyBytes,
                    StringDecoder.decodeTriple("",
                    (char) (CharKey7419.value() ^ 0x7419dbde),
                    (char) (CharKey9C93.value() ^ 0x9c93e012),
                    (char) (CharKey7419.value() ^ 0x7419db73)));

            int nextSeed = state;
            // With divisor 2 the result is 0, so after the block above set remainder to 72 this
            // test differs and refreshes state again, setting remainder to 73.
            if ((offset + nextSeed) * nextSeed % divisor != remainder) {
                Method stateSource = Class.forName(StringDecoder.decodePair("",
                        (char) (CharKeyC711.value() ^ 0xc711b72c),
                        (char) (CharKey9C93.value() ^ 0x9c93e0da)))
                        .getMethod(StringDecoder.decodePair("",
                        (char) (CharKey9C93.value() ^ 0x9c93e0a6),
                        (char) (0x7419db76 ^ CharKey7419.value())));
                Object[] noArgs = new Object[0];
                Object result;
                try {
                    result = stateSource.invoke(null, noArgs);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                state = (Integer) result;
                remainder = 73;
            }

            Cipher cipher = Cipher.getInstance(StringDecoder.decodePair("",
                    (char) (CharKey7419.value() ^ 0x7419db5f),
                    (char) (CharKey9C93.value() ^ 0x9c93e0da)));

            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            // A ciphertext with the wrong length or padding fails here with
            // IllegalBlockSizeException or BadPaddingException, which reach the caller unchanged.
            return cipher.doFinal(ciphertext);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable unchanged, without checked-exception wrapping.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so it never fails at run time; the original object is
        // thrown with its own type and stack trace.
        throw (T) thrown;
    }
}
