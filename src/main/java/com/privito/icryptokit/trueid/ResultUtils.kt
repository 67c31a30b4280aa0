/*
 * Converts document reader results into attribute groups. Each text field value becomes an
 * Attribute, and each graphic field becomes an Attribute carrying a base64 JPEG of its image. The
 * attributes are then grouped by source type and sorted by group type.
 */
package com.privito.icryptokit.trueid

import android.content.Context
import android.graphics.Bitmap
import android.util.Base64
import com.pams.truesa.util.Attribute
import com.pams.truesa.util.GroupedAttributes
import com.pams.truesa.util.Helpers
import com.ralnevio.documentreader.api.results.DocumentReaderResults
import java.io.ByteArrayOutputStream

class ResultUtils {
    fun initResults(
        documentResults: DocumentReaderResults?,
        context: Context
    ): List<GroupedAttributes> {
        val resultsList = arrayListOf<GroupedAttributes>()
        val attributes = arrayListOf<Attribute>()

        documentResults?.textResult?.fields?.let {
            for (field in it) {
                val name = field.getFieldName(context)
                for (fieldValue in field.values) {
                    val value = fieldValue.value
                    val type = fieldValue.sourceType

                    // The !! throws NullPointerException if a field name cannot be resolved.
                    attributes.add(Attribute(name!!, value, type))
                }
            }
        }

        documentResults?.graphicResult?.fields?.let {
            for (field in it) {
                // The page index is appended, so a field on page 1 is named "<field name> [1]".
                val name = "${field.getFieldName(context)} [" + field.pageIndex + "]"
                val bitmap = field.bitmap
                val type = field.sourceType

                val bytes = getBytesFromBitmap(bitmap)
                // The text value is left empty, and the image travels only in the encoded bytes.
                attributes.add(Attribute(name, "", type, bytes))
            }
        }

        // Attributes whose source is null are dropped here and appear in no group.
        val sourceTypes = attributes.map {
            it.source
        }.filterNotNull()

        // One group per distinct source, built in first-seen order before sorting.
        sourceTypes.toSet().forEach {
            val attrBySourceType = attributes.filter { attr -> attr.source == it }.toMutableList()
            val groupedAttr = GroupedAttributes(
                Helpers.getResultTypeTranslation(it),
                attrBySourceType
            )
            resultsList.add(groupedAttr)
        }

        if(resultsList.size > 1){
            resultsList.sortBy { it.type }
        }

        return resultsList
    }

    fun getBytesFromBitmap(bitmap: Bitmap?): String {
        if (bitmap != null) {
            val stream = ByteArrayOutputStream()
            // JPEG at quality 30 keeps the string small but drops any transparency.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 30, stream)
            val bytes = stream.toByteArray()
            // NO_WRAP yields a single line without inserted newlines.
            return Base64.encodeToString(bytes, Base64.NO_WRAP)
        }
        // A null bitmap still produces an attribute, with empty image data.
        return ""
    }
}
