/*
 * Builds short display strings by passing caller-supplied text, together with fixed pieces, to
 * String.format. Each method decodes its format template and its fixed pieces at call time through
 * StringDecoder, using key methods whose results are XORed with constants. The methods share no
 * state. Each call repeats the decoding, and none of the decoded text is cached.
 */
package app.ble.session;

public class FormatUtils {
    private static final String defaultTemplate = StringDecoder.decodeWith("", (char) (CharKeyD.secondKey() ^ 0xc711b72a), (char) (ConstantsB.firstKey() ^ 0x9c93e0db));

    private FormatUtils() {
    }

    /**
     * The template gets three arguments: the first text, a decoded fixed piece, and an optional
     * tail. When str2 is null the tail is the empty string, so no trailing prefix appears.
     * Otherwise the tail is a decoded prefix followed by str2.
     */
    public static String formatDetail(String str, String str2) {
        return String.format(StringDecoder.decodeWith("", (char) (CharKeyC.thirdKey() ^ 0xe70f8770), (char) (CharKeyC.thirdKey() ^ 0xe70f8729)), new Object[]{str, StringDecoder.decodeText("", (char) (CharKeyA.fourthKey() ^ 0x7419db65), (char) (CharKeyD.secondKey() ^ 0xc711b72d), (char) (CharKeyC.thirdKey() ^ 0xe70f872c)), str2 != null ? (StringDecoder.decodeWith("", (char) (CharKeyD.secondKey() ^ 0xc711b7da), (char) (CharKeyD.secondKey() ^ 0xc711b707)) + str2) : ""});
    }

    /**
     * Formats one caller string followed by a decoded fixed piece; nothing is checked for null
     * before formatting.
     */
    public static String formatFooter(String str) {
        return String.format(StringDecoder.decodeWith("", (char) (CharKeyC.thirdKey() ^ 0xe70f87f1), (char) (CharKeyC.thirdKey() ^ 0xe70f8725)), new Object[]{str, StringDecoder.decodeText("", (char) (ConstantsB.firstKey() ^ 0x9c93e024), (char) (CharKeyD.secondKey() ^ 0xc711b7e6), (char) (CharKeyC.thirdKey() ^ 0xe70f8729))});
    }

    public static String formatHeader(String str) {
        return String.format(StringDecoder.decodeText("", (char) (ConstantsB.firstKey() ^ 0x9c93e0fe), (char) (CharKeyC.thirdKey() ^ 0xe70f8708), (char) (CharKeyD.secondKey() ^ 0xc711b701)), new Object[]{str, StringDecoder.decodeText("", (char) (CharKeyA.fourthKey() ^ 0x7419dbc9), (char) (CharKeyC.thirdKey() ^ 0xe70f8767), (char) (CharKeyA.fourthKey() ^ 0x7419db76))});
    }

    /**
     * Passes three arguments in order: the label text, a decoded separator piece, then str2
     * unchanged, which String.format renders as "null" under a %s conversion.
     */
    public static String formatLabelled(String str, String str2) {
        return String.format(StringDecoder.decodeText("", (char) (CharKeyD.secondKey() ^ 0xc711b730), (char) (CharKeyD.secondKey() ^ 0xc711b79e), (char) (ConstantsB.firstKey() ^ 0x9c93e0dd)), new Object[]{str, StringDecoder.decodeText("", (char) (CharKeyD.secondKey() ^ 0xc711b704), (char) (CharKeyC.thirdKey() ^ 0xe70f8746), (char) (ConstantsB.firstKey() ^ 0x9c93e0db)), str2});
    }

    public static String formatPair(String str, String str2) {
        return String.format(StringDecoder.decodeText("", (char) (CharKeyD.secondKey() ^ 0xc711b7d9), (char) (CharKeyD.secondKey() ^ 0xc711b701), (char) (ConstantsB.firstKey() ^ 0x9c93e0da)), new Object[]{str, StringDecoder.decodeWith("", (char) (CharKeyC.thirdKey() ^ 0xe70f877b), (char) (CharKeyA.fourthKey() ^ 0x7419db70)), str2});
    }

    /**
     * Fills the argument array by hand so that the optional fourth slot can be computed. For
     * example, ("a", "b", null) yields a, decoded piece, b, and the empty string. A non-null str3
     * instead gets a decoded prefix in front of it.
     */
    public static String formatRow(String str, String str2, String str3) {
        Object[] objArr = new Object[4];
        objArr[0] = str;
        objArr[1] = StringDecoder.decodeText("", (char) (ConstantsB.firstKey() ^ 0x9c93e0cc), (char) (CharKeyA.fourthKey() ^ 0x7419db36), (char) (CharKeyD.secondKey() ^ 0xc711b705));
        objArr[2] = str2;
        objArr[3] = str3 != null ? (StringDecoder.decodeWith("", (char) (CharKeyD.secondKey() ^ 0xc711b767), (char) (CharKeyA.fourthKey() ^ 0x7419db75)) + str3) : "";
        return String.format(StringDecoder.decodeText("", (char) (ConstantsB.firstKey() ^ 0x9c93e006), (char) (ConstantsB.firstKey() ^ 0x9c93e083), (char) (ConstantsB.firstKey() ^ 0x9c93e0dc)), objArr);
    }

    /**
     * Like formatPair, this passes the key, a decoded fixed piece and the value, but it uses a
     * different decoded template.
     */
    public static String formatValue(String str, String str2) {
        return String.format(StringDecoder.decodeWith("", (char) (CharKeyD.secondKey() ^ 0xc711b7b9), (char) (CharKeyA.fourthKey() ^ 0x7419db76)), new Object[]{str, StringDecoder.decodeText("", (char) (ConstantsB.firstKey() ^ 0x9c93e090), (char) (CharKeyA.fourthKey() ^ 0x7419db67), (char) (CharKeyD.secondKey() ^ 0xc711b707)), str2});
    }
}
