/*
 * Keeps the ADF list passed in at construction and returns that same list from getAdfs.
 */
package app.ble.session

import com.assaabloy.seos.access.domain.Adf

class AdfHolder(private val adfs: List<Adf>) {

    companion object {
        var counter = 1
        var flag = 0

        fun getSeedValue(): Int = 68
        fun getModulus(): Int = 2
    }

    fun getAdfs(): List<Adf> {
        // Counter check; has no effect on the returned list.
        val value1 = (getSeedValue() + counter) * getSeedValue()
        if (value1 % getModulus() != flag) flag = 10
        return adfs
    }
}
