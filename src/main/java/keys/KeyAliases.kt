package keys

class KeyAliases {
    /** The two key-store aliases that stored data moves between; [alias] is the other one, the next to seal under. */
    enum class KeyAlias {
        FALLBACK,
        ALTERNATE;

        val alias: KeyAlias
            get() = if (this == FALLBACK) ALTERNATE else FALLBACK

        companion object {
            @JvmStatic
            fun parse(name: String?, fallback: KeyAlias): KeyAlias = entries.firstOrNull { it.name == name } ?: fallback
        }
    }
}
