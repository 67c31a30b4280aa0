/*
 * Describes one HTTP request or multipart part, and turns array or list parameters into the string
 * values a query map holds.
 */
package com.alraria.platform.client.infrastructure

typealias MultiValueMap = MutableMap<String, List<String>>

enum class RequestMethod {
    GET, DELETE, HEAD, OPTIONS, PATCH, POST, PUT
}

/**
 * Defines a config object for a given request.
 */
data class RequestConfig<T>(
    val method: RequestMethod,
    val path: String,
    val headers: MutableMap<String, String> = mutableMapOf(),
    val query: MutableMap<String, List<String>> = mutableMapOf(),
    val requiresAuthentication: Boolean,
    val body: T? = null
)

/**
 * Defines a config object for a given part of a multi-part request.
 */
data class PartConfig<T>(
    val headers: MutableMap<String, String> = mutableMapOf(),
    val body: T? = null
)

fun <T : Any?> toMultiValue(items: Array<T>, collectionFormat: String, map: (item: T) -> String = { "$it" }): List<String> =
    toMultiValue(items.asIterable(), collectionFormat, map)

/**
 * With "multi" each item becomes its own value; any other format joins all items into one string,
 * e.g. [1, 2] with "csv" gives ["1,2"] and with "pipe" gives ["1|2"].
 */
fun <T : Any?> toMultiValue(items: Iterable<T>, collectionFormat: String, map: (item: T) -> String = { "$it" }): List<String> =
    when (collectionFormat) {
        "multi" -> items.map(map)
        else -> listOf(items.joinToString(separator = collectionDelimiter(collectionFormat), transform = map))
    }

fun <T : Any?> Iterable<T>.toMultiValue(collectionFormat: String): List<String> = toMultiValue(this, collectionFormat)

/**
 * Unknown formats get an empty separator, so [1, 2] with "ssv" joins to ["12"].
 */
fun collectionDelimiter(collectionFormat: String): String = when (collectionFormat) {
    "csv" -> ","
    "tsv" -> "\t"
    "pipe" -> "|"
    "space" -> " "
    else -> ""
}
