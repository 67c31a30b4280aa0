/*
 * Hashes a map's entries with SHA-256 into Base64, and joins items into a separator-delimited
 * string.
 */
package app.ble.session

import org.bouncycastle.crypto.digests.SHA256Digest
import org.bouncycastle.util.encoders.Base64

// SHA-256 over the bytes of every entry, returned Base64-encoded.
@JvmOverloads
fun <K, V> Map<K, V>.digestMap(iterateEntryBytes: (Map.Entry<K, V>) -> ByteArray = {
    "${it.key}${it.value}".toByteArray()
}): String {
    val digest = SHA256Digest()
    // Bytes go in the map's iteration order, so the result follows that order; an empty map hashes
    // nothing.
    entries.forEach {
        val bytes = iterateEntryBytes(it)
        digest.update(bytes, 0, bytes.size)
    }
    // SHA-256 yields 32 bytes, or 44 Base64 characters.
    val out = ByteArray(digest.digestSize)
    digest.doFinal(out, 0)
    return Base64.toBase64String(out)
}

@JvmOverloads
fun <T> joinWith(separator: CharSequence, items: Iterable<T>, transform: (T) -> String = { it.toString() })
= items.joinToString(separator, transform=transform)
