/*
 * Groups pass-through string functions into objects. Each function takes text plus any number of
 * key characters, ignores the keys and returns the text, so call sites keep their two-part shape.
 */
package app.ble.session

// Facades of the string-hiding scheme. They decode nothing: each hands its text back unchanged.

object StringCipher {
    /**
     * Because the keys are ignored, calls with the same text and different keys give the same
     * result.
     */
    @JvmStatic fun decode(encoded: String, vararg keys: Char): String = encoded
    @JvmStatic fun decodePair(encoded: String, vararg keys: Char): String = encoded
    @JvmStatic fun decodeTriple(encoded: String, vararg keys: Char): String = encoded
    @JvmStatic fun decodeWithTwoKeys(encoded: String, vararg keys: Char): String = encoded
    @JvmStatic fun decodeWithThreeKeys(encoded: String, vararg keys: Char): String = encoded
    @JvmStatic fun decrypt(encoded: String, vararg keys: Char): String = encoded
}

/**
 * Same contract as StringCipher under a different holder.
 */
object EncodedStrings {
    @JvmStatic fun decodeWithTwoKeys(encoded: String, vararg keys: Char): String = encoded
    @JvmStatic fun decodeWithThreeKeys(encoded: String, vararg keys: Char): String = encoded
}

/**
 * Pair and triple variants differ only in name; both return the text given.
 */
object StringTable {
    @JvmStatic fun decodePair(encoded: String, vararg keys: Char): String = encoded
    @JvmStatic fun decodeTriple(encoded: String, vararg keys: Char): String = encoded
}

/**
 * Despite their names, these return the given text rather than deriving a key from it.
 */
object CryptoKeys {
    @JvmStatic fun decodeKey(encoded: String, vararg keys: Char): String = encoded
    @JvmStatic fun decodeTripleKey(encoded: String, vararg keys: Char): String = encoded
}

object ObfuscatedStrings {
    @JvmStatic fun decode(encoded: String, vararg keys: Char): String = encoded
}

/**
 * Returns the whole text on every call and keeps no position between calls.
 */
object EncryptedBlob {
    @JvmStatic fun nextToken(encoded: String, vararg keys: Char): String = encoded
}

/**
 * Follows the same pass-through contract as the objects above.
 */
object u3ccu3ccu3c5u3ccu3c5u3c5u3c5 {
    @JvmStatic fun ее04350435043504350435(encoded: String, vararg keys: Char): String = encoded
    @JvmStatic fun еее0435043504350435(encoded: String, vararg keys: Char): String = encoded
}
