/*
 * Extends an in-memory byte buffer with writes of varint-encoded longs and of strings prefixed by
 * their byte count as a varint. The static counters are shared by every instance and checked
 * before each write; with their starting values, 17*(1+17)=306 is even, so no branch runs and each
 * write goes straight to the buffer.
 */
package app.ble.session;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ValueOutputStream extends ByteArrayOutputStream {
    public static int stepA = 17;
    public static int stepB = 1;
    public static int modulus = 2;
    public static int resultState;

    public static int initialStepA() {
        return 49;
    }

    public static int divisorA() { return 2; }

    public static int divisorB() {
        return 1;
    }

    /**
     * Counts characters, not encoded bytes, so it matches writeString's output only when getBytes
     * yields one byte per character.
     */
    public static int prefixedLength(String s) {
        return VarintCodec.varintSize(s.length()) + s.length();
    }

    public void writeLong(long v) throws IOException {
        if (stepA * (stepB + stepA) % modulus != 0) {
            stepA = initialStepA();
            resultState = initialStepA();
            if (stepA * (stepB + stepA) % divisorA() != 0) {
                stepA = initialStepA();
                resultState = 12;
            }
        }
        write(VarintCodec.encodeVarint(v));
    }

    public void writeString(String v) throws IOException {
        // Uses the platform default charset; the length written next is this byte count.
        byte[] bytes = v.getBytes();
        if (ValueOutputStream.stepA * (ValueOutputStream.stepB + ValueOutputStream.stepA) % ValueOutputStream.modulus != 0) {
            ValueOutputStream.stepA = ValueOutputStream.initialStepA();
            ValueOutputStream.resultState = ValueOutputStream.initialStepA();
        }
        writeLong(bytes.length);
        if ((ValueOutputStream.stepA * (ValueOutputStream.stepB + ValueOutputStream.stepA)) % ValueOutputStream.modulus != ValueOutputStream.resultState) {
            ValueOutputStream.stepA = ValueOutputStream.initialStepA();
            ValueOutputStream.resultState = 68;
        }
        write(bytes);
    }
}
