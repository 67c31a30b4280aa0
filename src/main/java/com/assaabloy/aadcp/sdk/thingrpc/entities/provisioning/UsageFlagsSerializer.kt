package com.assaabloy.aadcp.sdk.thingrpc.entities.provisioning

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonSerializer
import com.fasterxml.jackson.databind.SerializerProvider

/**
 * A custom serializer for serializing the [UsageFlagsSet], which is represented by [GenerateKeysAndToken.UsageFlags] values
 */
class UsageFlagsSerializer : JsonSerializer<UsageFlagsSet>() {

    override fun serialize(value: UsageFlagsSet, gen: JsonGenerator, serializers: SerializerProvider) {
        // An empty set writes 0. Each flag's value is ORed in, so flags with values 1 and 4 give
        // 5. Because it is a set, no flag is counted twice.
        var integer = 0
        value.forEach{flag -> integer = integer or flag.value}
        gen.writeNumber(integer)
    }
}
