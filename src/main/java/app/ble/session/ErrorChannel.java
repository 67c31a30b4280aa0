/*
 * An AkeResponse whose open never returns a response: it ignores both arguments and always throws
 * IllegalStateException.
 */
package app.ble.session;

public class ErrorChannel implements AkeResponse
{
    @Override
    public ApduResponse open(final AkeRequest akeRequest, final boolean b) {
        final StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decodeB("", (char)(0xC711B7A0 ^ CharKeyD.secondKey()), (char)(0x7419DB58 ^ CharKeyA.fourthKey()), (char)(0x9C93E0DA ^ ConstantsB.firstKey())));
        sb.append("");
        throw new IllegalStateException(sb.toString());
    }
}
