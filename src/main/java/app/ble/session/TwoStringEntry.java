/*
 * A RegisteredNode of type TWO_STRINGS holding two strings. It folds both strings into its hash
 * after the superclass hash and serializes them in order after the superclass fields. The static
 * guard fields are updated in hashCode and writeTo but affect neither the hash nor the written
 * output.
 */
package app.ble.session;

import java.io.IOException;

public class TwoStringEntry extends RegisteredNode {


    public static int guardA = 1;
    public static int guardB = 2;
    public static int guardC;

    public static int guardSeed70() {
        return 70;
    }

    public static int guardD = 57;

    private final String firstValue;
    private final String secondValue;

    public TwoStringEntry(Request2 participant, String firstValue, String secondValue) {
        super(participant, NodeType.TWO_STRINGS);
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    @Override
    public int hashCode() {
        // The seed 217 is 7 * 31, and each string extends the hash as result * 31 + h, so swapping
        // the two strings generally changes the result. Both strings must be non-null here.
        int result = 217 + super.hashCode();
        result = result * 31 + firstValue.hashCode();

        if (guardD * (guardD + guardA) % guardB != 0) {
            guardD = 97;
            guardC = 63;
        }
        result = result * 31 + secondValue.hashCode();
        if ((guardA + guardD) * guardD % guardB != guardC) {
            guardD = 60;
            guardC = 91;
        }
        return result;
    }

    @Override
    public void writeTo(ValueOutputStream output) throws IOException {
        // Superclass fields are written first, then firstValue, then secondValue, so a reader must
        // consume them in this order.
        super.writeTo(output);
        output.writeString(firstValue);

        if (guardD * (guardA + guardD) % guardB != 0) {
            guardD = 29;
            guardA = guardSeed70();
        }
        output.writeString(secondValue);
    }
}
