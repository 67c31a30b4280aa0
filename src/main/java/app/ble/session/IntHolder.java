/*
 * Holds one mutable int behind accessors that first run a test on public static fields. When
 * primaryState*(primaryState+incrementState) % modulusState differs from resultState (in setValue,
 * from 0), they call static int methods looked up by reflection to reset primaryState and
 * resultState before touching the value. The static fields are shared by every instance, so a
 * reset in one call changes what all instances test next. Exceptions from those calls surface
 * unwrapped, through rethrow or the throws Throwable clauses.
 */
package app.ble.session;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class IntHolder {
    /**
     * These are public and static, so any code can change the outcome of every instance's test.
     */
    public static int primaryState = 25;
    public static int incrementState = 1;
    public static int modulusState = 2;
    /**
     * Starts at 0. With the defaults, 25*26 % 2 is 0, which equals resultState, so toString and
     * getValue skip their reflective branches.
     */
    public static int resultState;
    public static int seedValue() { return 75; }
    public static int baseOffset() { return 0; }

    private int value;

    public IntHolder(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        try {
            // n*(n+1) is always even, so while modulusState is 2 the remainder is 0. This branch
            // runs only once resultState is nonzero, as it is after the branch below sets it to
            // 26.
            if ((primaryState * (primaryState + incrementState)) % modulusState
                    != resultState) {
                // Tests the same condition again; no field changes in between, so it gives the
                // same answer.
                if ((primaryState * (primaryState + incrementState)) % modulusState
                        != resultState) {
                    // Looks up a public static no-argument method by class and method names passed
                    // through StringDecoder, then calls it with a null receiver.
                    Method primaryGetter = Class.forName(StringDecoder.decodeWithThreeKeys("",
                            (char) (CharKeyC.thirdKey() ^ 0xe70f8742),
                            (char) (CharKeyC.thirdKey() ^ 0xe70f87b2),
                            (char) (CharKeyD.secondKey() ^ 0xc711b702)))
                            .getMethod(StringDecoder.decodeWithTwoKeys("",
                            (char) (ConstantsB.firstKey() ^ 0x9c93e0a1),
                            (char) (ConstantsB.firstKey() ^ 0x9c93e0da)));
                    try {
                        // The int result replaces primaryState. An exception thrown inside the
                        // method is unwrapped from InvocationTargetException and propagated as its
                        // cause.
                        primaryState = (int) primaryGetter.invoke(null);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    Method resultGetter = Class.forName(StringDecoder.decodeWithTwoKeys("",
                            (char) (ConstantsB.firstKey() ^ 0x9c93e035),
                            (char) (CharKeyC.thirdKey() ^ 0xe70f8724)))
                            .getMethod(StringDecoder.decodeWithTwoKeys("",
                            (char) (CharKeyD.secondKey() ^ 0xc711b7d2),
                            (char) (CharKeyC.thirdKey() ^ 0xe70f872e)));
                    try {
                        // Same lookup-and-unwrap pattern, here to refetch resultState.
                        resultState = (int) resultGetter.invoke(null);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                }
                // Runs whenever the outer test fails, whether or not the inner block ran, and
                // refetches primaryState once more.
                Method primaryGetter = Class.forName(StringDecoder.decodeWithThreeKeys("",
                        (char) (CharKeyD.secondKey() ^ 0xc711b7bd),
                        (char) (CharKeyA.fourthKey() ^ 0x7419dbcd),
                        (char) (CharKeyC.thirdKey() ^ 0xe70f8729)))
                        .getMethod(StringDecoder.decodeWithTwoKeys("",
                        (char) (CharKeyD.secondKey() ^ 0xc711b724),
                        (char) (CharKeyD.secondKey() ^ 0xc711b704)));
                try {
                    primaryState = (int) primaryGetter.invoke(null);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                // With resultState left at 26 and modulusState 2, the next call's test fails
                // again, so this branch repeats on every later call.
                resultState = 26;
            }
            // The value is returned as decimal text whichever branch ran.
            return Integer.toString(value);
        } catch (Throwable throwable) {
            // Checked throwables from the reflective calls leave toString unchanged through
            // rethrow, because toString cannot declare them.
            throw rethrow(throwable);
        }
    }

    /**
     * Returns the stored value. First, when the test disagrees with resultState, it compares the
     * remainder with a reflectively fetched int and resets the state.
     */
    public int getValue() throws Throwable {
        if ((primaryState * (primaryState + incrementState)) % modulusState
                != resultState) {
            // Computed before any field changes, so the comparison below uses the remainder that
            // failed the test.
            int expected = (primaryState * (primaryState + incrementState)) % modulusState;
            Method checkGetter = Class.forName(StringDecoder.decodeWithThreeKeys("",
                    (char) (CharKeyC.thirdKey() ^ 0xe70f877c),
                    (char) (ConstantsB.firstKey() ^ 0x9c93e0ec),
                    (char) (CharKeyC.thirdKey() ^ 0xe70f8729)))
                    .getMethod(StringDecoder.decodeWithTwoKeys("",
                    (char) (CharKeyA.fourthKey() ^ 0x7419dbb8),
                    (char) (CharKeyD.secondKey() ^ 0xc711b706)));
            int checkValue;
            try {
                checkValue = (int) checkGetter.invoke(null);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            // On a mismatch, primaryState becomes 76 and resultState is refetched; either way the
            // steps after this block still run.
            if (expected != checkValue) {
                primaryState = 76;
                Method resultGetter = Class.forName(StringDecoder.decodeWithTwoKeys("",
                        (char) (CharKeyC.thirdKey() ^ 0xe70f8729),
                        (char) (ConstantsB.firstKey() ^ 0x9c93e0db)))
                        .getMethod(StringDecoder.decodeWithTwoKeys("",
                        (char) (CharKeyC.thirdKey() ^ 0xe70f87a1),
                        (char) (ConstantsB.firstKey() ^ 0x9c93e0de)));
                try {
                    resultState = (int) resultGetter.invoke(null);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
            // Runs on every pass through the branch: primaryState becomes 24 and resultState is
            // refetched, so the next test is 24*25 % 2, which is 0, against whatever that call
            // returned.
            primaryState = 24;
            Method resultGetter = Class.forName(StringDecoder.decodeWithThreeKeys("",
                    (char) (CharKeyC.thirdKey() ^ 0xe70f87ed),
                    (char) (CharKeyD.secondKey() ^ 0xc711b732),
                    (char) (CharKeyD.secondKey() ^ 0xc711b700)))
                    .getMethod(StringDecoder.decodeWithTwoKeys("",
                    (char) (CharKeyC.thirdKey() ^ 0xe70f87ab),
                    (char) (ConstantsB.firstKey() ^ 0x9c93e0da)));
            try {
                resultState = (int) resultGetter.invoke(null);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }
        return value;
    }

    /**
     * Tests the remainder against 0 rather than resultState, so while modulusState is 2 both
     * blocks are skipped and the value is stored directly.
     */
    public void setValue(int value) throws Throwable {
        if (primaryState * (primaryState + incrementState) % modulusState != 0) {
            Method primaryGetter = Class.forName(StringDecoder.decodeWithTwoKeys("",
                    (char) (ConstantsB.firstKey() ^ 0x9c93e0dd),
                    (char) (CharKeyD.secondKey() ^ 0xc711b703)))
                    .getMethod(StringDecoder.decodeWithTwoKeys("",
                    (char) (CharKeyA.fourthKey() ^ 0x7419dbb5),
                    (char) (CharKeyD.secondKey() ^ 0xc711b700)));
            try {
                primaryState = (int) primaryGetter.invoke(null);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            Method resultGetter = Class.forName(StringDecoder.decodeWithThreeKeys("",
                    (char) (CharKeyD.secondKey() ^ 0xc711b775),
                    (char) (CharKeyA.fourthKey() ^ 0x7419dbab),
                    (char) (CharKeyD.secondKey() ^ 0xc711b700)))
                    .getMethod(StringDecoder.decodeWithThreeKeys("",
                    (char) (ConstantsB.firstKey() ^ 0x9c93e093),
                    (char) (ConstantsB.firstKey() ^ 0x9c93e0ff),
                    (char) (CharKeyC.thirdKey() ^ 0xe70f8729)));
            try {
                resultState = (int) resultGetter.invoke(null);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }
        // Retests after the first block may have replaced primaryState; if the remainder is still
        // nonzero, primaryState becomes 78 and resultState is refetched before the store.
        if (primaryState * (primaryState + incrementState) % modulusState != 0) {
            primaryState = 78;
            Method resultGetter = Class.forName(StringDecoder.decodeWithTwoKeys("",
                    (char) (CharKeyC.thirdKey() ^ 0xe70f87db),
                    (char) (CharKeyA.fourthKey() ^ 0x7419db76)))
                    .getMethod(StringDecoder.decodeWithThreeKeys("",
                    (char) (CharKeyC.thirdKey() ^ 0xe70f873c),
                    (char) (CharKeyD.secondKey() ^ 0xc711b77a),
                    (char) (ConstantsB.firstKey() ^ 0x9c93e0d9)));
            try {
                resultState = (int) resultGetter.invoke(null);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }
        // Reached only if no reflective call threw, so a throwing call leaves the old value in
        // place.
        this.value = value;
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable propagates unwrapped; the
        // RuntimeException return type lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
