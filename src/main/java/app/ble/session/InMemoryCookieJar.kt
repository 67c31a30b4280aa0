/*
 * Keeps cookies in memory keyed by host, so they are lost when the process ends.
 */
package app.ble.session

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

// Simple in-memory cookie jar
class InMemoryCookieJar : CookieJar {

    private val cookies = HashMap<String, List<Cookie>>()

    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        val list = cookies[url.host]
        return list ?: ArrayList<Cookie>()
    }

    override fun saveFromResponse(url: HttpUrl, list: List<Cookie>) {
        // An incoming cookie replaces a stored one with the same name, domain and path, and the
        // others stay.
        cookies[url.host] = cookies[url.host].orEmpty().filter { old ->
            list.none { it.name == old.name && it.domain == old.domain && it.path == old.path }
        } + list
    }
}
