package app.ble.session

import java.io.Closeable
import org.bouncycastle.crypto.digests.SHA256Digest
import org.bouncycastle.util.encoders.Base64

/** Base64-encoded SHA-256 digest of the concatenated [bytesOf] of each item. */
fun <T> Iterable<T>.digestOf(bytesOf: (T) -> ByteArray): String {
    val digest = SHA256Digest()
    for (item in this) {
        val b = bytesOf(item)
        digest.update(b, 0, b.size)
    }
    val out = ByteArray(digest.digestSize)
    digest.doFinal(out, 0)
    return Base64.toBase64String(out)
}

/** Runs [block] with a fresh [ResourceScope] and guarantees the scope is closed afterwards. */
inline fun <T> withCloseable(block: (ResourceScope) -> T): T = ResourceScope().use(block)

/** Runs [block] on [handle], then releases [handle] through [onClose], also when [block] throws. */
fun <T, R> useWith(handle: T, onClose: (T) -> Any?, block: (T) -> R): R =
    CloseableValue(handle, onClose).use { block(handle) }

fun CharSequence?.isNullOrEmpty(): Boolean = this == null || this.isEmpty()
fun Any?.isNotNull(): Boolean = this != null
fun Any?.isNull(): Boolean = this == null

/** Closes [closeable] when present; returns null when there was nothing to close. */
fun closeIfPresent(closeable: Closeable?): Unit? = closeable?.close()

fun <T> iterableOf(value: T): Iterable<T> = listOf(value)

fun <T> T.isOneOf(vararg values: T): Boolean = values.contains(this)

inline fun <reified T> simpleNameOf(): String = T::class.java.simpleName

fun Any.simpleClassName(): String = javaClass.simpleName

/** Calls [next] until it yields null, passing each value to [action]; stops early when [action] returns null. */
fun <T> repeatWhileNotNull(next: () -> T?, action: (T) -> Unit?) {
    do {
        val item = next()
    } while (item != null && action(item) != null)
}

/** Returns [condition] when it is true; otherwise [orElse] is called and must throw. */
fun ensure(condition: Boolean, orElse: () -> Nothing): Boolean {
    if (!condition) orElse()
    return condition
}

/** Evaluates [condition] and returns it when true; otherwise [orElse] is called and must throw. */
fun ensureLazily(condition: () -> Boolean, orElse: () -> Nothing): Boolean {
    val result = condition()
    if (!result) orElse()
    return result
}

/**
 * Returns [value] when it is non-null and satisfies [predicate]; otherwise
 * [orElse] is called and must throw.
 */
inline fun <T> requireNonNullOr(value: T?, predicate: (T) -> Boolean = { true }, orElse: () -> Nothing): T {
    if (value == null || !predicate(value)) orElse()
    return value
}

/** Returns the receiver when it is non-null and satisfies [predicate]; otherwise [orElse] must throw. */
inline fun <T> T?.requireThat(predicate: (T) -> Boolean = { true }, orElse: () -> Nothing): T {
    if (this == null || !predicate(this)) orElse()
    return this
}

/** Pairs [first] and [second] when both are non-null and satisfy [predicate]; otherwise [orElse] must throw. */
inline fun <T, U> requireBoth(
    first: T?,
    second: U?,
    predicate: (T, U) -> Boolean = { _, _ -> true },
    orElse: () -> Nothing
): Pair<T, U> {
    if (first == null || second == null || !predicate(first, second)) orElse()
    return Pair(first, second)
}

/** A Boolean [value] must be true and any other value must be a [T]; otherwise [orElse] must throw. */
inline fun <reified T> requireTruthy(value: T, orElse: () -> Nothing): T {
    if (value is Boolean) {
        if (!value) orElse()
        return value as T
    }
    if (value !is T) orElse()
    return value
}

/** Closes what was added to it, last added first, when it is closed. */
class ResourceScope : Closeable {
    private val resources = ArrayDeque<Closeable>()

    fun <C : Closeable> add(resource: C): C = resource.also { resources.addFirst(it) }

    override fun close() {
        while (resources.isNotEmpty()) resources.removeFirst().close()
    }
}

/** A value released through [onClose] when closed. */
class CloseableValue<T>(private val value: T, private val onClose: (T) -> Any?) : Closeable {
    override fun close() {
        onClose(value)
    }
}

/** Collection helpers called from Java. */
object CollectionUtils {
    /** The name a batch step is reported under: its simple class name. */
    @JvmStatic
    fun keyString(item: Any): String = item.javaClass.simpleName

    @JvmStatic
    fun <T, R> mapAll(items: Iterable<T>, transform: (T) -> R): List<R> = items.map(transform)

    /** Index of the first item matching, or -1. */
    @JvmStatic
    fun <T> indexOfMatch(items: Iterable<T>, predicate: (T) -> Boolean): Int = items.indexOfFirst(predicate)

    @JvmStatic
    fun <T> anyMatch(items: Iterable<T>, predicate: (T) -> Boolean): Boolean = items.any(predicate)

    @JvmStatic
    fun <T> dropFirst(items: Iterable<T>): List<T> = items.drop(1)
}
