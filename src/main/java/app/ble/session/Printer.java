/*
 * Routes messages to android.util.Log at info, debug, warning and error levels, either as static
 * calls or through an instance that puts its stored address in front of each message; it also
 * measures time between startTimer and logElapsed and renders CRC32 checksums as hex. Log tags and
 * text fragments are built at run time by DecoderRegistry from characters derived from the CharKey
 * classes. Before logging, most methods run arithmetic checks on the shared public static
 * counters, some of them through reflective calls made by callStaticInt, and may overwrite those
 * counters, so every method and instance shares one mutable state. Checked exceptions from
 * reflection are either declared as Throwable or rethrown undeclared through sneakyThrow. On an
 * instance, startTimer must run before logElapsed for the reported interval to mean anything.
 */
package app.ble.session;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.zip.CRC32;

/**
 * Logger bound to an address, with an elapsed-time helper and a CRC32 helper.
 * The four public counters hold opaque-predicate state that the methods
 * update through reflective calls.
 */
public class Printer {

    /**
     * Divisor in most of the checks below, and assigned only here within this class. While it is 2
     * and the addend is 1, a check of the form b*(b+1)%2 always gives 0, because one of two
     * consecutive ints is even; int overflow keeps parity, so this holds for any b, negatives
     * included.
     */
    public static int predicateModulus = 2;
    /**
     * Its default is 0 until the static initializer sets it to 1. Within this class, only logDebug
     * can replace it afterwards, with a reflectively fetched value.
     */
    public static int predicateAddend;
    /**
     * Starts at 8 in the static initializer. A failing check overwrites it with a constant or a
     * reflective result, and every check reads the current value, so an update in one method
     * changes which path later calls to any method take.
     */
    public static int predicateBase;
    /**
     * Stays at its default 0 until a failing check assigns it. Checks compare a remainder against
     * it, so once it is nonzero the consecutive-product checks that compare against it start
     * firing.
     */
    public static int predicateExpected;
    /**
     * Assigned once, as the last step of the static initializer. Because it is final, an exception
     * before that point makes class initialization fail: the JVM wraps a non-Error throwable in
     * ExceptionInInitializerError, and later uses of Printer throw NoClassDefFoundError.
     */
    private static final String hTag;
    /**
     * Start time in epoch milliseconds, written by startTimer and read by logElapsed. It is 0
     * until startTimer runs on this instance, so calling logElapsed first reports the whole
     * current epoch time as the interval.
     */
    private long ms;
    /**
     * Put in front of the text that every instance method logs. It is stored as given, so a null
     * address prints as "null" through string concatenation and StringBuilder.append.
     */
    private final String adr;

