/*
 * Carries an object's name, description and the names of its conversations, copied field by field
 * from a GetMeta response, whose doc becomes description.
 */
package com.assaabloy.aadcp.sdk.thingrpc.entities

import com.assaabloy.stg.aadcp.thingrpc.common.conversation.GetMeta

data class ObjectMeta(
    val name: String,
    val conversations: List<String>,
    val description: String
) {

    companion object {

        internal fun fromGetMetaResponse(data: GetMeta.Response): ObjectMeta = ObjectMeta(
            name = data.name,
            conversations = data.conversations,
            description = data.doc
        )
    }
}
