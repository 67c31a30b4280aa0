/*
 * Serializable value types for a named object and its list of type name and version pairs, built
 * from ThingType entries by the internal factory.
 */
package com.assaabloy.aadcp.sdk.thingrpc.entities

import com.assaabloy.stg.aadcp.thingrpc.common.ThingType
import com.assaabloy.stg.android.util.Version

import java.io.Serializable

data class AadcpObject(
    val name: String,
    val types: List<Type>
): Serializable {

    data class Type(
        val name: String,
        val version: Version
    ): Serializable

    companion object {
        /**
         * Copies each ThingType's name and its major and minor version into a Type, keeping input
         * order; an empty list gives an object with no types.
         */
        internal fun from(name: String, types: List<ThingType>) : AadcpObject {
            val typeList =  types.map {
                Type(
                    it.type,
                    Version(it.version.major, it.version.minor)
                )
            }.toList()

            return AadcpObject(
                name = name,
                types = typeList
            )
        }
    }

}
