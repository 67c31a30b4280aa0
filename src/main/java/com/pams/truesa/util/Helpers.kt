package com.pams.truesa.util

object Helpers {
    /** Label of a result source type, used to title and order the attribute groups. */
    @JvmStatic
    fun getResultTypeTranslation(type: Int): String = "Source $type"
}
