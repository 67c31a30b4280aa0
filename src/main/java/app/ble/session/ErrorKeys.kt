/*
 * Declares the shape of an analytics record (event key, parameters, numeric extras) and the named
 * keys it can carry. Callback2 wraps a name that both eventName and toString return. The nested
 * subclasses have private constructors, so their keys come only from their companion constants,
 * apart from ErrorKey.of, which accepts any name.
 */
package app.ble.session

/** An analytics error or event record: its event key, its parameters and its numeric extras. */
interface ErrorKeys {
    val callback: Callback2
    val paramsMap: Map<String, Any?>
    val extras: Map<String, Number>

    /**
     * Returns extras unchanged unless an implementer overrides it.
     */
    fun getErrorCodes(): Map<String, Number> = extras

    /** The key (event name) an analytics record is reported under. */
    open class Callback2(private val name: String) {
        fun eventName(): String = name

        override fun toString(): String = name

        companion object {
            /**
             * Callback2 does not override equals, so keys compare by identity: two instances with
             * the same name are different keys.
             */
            @JvmField val SETUP_STARTED = Callback2("SETUP_STARTED")
            @JvmField val SETUP_PENDING = Callback2("SETUP_PENDING")
            @JvmField val OPENED_STATE = Callback2("OPENED_STATE")
            @JvmField val KEYS = Callback2("KEYS")
            @JvmField val ERROR_CODE = Callback2("ERROR_CODE")
            @JvmField val DEFAULT_ERROR = Callback2("DEFAULT_ERROR")
            @JvmField val CODE_A = Callback2("CODE_A")
            @JvmField val CODE_B = Callback2("CODE_B")
            @JvmField val fallbackEvent = Callback2("FALLBACK")
            @JvmField val errorKey = Callback2("ERROR")
        }
    }

    /** Keys of API errors; one per subcode, or the overflow key. */
    class ErrorKey private constructor(name: String) : Callback2(name) {
        companion object {
            @JvmField val apiError = ErrorKey("API_ERROR")
            @JvmField val overflow = ErrorKey("API_ERROR_OVERFLOW")

            /**
             * Builds a new instance on every call, so of("API_ERROR") is not equal to apiError,
             * and two calls with one name are not equal to each other.
             */
            @JvmStatic
            fun of(name: String): ErrorKey = ErrorKey(name)
        }
    }

    class Types private constructor(name: String) : Callback2(name) {
        companion object {
            @JvmField val ERROR_INFO = Types("ERROR_INFO")
            @JvmField val ERROR_CODE_INFO = Types("ERROR_CODE_INFO")
        }
    }

    class Codes private constructor(name: String) : Callback2(name) {
        companion object {
            @JvmField val INDEXED = Codes("INDEXED_ERROR_CODE")
            @JvmField val DEFAULT = Codes("DEFAULT_ERROR_CODE")
        }
    }

    class Reason private constructor(name: String) : Callback2(name) {
        companion object {
            @JvmField val IMPOSSIBLE_STATE = Reason("IMPOSSIBLE_STATE")
        }
    }
}