    static {
        try {
            // Both fields are set before the check below, which reads them through local copies.
            predicateBase = 8;
            predicateAddend = 1;
            // The tag key is read before the branch, so the chars for hTag come from CharKeyD as
            // it stands here, whichever path runs.
            char tagKey = (char) (CharKeyD.secondKey() ^ 0xc711b7b0);
            int base = predicateBase;
            int addend = predicateAddend;
            // Trace in the initial state: (8+1)*8 = 72, and 72 % 2 = 0, which equals
            // predicateExpected's default 0. The whole branch is skipped, and only hTag gets
            // assigned.
            if ((base + addend) * base % predicateModulus != predicateExpected) {
                int product = (addend + base) * base;
                // Here the divisor comes from a reflective call, not from predicateModulus, so the
                // outcome depends on what that static method returns.
                if (product % callStaticInt(Class.forName(DecoderRegistry.decodeText("",
                                (char) (CharKeyC.thirdKey() ^ 0xe70f8757),
                                (char) (CharKeyC.thirdKey() ^ 0xe70f8758),
                                (char) (CharKeyB.fourthKey() ^ 0x9c93e0de))),
                        DecoderRegistry.decodeWith("",
                                (char) (CharKeyD.secondKey() ^ 0xc711b76a),
                                (char) (CharKeyD.secondKey() ^ 0xc711b702))) != predicateExpected) {
                    predicateBase = callStaticInt(Class.forName(DecoderRegistry.decodeWith("",
                                    (char) (CharKeyC.thirdKey() ^ 0xe70f875b),
                                    (char) (CharKeyD.secondKey() ^ 0xc711b703))),
                            DecoderRegistry.decodeWith("",
                                    (char) (CharKeyC.thirdKey() ^ 0xe70f877e),
                                    (char) (CharKeyC.thirdKey() ^ 0xe70f8728)));
                    predicateExpected = 43;
                }
                // These two reflective results replace base and expected whenever the outer check
                // fails, whether or not the inner check fired, so they override the constant 43
                // set just above.
                predicateBase = callStaticInt(Class.forName(DecoderRegistry.decodeWith("",
                                (char) (CharKeyC.thirdKey() ^ 0xe70f873d),
                                (char) (CharKeyC.thirdKey() ^ 0xe70f872a))),
                        DecoderRegistry.decodeWith("",
                                (char) (CharKeyD.secondKey() ^ 0xc711b7c0),
                                (char) (CharKeyA.firstKey() ^ 0x7419db7d)));
                predicateExpected = callStaticInt(Class.forName(DecoderRegistry.decodeWith("",
                                (char) (CharKeyC.thirdKey() ^ 0xe70f8799),
                                (char) (CharKeyA.firstKey() ^ 0x7419db7d))),
                        DecoderRegistry.decodeText("",
                                (char) (CharKeyB.fourthKey() ^ 0x9c93e06d),
                                (char) (CharKeyA.firstKey() ^ 0x7419db4f),
                                (char) (CharKeyC.thirdKey() ^ 0xe70f872d)));
            }
            hTag = DecoderRegistry.decodeWith("", tagKey, (char) (CharKeyB.fourthKey() ^ 0x9c93e0de));
        } catch (Throwable thrown) {
            // Any throwable, checked or not, leaves the initializer unchanged by way of
            // sneakyThrow, which means the initializer needs no throws handling of its own.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Keeps only the address; ms stays 0 until startTimer runs. Callers can construct directly, or
     * go through create, which also invokes a reflectively looked-up method on the new instance.
     */
    public Printer(String address) {
        this.adr = address;
    }

    /**
     * The only logging method here with no state check and no reflection, which is why it declares
     * no checked exceptions. The tag is decoded again on every call.
     */
    public static void logInfo(String message) {
        Log.i(DecoderRegistry.decodeWith("",
                (char) (CharKeyB.fourthKey() ^ 0x9c93e0e4),
                (char) (CharKeyC.thirdKey() ^ 0xe70f872a)), message);
    }

    /**
     * Declares Throwable because the reflective call in the branch can rethrow any cause. With
     * addend 1 and modulus 2, the check reduces to b*(b+1)%2, which is 0 for every b, so the
     * branch is skipped in that state.
     */
    public static void logDebug(String message) throws Throwable {
        int base = predicateBase;
        if (base * (predicateAddend + base) % predicateModulus != 0) {
            predicateBase = 98;
            // Within this class, the only place predicateAddend changes after initialization. A
            // new addend means the consecutive-product reasoning used by other checks no longer
            // holds.
            predicateAddend = callStaticInt(Class.forName(DecoderRegistry.decodeText("",
                            (char) (CharKeyB.fourthKey() ^ 0x9c93e015),
                            (char) (CharKeyC.thirdKey() ^ 0xe70f8742),
                            (char) (CharKeyD.secondKey() ^ 0xc711b705))),
                    DecoderRegistry.decodeWith("",
                            (char) (CharKeyB.fourthKey() ^ 0x9c93e06e),
                            (char) (CharKeyD.secondKey() ^ 0xc711b70f)));
        }
        Log.d(DecoderRegistry.decodeWith("",
                (char) (CharKeyA.firstKey() ^ 0x7419db6a),
                (char) (CharKeyA.firstKey() ^ 0x7419db77)), message);
    }

    /**
     * Builds a Printer, then invokes on it a public no-argument method found by a decoded class
     * and method name, and returns the instance. Failures, including the target method's own
     * exceptions, are rethrown undeclared, so callers see no throws clause.
     */
    public static Printer create(String address) {
        try {
            int base = predicateBase;
            // Initial state: (1+8)*8 % 2 = 0, which equals expected 0, so everything up to
            // construction is skipped.
            if ((predicateAddend + base) * base % predicateModulus != predicateExpected) {
                predicateBase = 78;
                predicateExpected = 35;
                // The sum adds the current addend to a reflective result before the product check
                // below, so the result depends on that method as well as on the field.
                int sum = callStaticInt(Class.forName(DecoderRegistry.decodeWith("",
                                (char) (CharKeyD.secondKey() ^ 0xc711b755),
                                (char) (CharKeyB.fourthKey() ^ 0x9c93e0de))),
                        DecoderRegistry.decodeText("",
                                (char) (CharKeyD.secondKey() ^ 0xc711b7c2),
                                (char) (CharKeyB.fourthKey() ^ 0x9c93e00f),
                                (char) (CharKeyB.fourthKey() ^ 0x9c93e0dc))) + predicateAddend;
                if (sum * callStaticInt(Class.forName(DecoderRegistry.decodeText("",
                                (char) (CharKeyA.firstKey() ^ 0x7419dbdf),
                                (char) (CharKeyA.firstKey() ^ 0x7419db53),
                                (char) (CharKeyA.firstKey() ^ 0x7419db75))),
                        DecoderRegistry.decodeWith("",
                                (char) (CharKeyC.thirdKey() ^ 0xe70f878d),
                                (char) (CharKeyA.firstKey() ^ 0x7419db72))) % predicateModulus != predicateExpected) {
                    predicateBase = callStaticInt(Class.forName(DecoderRegistry.decodeWith("",
                                    (char) (CharKeyD.secondKey() ^ 0xc711b7f3),
                                    (char) (CharKeyA.firstKey() ^ 0x7419db72))),
                            DecoderRegistry.decodeWith("",
                                    (char) (CharKeyC.thirdKey() ^ 0xe70f87ee),
                                    (char) (CharKeyD.secondKey() ^ 0xc711b705)));
                    predicateExpected = callStaticInt(Class.forName(DecoderRegistry.decodeWith("",
                                    (char) (CharKeyA.firstKey() ^ 0x7419db59),
                                    (char) (CharKeyA.firstKey() ^ 0x7419db70))),
                            DecoderRegistry.decodeWith("",
                                    (char) (CharKeyC.thirdKey() ^ 0xe70f8787),
                                    (char) (CharKeyB.fourthKey() ^ 0x9c93e0d1)));
                }
                // predicateBase is read again because the inner branch above may just have
                // replaced it.
                int current = predicateBase;
                if (current * (callStaticInt(Class.forName(DecoderRegistry.decodeText("",
                                (char) (CharKeyD.secondKey() ^ 0xc711b726),
                                (char) (CharKeyD.secondKey() ^ 0xc711b7cd),
                                (char) (CharKeyB.fourthKey() ^ 0x9c93e0da))),
                        DecoderRegistry.decodeText("",
                                (char) (CharKeyD.secondKey() ^ 0xc711b7f2),
                                (char) (CharKeyA.firstKey() ^ 0x7419dbe8),
                                (char) (0x9c93e0de ^ CharKeyB.fourthKey()))) + current) % predicateModulus != 0) {
                    predicateBase = callStaticInt(Class.forName(DecoderRegistry.decodeText("",
                                    (char) (CharKeyA.firstKey() ^ 0x7419dbef),
                                    (char) (CharKeyA.firstKey() ^ 0x7419dbf2),
                                    (char) (CharKeyC.thirdKey() ^ 0xe70f872e))),
                            DecoderRegistry.decodeText("",
                                    (char) (CharKeyC.thirdKey() ^ 0xe70f8702),
                                    (char) (0xc711b755 ^ CharKeyD.secondKey()),
                                    (char) (CharKeyD.secondKey() ^ 0xc711b704)));
                    predicateExpected = 87;
                }
            }
            // Construction happens only after all state checks, so a failing reflective call above
            // means no instance is made.
            Printer p = new Printer(address);
            // getMethod with no parameter types finds only a public method that takes no
            // arguments, inherited ones included. A missing class or method throws, and the outer
            // catch rethrows that.
            Method method = Class.forName(DecoderRegistry.decodeText("",
                            (char) (CharKeyD.secondKey() ^ 0xc711b70a),
                            (char) (CharKeyD.secondKey() ^ 0xc711b7b0),
                            (char) (CharKeyD.secondKey() ^ 0xc711b703)))
                    .getMethod(DecoderRegistry.decodeText("",
                            (char) (CharKeyD.secondKey() ^ 0xc711b726),
                            (char) (CharKeyD.secondKey() ^ 0xc711b7fa),
                            (char) (CharKeyA.firstKey() ^ 0x7419db77)));
            try {
                // Invoked with p as receiver. p is returned only if the call completes normally,
                // and unwrapping the InvocationTargetException means callers see the target's own
                // exception instead of the reflection wrapper.
                method.invoke(p);
                return p;
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Unlike most checks here, the first operand is the sum of two reflective results rather than
     * predicateBase, so even in the initial state the outcome depends on those methods.
     */
    public static void logError(String message) throws Throwable {
        int first = callStaticInt(Class.forName(DecoderRegistry.decodeText("",
                        (char) (CharKeyA.firstKey() ^ 0x7419dbf8),
                        (char) (CharKeyD.secondKey() ^ 0xc711b7a3),
                        (char) (CharKeyC.thirdKey() ^ 0xe70f872c))),
                DecoderRegistry.decodeWith("",
                        (char) (CharKeyC.thirdKey() ^ 0xe70f87f2),
                        (char) (CharKeyC.thirdKey() ^ 0xe70f8729)));
        int sum = first + callStaticInt(Class.forName(DecoderRegistry.decodeWith("",
                        (char) (CharKeyD.secondKey() ^ 0xc711b727),
                        (char) (CharKeyA.firstKey() ^ 0x7419db73))),
                DecoderRegistry.decodeWith("",
                        (char) (CharKeyA.firstKey() ^ 0x7419db22),
                        (char) (CharKeyD.secondKey() ^ 0xc711b705)));
        if (sum * callStaticInt(Class.forName(DecoderRegistry.decodeWith("",
                        (char) (CharKeyB.fourthKey() ^ 0x9c93e023),
                        (char) (CharKeyB.fourthKey() ^ 0x9c93e0d9))),
                DecoderRegistry.decodeWith("",
                        (char) (CharKeyB.fourthKey() ^ 0x9c93e095),
                        (char) (CharKeyA.firstKey() ^ 0x7419db74))) % predicateModulus != predicateExpected) {
            // Only predicateBase gets a constant here; the expected value is fetched reflectively.
            predicateBase = 92;
            predicateExpected = callStaticInt(Class.forName(DecoderRegistry.decodeWith("",
                            (char) (CharKeyA.firstKey() ^ 0x7419dbc0),
                            (char) (CharKeyB.fourthKey() ^ 0x9c93e0da))),
                    DecoderRegistry.decodeWith("",
                            (char) (CharKeyA.firstKey() ^ 0x7419dbd4),
                            (char) (CharKeyA.firstKey() ^ 0x7419db73)));
        }
        // The message is logged at error level whatever the check decided; the branch changes only
        // the shared fields.
        Log.e(DecoderRegistry.decodeWith("",
                (char) (CharKeyC.thirdKey() ^ 0xe70f8708),
                (char) (CharKeyC.thirdKey() ^ 0xe70f8729)), message);
    }

    /**
     * The tag is decoded before any state check, so the checks below cannot affect which tag is
     * used.
     */
    public static void logWarn(String message) throws Throwable {
        String warnTag = DecoderRegistry.decodeWith("",
                (char) (CharKeyC.thirdKey() ^ 0xe70f879b),
                (char) (CharKeyA.firstKey() ^ 0x7419db7d));
        int base = predicateBase;
        // Same form as in logDebug: with addend 1 and modulus 2 the remainder is 0, so base and
        // expected stay untouched.
        if (base * (predicateAddend + base) % predicateModulus != 0) {
            predicateBase = 94;
            predicateExpected = 40;
        }
        // Read again after the possible update above. The second check mixes this value with a
        // reflective result, so the field alone does not fix its outcome.
        int current = predicateBase;
        if ((current + callStaticInt(Class.forName(DecoderRegistry.decodeText("",
                        (char) (CharKeyB.fourthKey() ^ 0x9c93e0f7),
                        (char) (CharKeyD.secondKey() ^ 0xc711b721),
                        (char) (CharKeyC.thirdKey() ^ 0xe70f8728))),
                DecoderRegistry.decodeText("",
                        (char) (CharKeyA.firstKey() ^ 0x7419db2f),
                        (char) (CharKeyD.secondKey() ^ 0xc711b70f),
                        (char) (CharKeyD.secondKey() ^ 0xc711b700)))) * predicateBase % predicateModulus
                != predicateExpected) {
            int sum = callStaticInt(Class.forName(DecoderRegistry.decodeText("",
                            (char) (CharKeyB.fourthKey() ^ 0x9c93e022),
                            (char) (CharKeyA.firstKey() ^ 0x7419db6e),
                            (char) (CharKeyB.fourthKey() ^ 0x9c93e0d8))),
                    DecoderRegistry.decodeWith("",
                            (char) (CharKeyC.thirdKey() ^ 0xe70f8707),
                            (char) (CharKeyC.thirdKey() ^ 0xe70f872a))) + predicateAddend;
            if (sum * callStaticInt(Class.forName(DecoderRegistry.decodeText("",
                            (char) (CharKeyC.thirdKey() ^ 0xe70f8791),
                            (char) (CharKeyA.firstKey() ^ 0x7419db1b),
                            (char) (CharKeyB.fourthKey() ^ 0x9c93e0dc))),
                    DecoderRegistry.decodeText("",
                            (char) (CharKeyA.firstKey() ^ 0x7419dbc7),
                            (char) (CharKeyC.thirdKey() ^ 0xe70f87ca),
                            (char) (CharKeyA.firstKey() ^ 0x7419db71))) % predicateModulus != predicateExpected) {
                predicateBase = callStaticInt(Class.forName(DecoderRegistry.decodeWith("",
                                (char) (CharKeyD.secondKey() ^ 0xc711b79b),
                                (char) (CharKeyD.secondKey() ^ 0xc711b705))),
                        DecoderRegistry.decodeText("",
                                (char) (CharKeyD.secondKey() ^ 0xc711b76d),
                                (char) (CharKeyA.firstKey() ^ 0x7419dbe3),
                                (char) (0xe70f8728 ^ CharKeyC.thirdKey())));
                predicateExpected = 87;
            }
            // Whenever the outer check fails, base is overwritten here and expected becomes 88
            // after the nested check may have set them, so these values win.
            predicateBase = callStaticInt(Class.forName(DecoderRegistry.decodeText("",
                            (char) (CharKeyD.secondKey() ^ 0xc711b708),
                            (char) (CharKeyD.secondKey() ^ 0xc711b739),
                            (char) (CharKeyC.thirdKey() ^ 0xe70f872e))),
                    DecoderRegistry.decodeText("",
                            (char) (CharKeyC.thirdKey() ^ 0xe70f872a),
                            (char) (CharKeyD.secondKey() ^ 0xc711b77b),
                            (char) (CharKeyC.thirdKey() ^ 0xe70f872a)));
            predicateExpected = 88;
        }
        Log.w(warnTag, message);
    }

    /**
     * Returns the CRC32 of the string's bytes in the platform default charset, as lowercase hex
     * without leading zeros, one to eight digits long. Examples: "" gives "0", and "123456789"
     * gives "cbf43926". A null argument makes getBytes throw NullPointerException, which is
     * rethrown undeclared.
     */
    public static String crc32Hex(String data) {
        try {
            CRC32 crc = new CRC32();
            int first = callStaticInt(Class.forName(DecoderRegistry.decodeText("",
                            (char) (CharKeyC.thirdKey() ^ 0xe70f87bf),
                            (char) (CharKeyB.fourthKey() ^ 0x9c93e0bf),
                            (char) (CharKeyB.fourthKey() ^ 0x9c93e0d8))),
                    DecoderRegistry.decodeText("",
                            (char) (CharKeyB.fourthKey() ^ 0x9c93e0ca),
                            (char) (CharKeyC.thirdKey() ^ 0xe70f8794),
                            (char) (CharKeyB.fourthKey() ^ 0x9c93e0df)));
            int product = first * (callStaticInt(Class.forName(DecoderRegistry.decodeText("",
                            (char) (CharKeyB.fourthKey() ^ 0x9c93e047),
                            (char) (CharKeyD.secondKey() ^ 0xc711b797),
                            (char) (CharKeyA.firstKey() ^ 0x7419db71))),
                    DecoderRegistry.decodeWith("",
                            (char) (CharKeyA.firstKey() ^ 0x7419dbc0),
                            (char) (CharKeyC.thirdKey() ^ 0xe70f8725))) + first);
            if (product % callStaticInt(Class.forName(DecoderRegistry.decodeWith("",
                            (char) (CharKeyB.fourthKey() ^ 0x9c93e084),
                            (char) (CharKeyB.fourthKey() ^ 0x9c93e0d0))),
                    DecoderRegistry.decodeText("",
                            (char) (CharKeyC.thirdKey() ^ 0xe70f874b),
                            (char) (CharKeyA.firstKey() ^ 0x7419dbc9),
                            (char) (CharKeyB.fourthKey() ^ 0x9c93e0d9))) != 0) {
                predicateBase = 98;
                predicateExpected = callStaticInt(Class.forName(DecoderRegistry.decodeWith("",
                                (char) (CharKeyC.thirdKey() ^ 0xe70f87ef),
                                (char) (CharKeyD.secondKey() ^ 0xc711b701))),
                        DecoderRegistry.decodeText("",
                                (char) (CharKeyA.firstKey() ^ 0x7419dbd6),
                                (char) (CharKeyB.fourthKey() ^ 0x9c93e0fd),
                                (char) (CharKeyB.fourthKey() ^ 0x9c93e0d9)));
            }
            // The update sits between the state checks. They neither read nor change the checksum,
            // so the returned value depends only on data.
            crc.update(data.getBytes());
            int base = predicateBase;
            if (base * (callStaticInt(Class.forName(DecoderRegistry.decodeText("",
                            (char) (CharKeyC.thirdKey() ^ 0xe70f87a7),
                            (char) (CharKeyA.firstKey() ^ 0x7419dba9),
                            (char) (CharKeyD.secondKey() ^ 0xc711b700))),
                    DecoderRegistry.decodeText("",
                            (char) (CharKeyB.fourthKey() ^ 0x9c93e057),
                            (char) (CharKeyB.fourthKey() ^ 0x9c93e05b),
                            (char) (CharKeyD.secondKey() ^ 0xc711b700))) + base) % predicateModulus != 0) {
                predicateBase = callStaticInt(Class.forName(DecoderRegistry.decodeText("",
                                (char) (CharKeyB.fourthKey() ^ 0x9c93e0e6),
                                (char) (CharKeyB.fourthKey() ^ 0x9c93e0bd),
                                (char) (CharKeyC.thirdKey() ^ 0xe70f872e))),
                        DecoderRegistry.decodeWith("",
                                (char) (CharKeyC.thirdKey() ^ 0xe70f8738),
                                (char) (CharKeyC.thirdKey() ^ 0xe70f8724)));
                predicateExpected = callStaticInt(Class.forName(DecoderRegistry.decodeWith("",
                                (char) (CharKeyB.fourthKey() ^ 0x9c93e0b3),
                                (char) (CharKeyD.secondKey() ^ 0xc711b700))),
                        DecoderRegistry.decodeWith("",
                                (char) (CharKeyD.secondKey() ^ 0xc711b7d6),
                                (char) (CharKeyB.fourthKey() ^ 0x9c93e0d9)));
            }
            // getValue yields the unsigned 32-bit checksum widened to long, in the range 0 to
            // 2^32-1.
            long value = crc.getValue();
            int current = predicateBase;
            if (current * (callStaticInt(Class.forName(DecoderRegistry.decodeText("",
                            (char) (CharKeyA.firstKey() ^ 0x7419db6c),
                            (char) (CharKeyB.fourthKey() ^ 0x9c93e009),
                            (char) (CharKeyD.secondKey() ^ 0xc711b703))),
                    DecoderRegistry.decodeText("",
                            (char) (CharKeyA.firstKey() ^ 0x7419db05),
                            (char) (CharKeyA.firstKey() ^ 0x7419dbc8),
                            (char) (0x7419db71 ^ CharKeyA.firstKey()))) + current) % predicateModulus != 0) {
                predicateBase = callStaticInt(Class.forName(DecoderRegistry.decodeText("",
                                (char) (CharKeyA.firstKey() ^ 0x7419db35),
                                (char) (CharKeyA.firstKey() ^ 0x7419db65),
                                (char) (CharKeyB.fourthKey() ^ 0x9c93e0dc))),
                        DecoderRegistry.decodeText("",
                                (char) (CharKeyA.firstKey() ^ 0x7419dbd5),
                                (char) (CharKeyB.fourthKey() ^ 0x9c93e0b4),
                                (char) (CharKeyD.secondKey() ^ 0xc711b707)));
                predicateExpected = 32;
            }
            // The cast keeps the low 32 bits, and toHexString treats the int as unsigned, so a
            // checksum such as 0xCBF43926 prints as "cbf43926" rather than with a minus sign.
            return Integer.toHexString((int) value);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Public, static, no-argument and returning int: the shape callStaticInt can invoke by name,
     * where Method.invoke boxes the result into an Integer.
     */
    public static int getTwo() {
        return 2;
    }

    public static int getZero() {
        return 0;
    }

    public static int getOne() {
        return 1;
    }

    public static int getNinetyFour() {
        return 94;
    }

    /**
     * Logs at warning level the address, a fragment that decodeWith builds from a single-space
     * first argument (unlike the empty first argument used elsewhere), and the message, then
     * updates shared state in the catch below. Concatenation turns a null address or message into
     * "null".
     */
    public void logWarningWithPrefix(String message) {
        try {
            Log.w(DecoderRegistry.decodeWith("",
                            (char) (CharKeyD.secondKey() ^ 0xc711b75f),
                            (char) (CharKeyB.fourthKey() ^ 0x9c93e0da)),
                    this.adr + DecoderRegistry.decodeWith(" ",
                            (char) (CharKeyC.thirdKey() ^ 0xe70f87d2),
                            (char) (CharKeyD.secondKey() ^ 0xc711b70f)) + message);
            // Always lands in the catch branch via a NullPointerException.
            try {
                throw null;
            } catch (Exception e) {
                // NullPointerException is an Exception, so this catch runs and replaces
                // predicateBase with a reflective result on every call, after the message has
                // already been logged.
                predicateBase = callStaticInt(Class.forName(DecoderRegistry.decodeWith("",
                                (char) (CharKeyD.secondKey() ^ 0xc711b73f),
                                (char) (CharKeyD.secondKey() ^ 0xc711b703))),
                        DecoderRegistry.decodeWith("",
                                (char) (CharKeyA.firstKey() ^ 0x7419db04),
                                (char) (CharKeyA.firstKey() ^ 0x7419db70)));
                // Returning from inside the catch ends the method. The outer catch therefore sees
                // only failures from logging or from the reflective call above.
                return;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public void startTimer() {
        try {
            // ms is recorded first, so the interval that logElapsed later measures starts here and
            // includes the rest of this method's checks and logging.
            this.ms = System.currentTimeMillis();
            // Read once and reused when the tag is decoded below.
            int key = CharKeyC.thirdKey();
            int base = predicateBase;
            if ((predicateAddend + base) * base % predicateModulus != predicateExpected) {
                predicateBase = 38;
                predicateExpected = callStaticInt(Class.forName(DecoderRegistry.decodeText("",
                                (char) (CharKeyC.thirdKey() ^ 0xe70f8753),
                                (char) (CharKeyD.secondKey() ^ 0xc711b7f1),
                                (char) (CharKeyB.fourthKey() ^ 0x9c93e0de))),
                        DecoderRegistry.decodeWith("",
                                (char) (CharKeyB.fourthKey() ^ 0x9c93e07e),
                                (char) (CharKeyA.firstKey() ^ 0x7419db7c)));
            }
            String tag = DecoderRegistry.decodeWith("", (char) (key ^ 0xe70f8727),
                    (char) (CharKeyA.firstKey() ^ 0x7419db75));
            // Created before the check but filled only at the log call, so the logged text is the
            // address followed by a decoded suffix.
            StringBuilder logBuilder = new StringBuilder();
            int current = predicateBase;
            int product = (predicateAddend + current) * current;
            // The divisor is reflective, so in the initial state this outcome depends on that
            // method's return value, not only on the consecutive-product rule.
            if (product % callStaticInt(Class.forName(DecoderRegistry.decodeText("",
                            (char) (CharKeyC.thirdKey() ^ 0xe70f87fe),
                            (char) (CharKeyD.secondKey() ^ 0xc711b7ec),
                            (char) (CharKeyC.thirdKey() ^ 0xe70f872c))),
                    DecoderRegistry.decodeWith("",
                            (char) (CharKeyC.thirdKey() ^ 0xe70f87a6),
                            (char) (CharKeyB.fourthKey() ^ 0x9c93e0da))) != predicateExpected) {
                predicateBase = 29;
                predicateExpected = 81;
            }
            Log.d(tag, logBuilder.append(adr)
                    .append(DecoderRegistry.decodeWith("",
                            (char) (CharKeyB.fourthKey() ^ 0x9c93e057),
                            (char) (CharKeyA.firstKey() ^ 0x7419db74))).toString());
        } catch (Throwable thrown) {
            // Failures are rethrown undeclared, but by then ms has already been updated.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Declares Throwable instead of wrapping through sneakyThrow. The logged text is the address,
     * a decoded two-char separator, then the message, at error level.
     */
    public void logErrorWithPrefix(String message) throws Throwable {
        String tag = DecoderRegistry.decodeText("",
                (char) (CharKeyB.fourthKey() ^ 0x9c93e0b6),
                (char) (CharKeyC.thirdKey() ^ 0xe70f87bc),
                (char) (CharKeyD.secondKey() ^ 0xc711b705));
        // msgBuilder and prefixedBuilder are the same object, since append returns the builder
        // itself. The address goes in now, and the separator is appended only after both state
        // checks.
        StringBuilder msgBuilder = new StringBuilder().append(this.adr);
        // The two separator chars are computed at separate points with a check between them;
        // neither depends on the predicate fields.
        char firstChar = (char) (CharKeyD.secondKey() ^ 0xc711b7f2);
        int base = predicateBase;
        if (base * (predicateAddend + base) % predicateModulus != 0) {
            predicateBase = callStaticInt(Class.forName(DecoderRegistry.decodeText("",
                            (char) (CharKeyA.firstKey() ^ 0x7419db70),
                            (char) (CharKeyD.secondKey() ^ 0xc711b766),
                            (char) (CharKeyA.firstKey() ^ 0x7419db75))),
                    DecoderRegistry.decodeText("",
                            (char) (CharKeyC.thirdKey() ^ 0xe70f877e),
                            (char) (CharKeyC.thirdKey() ^ 0xe70f8704),
                            (char) (CharKeyB.fourthKey() ^ 0x9c93e0db)));
            predicateExpected = 26;
        }
        int secondChar = CharKeyC.thirdKey() ^ 0xe70f8729;
        int current = predicateBase;
        // Initial state: (1+8)*8 % 2 = 0, which equals expected 0, so this is skipped.
        if ((predicateAddend + current) * current % predicateModulus != predicateExpected) {
            predicateBase = callStaticInt(Class.forName(DecoderRegistry.decodeText("",
                            (char) (CharKeyB.fourthKey() ^ 0x9c93e051),
                            (char) (CharKeyB.fourthKey() ^ 0x9c93e07d),
                            (char) (CharKeyC.thirdKey() ^ 0xe70f8728))),
                    DecoderRegistry.decodeText("",
                            (char) (CharKeyD.secondKey() ^ 0xc711b7fa),
                            (char) (CharKeyA.firstKey() ^ 0x7419db38),
                            (char) (CharKeyD.secondKey() ^ 0xc711b707)));
            predicateExpected = 25;
        }
        StringBuilder prefixedBuilder = msgBuilder.append(DecoderRegistry.decodeWith("", firstChar, (char) secondChar));
        int latest = predicateBase;
        int remainder = (predicateAddend + latest) * latest % predicateModulus;
        // The remainder is compared with a reflective value rather than predicateExpected.
        if (remainder != callStaticInt(Class.forName(DecoderRegistry.decodeWith("",
                        (char) (CharKeyA.firstKey() ^ 0x7419db6f),
                        (char) (CharKeyD.secondKey() ^ 0xc711b706))),
                DecoderRegistry.decodeWith("",
                        (char) (CharKeyC.thirdKey() ^ 0xe70f8717),
                        (char) (CharKeyC.thirdKey() ^ 0xe70f872c)))) {
            predicateBase = 3;
            predicateExpected = 33;
        }
        // Logged whichever branches ran.
        Log.e(tag, prefixedBuilder.append(message).toString());
    }

    public void logInfoWithPrefix(String message) throws Throwable {
        // The first operand is a reflective result plus the addend, so this check does not read
        // predicateBase at all.
        int sum = callStaticInt(Class.forName(DecoderRegistry.decodeWith("",
                        (char) (CharKeyD.secondKey() ^ 0xc711b739),
                        (char) (CharKeyD.secondKey() ^ 0xc711b705))),
                DecoderRegistry.decodeText("",
                        (char) (CharKeyA.firstKey() ^ 0x7419dbd1),
                        (char) (CharKeyC.thirdKey() ^ 0xe70f8749),
                        (char) (CharKeyD.secondKey() ^ 0xc711b702))) + predicateAddend;
        if (sum * callStaticInt(Class.forName(DecoderRegistry.decodeWith("",
                        (char) (CharKeyC.thirdKey() ^ 0xe70f8788),
                        (char) (CharKeyD.secondKey() ^ 0xc711b70e))),
                DecoderRegistry.decodeWith("",
                        (char) (CharKeyC.thirdKey() ^ 0xe70f87b4),
                        (char) (CharKeyC.thirdKey() ^ 0xe70f872c))) % predicateModulus != predicateExpected) {
            predicateBase = 8;
            predicateExpected = callStaticInt(Class.forName(DecoderRegistry.decodeWith("",
                            (char) (CharKeyC.thirdKey() ^ 0xe70f87f5),
                            (char) (CharKeyC.thirdKey() ^ 0xe70f8728))),
                    DecoderRegistry.decodeText("",
                            (char) (CharKeyD.secondKey() ^ 0xc711b73f),
                            (char) (CharKeyA.firstKey() ^ 0x7419db9a),
                            (char) (CharKeyB.fourthKey() ^ 0x9c93e0dc)));
        }
        String tagg = DecoderRegistry.decodeText("",
                (char) (CharKeyD.secondKey() ^ 0xc711b78d),
                (char) (CharKeyA.firstKey() ^ 0x7419db69),
                (char) (CharKeyC.thirdKey() ^ 0xe70f872c));
        StringBuilder builder = new StringBuilder().append(this.adr);
        // Local copies keep the addend and modulus as they were, so the nested check below uses
        // the same values as the outer one.
        int base = predicateBase;
        int addend = predicateAddend;
        int modulus = predicateModulus;
        if (base * (base + addend) % modulus != 0) {
            predicateBase = 23;
            predicateExpected = 8;
            // Uses the literal 23 just stored rather than rereading the field. With addend 1 and
            // modulus 2 this gives 24*23 = 552, and 552 % 2 = 0, which is not 8, so the pair would
            // become 28 and 10. The outer check b*(b+1)%2 is 0 in that state, though, so this path
            // is reached only after the addend or modulus changes.
            if ((addend + 23) * 23 % modulus != 8) {
                predicateBase = 28;
                predicateExpected = 10;
            }
        }
        // Info-level message: address, decoded separator, then the caller's message.
        Log.i(tagg,
                builder.append(DecoderRegistry.decodeWith("",
                        (char) (CharKeyD.secondKey() ^ 0xc711b748),
                        (char) (CharKeyC.thirdKey() ^ 0xe70f8725))).append(message).toString());
    }

    /**
     * mgs is the message, logged at debug level after the address and a decoded separator; the tag
     * is decoded before any check runs.
     */
    public void logDebugWithPrefix(String mgs) throws Throwable {
        String tag = DecoderRegistry.decodeText("",
                (char) (CharKeyC.thirdKey() ^ 0xe70f8793),
                (char) (CharKeyB.fourthKey() ^ 0x9c93e0f9),
                (char) (CharKeyB.fourthKey() ^ 0x9c93e0dc));
        StringBuilder msgBuilder = new StringBuilder();
        int first = callStaticInt(Class.forName(DecoderRegistry.decodeWith("",
                        (char) (CharKeyB.fourthKey() ^ 0x9c93e027),
                        (char) (0x9c93e0dc ^ CharKeyB.fourthKey()))),
                DecoderRegistry.decodeText("",
                        (char) (CharKeyB.fourthKey() ^ 0x9c93e0f6),
                        (char) (CharKeyD.secondKey() ^ 0xc711b7bd),
                        (char) (CharKeyD.secondKey() ^ 0xc711b701)));
        // The addend read here is reused for sum below, together with the reflective value in
        // first.
        int addend = predicateAddend;
        int base = predicateBase;
        if ((base + addend) * base % predicateModulus != predicateExpected) {
            predicateBase = callStaticInt(Class.forName(DecoderRegistry.decodeText("",
                            (char) (CharKeyA.firstKey() ^ 0x7419dbb6),
                            (char) (CharKeyD.secondKey() ^ 0xc711b7d4),
                            (char) (CharKeyB.fourthKey() ^ 0x9c93e0db))),
                    DecoderRegistry.decodeText("",
                            (char) (CharKeyC.thirdKey() ^ 0xe70f875d),
                            (char) (CharKeyB.fourthKey() ^ 0x9c93e0af),
                            (char) (CharKeyA.firstKey() ^ 0x7419db72)));
            predicateExpected = callStaticInt(Class.forName(DecoderRegistry.decodeText("",
                            (char) (CharKeyD.secondKey() ^ 0xc711b72b),
                            (char) (CharKeyA.firstKey() ^ 0x7419dbef),
                            (char) (CharKeyB.fourthKey() ^ 0x9c93e0dd))),
                    DecoderRegistry.decodeWith("",
                            (char) (CharKeyD.secondKey() ^ 0xc711b709),
                            (char) (CharKeyB.fourthKey() ^ 0x9c93e0d1)));
        }
        int sum = first + addend;
        if (sum * callStaticInt(Class.forName(DecoderRegistry.decodeText("",
                        (char) (CharKeyD.secondKey() ^ 0xc711b7b4),
                        (char) (CharKeyD.secondKey() ^ 0xc711b7e5),
                        (char) (CharKeyB.fourthKey() ^ 0x9c93e0de))),
                DecoderRegistry.decodeText("",
                        (char) (CharKeyB.fourthKey() ^ 0x9c93e0b9),
                        (char) (CharKeyB.fourthKey() ^ 0x9c93e05d),
                        (char) (CharKeyC.thirdKey() ^ 0xe70f872e))) % predicateModulus != predicateExpected) {
            predicateBase = callStaticInt(Class.forName(DecoderRegistry.decodeWith("",
                            (char) (CharKeyB.fourthKey() ^ 0x9c93e088),
                            (char) (CharKeyD.secondKey() ^ 0xc711b703))),
                    DecoderRegistry.decodeText("",
                            (char) (CharKeyD.secondKey() ^ 0xc711b7fe),
                            (char) (CharKeyC.thirdKey() ^ 0xe70f87bc),
                            (char) (CharKeyA.firstKey() ^ 0x7419db76)));
            predicateExpected = 42;
        }
        // Read again because either branch above may have assigned it.
        int current = predicateBase;
        if ((predicateAddend + current) * current % predicateModulus != predicateExpected) {
            predicateBase = 43;
            predicateExpected = callStaticInt(Class.forName(DecoderRegistry.decodeText("",
                            (char) (CharKeyB.fourthKey() ^ 0x9c93e061),
                            (char) (CharKeyC.thirdKey() ^ 0xe70f873a),
                            (char) (CharKeyC.thirdKey() ^ 0xe70f872c))),
                    DecoderRegistry.decodeWith("",
                            (char) (CharKeyB.fourthKey() ^ 0x9c93e02c),
                            (char) (CharKeyD.secondKey() ^ 0xc711b705)));
        }
        Log.d(tag,
                msgBuilder.append(this.adr)
                        .append(DecoderRegistry.decodeWith("",
                                (char) (CharKeyB.fourthKey() ^ 0x9c93e0ef),
                                (char) (CharKeyB.fourthKey() ^ 0x9c93e0d9))).append(mgs).toString());
    }

    public void logElapsed() throws Throwable {
        // Computed first, so the checks that follow are not counted. Example: ms = 1000 and now =
        // 1250 gives 250.
        long elapsed = System.currentTimeMillis() - ms;
        char firstChar = (char) (CharKeyC.thirdKey() ^ 0xe70f876e);
        char secondChar = (char) (CharKeyD.secondKey() ^ 0xc711b70f);
        int first = callStaticInt(Class.forName(DecoderRegistry.decodeWith("",
                        (char) (CharKeyA.firstKey() ^ 0x7419dbb9),
                        (char) (CharKeyD.secondKey() ^ 0xc711b70e))),
                DecoderRegistry.decodeWith("",
                        (char) (CharKeyC.thirdKey() ^ 0xe70f8799),
                        (char) (CharKeyA.firstKey() ^ 0x7419db70)));
        // Both operands come from reflective calls, not from predicateBase.
        if (first * (callStaticInt(Class.forName(DecoderRegistry.decodeText("",
                        (char) (CharKeyB.fourthKey() ^ 0x9c93e046),
                        (char) (CharKeyC.thirdKey() ^ 0xe70f87e9),
                        (char) (CharKeyB.fourthKey() ^ 0x9c93e0df))),
                DecoderRegistry.decodeText("",
                        (char) (CharKeyA.firstKey() ^ 0x7419db02),
                        (char) (CharKeyD.secondKey() ^ 0xc711b762),
                        (char) (CharKeyA.firstKey() ^ 0x7419db77))) + first) % predicateModulus != 0) {
            // These constants are set before the nested check, which uses a freshly fetched
            // reflective value rather than them.
            predicateBase = 38;
            predicateExpected = 95;
            int second = callStaticInt(Class.forName(DecoderRegistry.decodeWith("",
                            (char) (CharKeyA.firstKey() ^ 0x7419db2b),
                            (char) (CharKeyD.secondKey() ^ 0xc711b706))),
                    DecoderRegistry.decodeWith("",
                            (char) (CharKeyB.fourthKey() ^ 0x9c93e0ff),
                            (char) (0xc711b706 ^ CharKeyD.secondKey())));
            int product = second * (predicateAddend + second);
            if (product % callStaticInt(Class.forName(DecoderRegistry.decodeWith("",
                            (char) (CharKeyB.fourthKey() ^ 0x9c93e03f),
                            (char) (CharKeyA.firstKey() ^ 0x7419db76))),
                    DecoderRegistry.decodeWith("",
                            (char) (CharKeyB.fourthKey() ^ 0x9c93e031),
                            (char) (CharKeyC.thirdKey() ^ 0xe70f872d))) != 0) {
                predicateBase = 93;
                predicateExpected = 16;
            }
        }
        // Built from the chars computed at the start of the method, before any state check.
        String tag = DecoderRegistry.decodeWith("", firstChar, secondChar);
        StringBuilder msgBuilder = new StringBuilder().append(this.adr);
        int base = predicateBase;
        if (base * (predicateAddend + base) % predicateModulus != 0) {
            predicateBase = callStaticInt(Class.forName(DecoderRegistry.decodeWith("",
                            (char) (CharKeyB.fourthKey() ^ 0x9c93e0f6),
                            (char) (CharKeyD.secondKey() ^ 0xc711b704))),
                    DecoderRegistry.decodeText("",
                            (char) (CharKeyD.secondKey() ^ 0xc711b778),
                            (char) (CharKeyD.secondKey() ^ 0xc711b79e),
                            (char) (CharKeyC.thirdKey() ^ 0xe70f872f)));
            predicateExpected = callStaticInt(Class.forName(DecoderRegistry.decodeText("",
                            (char) (CharKeyB.fourthKey() ^ 0x9c93e0ae),
                            (char) (CharKeyA.firstKey() ^ 0x7419dba3),
                            (char) (CharKeyB.fourthKey() ^ 0x9c93e0df))),
                    DecoderRegistry.decodeWith("",
                            (char) (CharKeyC.thirdKey() ^ 0xe70f87c6),
                            (char) (CharKeyA.firstKey() ^ 0x7419db7c)));
        }
        // Message: address, decoded text, elapsed as a decimal long, then more decoded text, at
        // debug level.
        Log.d(tag, msgBuilder.append(DecoderRegistry.decodeText("",
                        (char) (CharKeyA.firstKey() ^ 0x7419db45),
                        (char) (CharKeyD.secondKey() ^ 0xc711b717),
                        (char) (CharKeyD.secondKey() ^ 0xc711b701))).append(elapsed)
                .append(DecoderRegistry.decodeWith("",
                        (char) (CharKeyC.thirdKey() ^ 0xe70f8713),
                        (char) (CharKeyB.fourthKey() ^ 0x9c93e0dc))).toString());
    }

    // Invokes a public no-arg static method returning an Integer, rethrowing the target's own exception.
    private static int callStaticInt(Class<?> owner, String methodName) throws Throwable {
        // getMethod finds only public methods, inherited ones included; a missing name throws
        // NoSuchMethodException to the caller.
        Method method = owner.getMethod(methodName);
        try {
            // A null receiver works for a static method. The cast unboxes, so a target returning
            // null causes a NullPointerException, and one returning a non-Integer causes a
            // ClassCastException.
            return (Integer) method.invoke(null);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At each throw sneakyThrow(...) site, T is inferred as RuntimeException, so the compiler
        // asks for no declaration; the cast is unchecked and erased, so the original throwable is
        // thrown unchanged. The RuntimeException return type only lets callers write throw, which
        // marks that path as ending.
        throw (T) thrown;
    }
}
