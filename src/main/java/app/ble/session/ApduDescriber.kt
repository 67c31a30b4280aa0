/*
 * Builds readable one-line descriptions of Seos APDU commands, raw command bytes and responses,
 * mainly as text for logs. A command is classified by building reference commands with
 * SeosApduFactory and comparing their headers with its header in a fixed order; the first match
 * picks the label and the details drawn from its data, such as TLV tags, OIDs or a parsed object.
 * Responses are described from their status word and data length. Each public entry point catches
 * exceptions from parsing or formatting and returns fallback text built from the exception message
 * and usually the raw bytes. Labels and format strings come from StringDecoder calls at each use,
 * and no mutable state is kept.
 */
package app.ble.session

import com.assaabloy.mobilekeys.common.tools.HexUtils
import com.assaabloy.seos.access.apdu.ApduCommand
import com.assaabloy.seos.access.apdu.ApduResult
import com.assaabloy.seos.access.apdu.SeosApduFactory
import com.assaabloy.seos.access.apdu.StatusWord
import com.assaabloy.seos.access.domain.Oid
import com.assaabloy.seos.access.domain.SeosInputStream
import com.assaabloy.seos.access.domain.SeosObject
import com.assaabloy.seos.access.domain.SeosTag
import com.assaabloy.seos.access.internal.util.BitOperation
import com.assaabloy.seos.access.util.SeosConstants
import java.io.IOException
import org.apache.commons.lang3.exception.ExceptionUtils
import org.bouncycastle.asn1.ASN1ObjectIdentifier
import org.slf4j.Logger
import org.slf4j.LoggerFactory

internal object ApduDescriber {
    private val log: Logger = LoggerFactory.getLogger(ApduDescriber::class.java)

    @JvmStatic
    fun describeCommand(command: ApduCommand): String {
        // Any exception from classifying or formatting the command, including an out-of-range
        // index on short data, becomes text made of decoded labels, the exception message and the
        // full command hex, so callers get a string instead of an exception.
        return try {
            describeCommandBody(command)
        } catch (e: Exception) {
            command.toHexString()
            (StringDecoder.decodeWith("", (CharKeyB.key() xor 0x9c93e0ca.toInt()).toChar(), (CharKeyC.key() xor 0xc711b702.toInt()).toChar())
                    + ExceptionUtils.getMessage(e)
                    + StringDecoder.decodeWith("", (CharKeyB.key() xor 0x9c93e0b5.toInt()).toChar(), (CharKeyD.key() xor 0xe70f872b.toInt()).toChar())
                    + command.toHexString()
                    + StringDecoder.decodeText("", (CharKeyC.key() xor 0xc711b733.toInt()).toChar(), (CharKeyB.key() xor 0x9c93e044.toInt()).toChar(), (CharKeyB.key() xor 0x9c93e0dd.toInt()).toChar()))
        }
    }

    /**
     * False for both a null and a zero-length data field, so callers index data[0] or parse the
     * data only when at least one byte is present.
     */
    private fun hasData(command: ApduCommand): Boolean {
        return command.data != null && command.data!!.size != 0
    }

    /**
     * The reference header is rebuilt with the other command's secure-messaging and chaining
     * flags, so those flags cannot cause a mismatch, and then every header byte must agree.
     */
    private fun matchesHeader(command: ApduCommand, other: ApduCommand): Boolean {
        return header(command, other.usesSecureMessaging(), other.isChained).contentEquals(other.header)
    }

    /**
     * Copies the reference command without its data, so only the header bytes produced for the
     * requested flags take part in a comparison; the data passed when the reference was built has
     * no effect here.
     */
    private fun header(command: ApduCommand, secured: Boolean, chained: Boolean): ByteArray {
        return command.copyWithoutData(secured, chained).header
    }

    @JvmStatic
    fun describeBytes(bs: ByteArray): String {
        // Wraps the bytes as an ApduResult and describes it; a failure while wrapping lands in the
        // catch and yields text with the exception message and the bytes in hex.
        return try {
            describeResult(ApduResult(bs))
        } catch (e: Exception) {
            HexUtils.toHex(bs)
            (StringDecoder.decodeText("", (CharKeyC.key() xor 0xc711b72d.toInt()).toChar(), (CharKeyD.key() xor 0xe70f8796.toInt()).toChar(), (CharKeyC.key() xor 0xc711b704.toInt()).toChar())
                    + ExceptionUtils.getMessage(e)
                    + StringDecoder.decodeWith("", (CharKeyC.key() xor 0xc711b7e4.toInt()).toChar(), (CharKeyD.key() xor 0xe70f872c.toInt()).toChar())
                    + HexUtils.toHex(bs)
                    + StringDecoder.decodeText("", (CharKeyC.key() xor 0xc711b780.toInt()).toChar(), (CharKeyD.key() xor 0xe70f87a3.toInt()).toChar(), (CharKeyC.key() xor 0xc711b704.toInt()).toChar()))
        }
    }

    /**
     * Returns an empty string when no object can be read, which the PUT DATA branch uses to decide
     * whether to add an object part; otherwise it formats the object's tag number and its data in
     * hex.
     */
    private fun describeObject(command: ApduCommand): String {
        val seosObject = parseSeosObject(command)
        return if (seosObject != null) {
            String.format(StringDecoder.decodeText("", (CharKeyB.key() xor 0x9c93e03c.toInt()).toChar(), (CharKeyD.key() xor 0xe70f87be.toInt()).toChar(), (CharKeyB.key() xor 0x9c93e0dc.toInt()).toChar()), seosObject.seosTag().tag(), HexUtils.toHex(seosObject.seosData()))
        } else {
            ""
        }
    }

    /**
     * Reads only the first object in the data. Returns null for missing or empty data and for an
     * IOException while reading; other exception types are not caught here and reach the caller.
     */
    private fun parseSeosObject(command: ApduCommand): SeosObject? {
        if (hasData(command)) {
            try {
                return SeosInputStream(command.data).readObject()
            } catch (e: IOException) {
                return null
            }
        }
        return null
    }

    // Also matches when the first three header bytes (CLA, INS, P1) agree
    private fun matchesSecureHeader(command: ApduCommand, other: ApduCommand): Boolean {
        // Both headers are indexed at 0, 1 and 2, so each must have at least three bytes. Under
        // the shorter rule the fourth byte and anything after it are ignored, so references
        // sharing their first three bytes cannot be told apart and the earlier check in
        // describeCommandBody wins.
        val header = header(command, other.usesSecureMessaging(), other.isChained)
        val otherHeader = other.header
        return otherHeader.contentEquals(header) ||
                byteArrayOf(header[0], header[1], header[2]).contentEquals(
                    byteArrayOf(otherHeader[0], otherHeader[1], otherHeader[2])
                )
    }

    /**
     * Tries each reference command in turn and returns on the first header match, so the order of
     * the checks decides the label whenever two references share a header prefix. description
     * starts empty and is filled only by branches that add optional details. A command matching
     * nothing ends in the final else with the prefix, a label and the whole command in hex.
     */
    private fun describeCommandBody(command: ApduCommand): String {
        var description = ""
        // The prefix reflects two flags with four outcomes: secure messaging and chaining
        // together, chaining alone, neither (empty prefix), and secure messaging alone; it is
        // prepended to every branch's result below.
        val prefix = if (command.usesSecureMessaging() && command.isChained) {
            StringDecoder.decodeText(
                "",
                (CharKeyA.key() xor 0x7419db1a).toChar(),
                (CharKeyC.key() xor 0xc711b747.toInt()).toChar(),
                (CharKeyB.key() xor 0x9c93e0dc.toInt()).toChar()
            )
        } else if (command.isChained) {
            StringDecoder.decodeWith(
                "",
                (CharKeyB.key() xor 0x9c93e010.toInt()).toChar(),
                (CharKeyA.key() xor 0x7419db74).toChar()
            )
        } else if (!command.usesSecureMessaging()) {
            ""
        } else {
            StringDecoder.decodeWith(
                "",
                (CharKeyC.key() xor 0xc711b718.toInt()).toChar(),
                (CharKeyA.key() xor 0x7419db72).toChar()
            )
        }

        // Built from the Seos applet AID; only the header is compared, and the incoming command's
        // own data is then shown in hex.
        val selectSeos = SeosApduFactory.selectAidCommand(SeosConstants.getSeosAppletAid())
        if (matchesSecureHeader(selectSeos, command)) {
            return prefix + StringDecoder.decodeText(
                "",
                (CharKeyB.key() xor 0x9c93e063.toInt()).toChar(),
                (CharKeyB.key() xor 0x9c93e022.toInt()).toChar(),
                (CharKeyC.key() xor 0xc711b702.toInt()).toChar()
            ) + HexUtils.toHex(command.data)
        }

        // keyId and the empty adfNames only shape the reference; the incoming data is decoded as a
        // run of TLV objects, of which only OIDs are listed.
        val selectAdfCommand = SeosApduFactory.selectAdfCommand(keyId, *adfNames)
        if (matchesSecureHeader(selectAdfCommand, command)) {
            return prefix + StringDecoder.decodeWith(
                "",
                (CharKeyD.key() xor 0xe70f873e.toInt()).toChar(),
                (CharKeyB.key() xor 0x9c93e0d9.toInt()).toChar()
            ) + describeTlvSequence(command.data)
        }

        val listAdfCommand = SeosApduFactory.listAdfCommand(false, false)
        if (matchesSecureHeader(listAdfCommand, command)) {
            // P2 selects the detail. A byte with both bits set takes the first branch even though
            // it would also pass each single-bit test, because the combined test comes first; with
            // neither bit set description stays empty.
            val b = command.header[3]
            if (BitOperation.isBitSet(b, 0) && BitOperation.isBitSet(b, 1)) {
                description = StringDecoder.decodeText(
                    "",
                    (CharKeyA.key() xor 0x7419dbc2).toChar(),
                    (CharKeyD.key() xor 0xe70f8708.toInt()).toChar(),
                    (CharKeyC.key() xor 0xc711b707.toInt()).toChar()
                )
            } else if (BitOperation.isBitSet(b, 0)) {
                description = StringDecoder.decodeWith(
                    "",
                    (CharKeyB.key() xor 0x9c93e004.toInt()).toChar(),
                    (CharKeyB.key() xor 0x9c93e0dc.toInt()).toChar()
                )
            } else if (BitOperation.isBitSet(b, 1)) {
                description = StringDecoder.decodeWith(
                    "",
                    (CharKeyD.key() xor 0xe70f8735.toInt()).toChar(),
                    (CharKeyB.key() xor 0x9c93e0dc.toInt()).toChar()
                )
            }
            // The list label is always followed by description, which is empty when neither P2 bit
            // was set.
            return prefix + StringDecoder.decodeWith(
                "",
                (CharKeyA.key() xor 0x7419db5c).toChar(),
                (CharKeyA.key() xor 0x7419db75).toChar()
            ) + description
        }

        // The output is a format string filled with the prefix and the incoming command's P2, so
        // here the prefix is a format argument rather than concatenated.
        val selectGlobalCommand = SeosApduFactory.selectGlobalAdfWithResponseCommand(keyId)
        if (matchesSecureHeader(selectGlobalCommand, command)) {
            val out = String.format(
                StringDecoder.decodeWith(
                    "",
                    (CharKeyC.key() xor 0xc711b73b.toInt()).toChar(),
                    (CharKeyA.key() xor 0x7419db76).toChar()
                ),
                prefix, command.header[3]
            )
            return out
        }

        val selectGlobalAdfCommand = SeosApduFactory.selectGlobalAdfCommand()
        if (matchesSecureHeader(selectGlobalAdfCommand, command)) {
            // Checked after the with-response variant, so a command matching both under the
            // three-byte rule gets the earlier label.
            return prefix + StringDecoder.decodeText(
                "",
                (CharKeyA.key() xor 0x7419dbc3).toChar(),
                (CharKeyC.key() xor 0xc711b764.toInt()).toChar(),
                (CharKeyB.key() xor 0x9c93e0db.toInt()).toChar()
            )
        }

        val getChallengeCommand = SeosApduFactory.getChallengeCommand(keyId, ByteArray(0))
        if (matchesSecureHeader(getChallengeCommand, command)) {
            // AUTH_DATA_TAG is checked before CHALLENGE_ALT_TAG, so data carrying both gets the
            // first label; unparsable data or data with neither tag leaves the detail empty while
            // P2 and the data hex are still shown.
            val tlvInput = parseTlvData(command)
            if (tlvInput != null) {
                if (tlvInput.hasTag(SecureApdu.AUTH_DATA_TAG)) {
                    description = StringDecoder.decodeText("", (CharKeyA.key() xor 0x7419dbb9).toChar(), (CharKeyA.key() xor 0x7419db8b).toChar(), (CharKeyC.key() xor 0xc711b703.toInt()).toChar())
                } else if (tlvInput.hasTag(SecureApdu.CHALLENGE_ALT_TAG)) {
                    description = StringDecoder.decodeWith("", (CharKeyD.key() xor 0xe70f877b.toInt()).toChar(), (CharKeyD.key() xor 0xe70f872d.toInt()).toChar())
                }
            }
            // The prefix, the detail, P2 and the data hex are passed to the format in this order.
            val out = String.format(
                StringDecoder.decodeText("", (CharKeyA.key() xor 0x7419dbf1).toChar(), (CharKeyB.key() xor 0x9c93e0b9.toInt()).toChar(), (CharKeyD.key() xor 0xe70f8728.toInt()).toChar()),
                prefix, description, command.header[3], HexUtils.toHex(command.data)
            )
            return out
        }

        val getDataCommand = SeosApduFactory.getDataCommand(ByteArray(0))
        if (matchesSecureHeader(getDataCommand, command)) {
            if (hasData(command)) {
                val data = command.data
                // The first data byte is read as a signed value, so a byte of 0x80 or above
                // becomes negative and never equals tagListTag (92, 0x5C) or extendedHeaderListTag
                // (77, 0x4D); any other first byte leaves the detail empty.
                val id = data[0].toInt()
                if (id == tagListTag) {
                    // Skips the tag byte and the byte after it and shows the rest in hex; for data
                    // [0x5C, 0x02, 0xAB] the shown part is AB. A one-byte body [0x5C] makes
                    // copyOfRange(2, 1) throw, and describeCommand's catch turns that into its
                    // fallback text.
                    description = StringDecoder.decodeText(
                        "",
                        (CharKeyC.key() xor 0xc711b711.toInt()).toChar(),
                        (CharKeyD.key() xor 0xe70f8718.toInt()).toChar(),
                        (CharKeyC.key() xor 0xc711b703.toInt()).toChar()
                    ) + HexUtils.toHex(data.copyOfRange(2, data.size))
                } else if (id == extendedHeaderListTag) {
                    // Only the tag byte is skipped here, so data of exactly [0x4D] gives an empty
                    // hex part after the label.
                    description = StringDecoder.decodeWith(
                        "",
                        (CharKeyD.key() xor 0xe70f87d3.toInt()).toChar(),
                        (CharKeyC.key() xor 0xc711b706.toInt()).toChar()
                    ) + HexUtils.toHex(data.copyOfRange(1, data.size))
                }
            }
            return prefix + StringDecoder.decodeWith(
                "",
                (CharKeyC.key() xor 0xc711b779.toInt()).toChar(),
                (CharKeyC.key() xor 0xc711b70e.toInt()).toChar()
            ) + description
        }

        val putDataCommand = SeosApduFactory.putDataCommand()
        if (matchesSecureHeader(putDataCommand, command)) {
            // When no object can be parsed, the detail is description, which no earlier branch has
            // changed on this path, so only the prefix and label remain.
            val objDescription = describeObject(command)
            val objPart = if (objDescription.length != 0) {
                StringDecoder.decodeWith(
                    "",
                    (CharKeyA.key() xor 0x7419dbc4).toChar(),
                    (CharKeyD.key() xor 0xe70f872f.toInt()).toChar()
                ) + objDescription
            } else {
                description
            }
            return prefix + StringDecoder.decodeWith(
                "",
                (CharKeyB.key() xor 0x9c93e01d.toInt()).toChar(),
                (CharKeyA.key() xor 0x7419db71).toChar()
            ) + objPart
        }

        val amrCommand = SeosApduFactory.amrCommand()
        if (matchesSecureHeader(amrCommand, command)) {
            // The data is shown raw in hex without any parsing.
            return prefix + StringDecoder.decodeText(
                "",
                (CharKeyC.key() xor 0xc711b7e8.toInt()).toChar(),
                (CharKeyB.key() xor 0x9c93e0fb.toInt()).toChar(),
                (CharKeyD.key() xor 0xe70f872e.toInt()).toChar()
            ) + HexUtils.toHex(command.data)
        }

        // appOid is an empty Oid used only to build the reference; the incoming data is listed as
        // OIDs through describeTlvSequence.
        val removeApplicationCommand = SeosApduFactory.removeApplicationCommand(appOid)
        if (matchesSecureHeader(removeApplicationCommand, command)) {
            return prefix + StringDecoder.decodeText(
                "",
                (CharKeyD.key() xor 0xe70f87f8.toInt()).toChar(),
                (CharKeyC.key() xor 0xc711b7bf.toInt()).toChar(),
                (CharKeyD.key() xor 0xe70f872c.toInt()).toChar()
            ) + describeTlvSequence(command.data)
        }

        val getResponseCommand = SeosApduFactory.getResponseCommand(StatusWord.BYTES_REMAINING)
        if (matchesSecureHeader(getResponseCommand, command)) {
            // The expected length is added only when le is present; without it the result is the
            // prefix and label alone. StatusWord.BYTES_REMAINING only shapes the reference.
            if (command.le != null) {
                description = String.format(
                    StringDecoder.decodeWith(
                        "",
                        (CharKeyD.key() xor 0xe70f87fc.toInt()).toChar(),
                        (CharKeyA.key() xor 0x7419db77).toChar()
                    ),
                    command.le
                )
            }
            return prefix + StringDecoder.decodeWith(
                "",
                (CharKeyA.key() xor 0x7419db4b).toChar(),
                (CharKeyD.key() xor 0xe70f8728.toInt()).toChar()
            ) + description
        }

        val activateAdfCommand = SeosApduFactory.activateAdfCommand(appOid.seosData(), false)
        // These five activate and deactivate checks use matchesHeader, which needs every header
        // byte to agree, so a command sharing only the first three bytes with one of them falls
        // through to the later checks instead of matching.
        if (matchesHeader(activateAdfCommand, command)) {
            return prefix + StringDecoder.decodeWith(
                "",
                (CharKeyC.key() xor 0xc711b737.toInt()).toChar(),
                (CharKeyB.key() xor 0x9c93e0de.toInt()).toChar()
            ) + describeTlvSequence(command.data)
        }

        val activateGlobalCommand = SeosApduFactory.activateGlobal()
        if (matchesHeader(activateGlobalCommand, command)) {
            return prefix + StringDecoder.decodeWith(
                "",
                (CharKeyB.key() xor 0x9c93e0f4.toInt()).toChar(),
                (CharKeyC.key() xor 0xc711b702.toInt()).toChar()
            )
        }

        val activateGlobalOneTimeCommand = SeosApduFactory.activateGlobalOneTime()
        if (matchesHeader(activateGlobalOneTimeCommand, command)) {
            return prefix + StringDecoder.decodeText(
                "",
                (CharKeyD.key() xor 0xe70f87d2.toInt()).toChar(),
                (CharKeyD.key() xor 0xe70f8780.toInt()).toChar(),
                (CharKeyD.key() xor 0xe70f8728.toInt()).toChar()
            )
        }

        val deactivateAdfCommand = SeosApduFactory.deactivateAdfCommand(appOid.seosData(), false)
        if (matchesHeader(deactivateAdfCommand, command)) {
            return prefix + StringDecoder.decodeWith(
                "",
                (CharKeyB.key() xor 0x9c93e012.toInt()).toChar(),
                (CharKeyB.key() xor 0x9c93e0da.toInt()).toChar()
            ) + describeTlvSequence(command.data)
        }

        val deactivateGlobalCommand = SeosApduFactory.deactivateGlobalCommand()
        if (matchesHeader(deactivateGlobalCommand, command)) {
            return prefix + StringDecoder.decodeWith(
                "",
                (CharKeyC.key() xor 0xc711b788.toInt()).toChar(),
                (CharKeyD.key() xor 0xe70f8728.toInt()).toChar()
            )
        }

        val akeCommand = SeosApduFactory.akeCommand(keyId)
        if (matchesSecureHeader(akeCommand, command)) {
            val tlvData = parseTlvData(command)
            // Both tag 160 and AUTH_DATA_TAG must be present; otherwise the detail stays empty and
            // only the prefix and P2 are formatted.
            if (tlvData != null
                && tlvData.hasTag(SeosTag(160))
                && tlvData.hasTag(SecureApdu.AUTH_DATA_TAG)
            ) {
                val i = tlvData.getData(SeosTag(160))
                val i2 = tlvData.getData(SecureApdu.AUTH_DATA_TAG)
                description = StringBuilder()
                    .append(StringDecoder.decodeText("", (CharKeyB.key() xor 0x9c93e005.toInt()).toChar(), (CharKeyA.key() xor 0x7419db45).toChar(), (CharKeyB.key() xor 0x9c93e0d9.toInt()).toChar()))
                    .append(HexUtils.toHex(i).substring(0, 16))
                    .append(StringDecoder.decodeWith("", (CharKeyC.key() xor 0xc711b7c4.toInt()).toChar(), (CharKeyD.key() xor 0xe70f872b.toInt()).toChar()))
                    .append(StringDecoder.decodeText("", (CharKeyC.key() xor 0xc711b711.toInt()).toChar(), (CharKeyA.key() xor 0x7419db2a).toChar(), (CharKeyA.key() xor 0x7419db72).toChar()))
                    .append(HexUtils.toHex(i2).substring(0, 16))
                    .append(StringDecoder.decodeText("", (CharKeyC.key() xor 0xc711b76a.toInt()).toChar(), (CharKeyA.key() xor 0x7419db99).toChar(), (CharKeyC.key() xor 0xc711b706.toInt()).toChar()))
                    .toString()
            }
            // The prefix, the detail and P2 are the format arguments, in that order.
            val out = String.format(
                StringDecoder.decodeWith("", (CharKeyC.key() xor 0xc711b766.toInt()).toChar(), (CharKeyA.key() xor 0x7419db73).toChar()),
                prefix, description, command.header[3]
            )
            return out
        }

        val generalAuthenticateCommand = SeosApduFactory.generalAuthenticateEcc(keyId)
        if (matchesSecureHeader(generalAuthenticateCommand, command)) {
            val tlvData = parseTlvData(command)
            if (tlvData != null) {
                // AUTH_DATA_TAG takes priority over AUTH_ALT_DATA_TAG, and each shows only its
                // first 8 bytes as 16 hex characters; with neither tag or unparsable data the
                // detail stays empty.
                if (tlvData.hasTag(SecureApdu.AUTH_DATA_TAG)) {
                    description = StringBuilder()
                        .append(StringDecoder.decodeWith("", (CharKeyD.key() xor 0xe70f879a.toInt()).toChar(), (CharKeyA.key() xor 0x7419db71).toChar()))
                        .append(HexUtils.toHex(tlvData.getData(SecureApdu.AUTH_DATA_TAG)).substring(0, 16))
                        .append(StringDecoder.decodeWith("", (CharKeyC.key() xor 0xc711b73d.toInt()).toChar(), (CharKeyD.key() xor 0xe70f8728.toInt()).toChar()))
                        .toString()
                } else if (tlvData.hasTag(SecureApdu.AUTH_ALT_DATA_TAG)) {
                    description = StringBuilder()
                        .append(StringDecoder.decodeWith("", (CharKeyD.key() xor 0xe70f8755.toInt()).toChar(), (CharKeyD.key() xor 0xe70f872d.toInt()).toChar()))
                        .append(HexUtils.toHex(tlvData.getData(SecureApdu.AUTH_ALT_DATA_TAG)).substring(0, 16))
                        .append(StringDecoder.decodeText("", (CharKeyA.key() xor 0x7419db5d).toChar(), (CharKeyB.key() xor 0x9c93e06e.toInt()).toChar(), (CharKeyB.key() xor 0x9c93e0de.toInt()).toChar()))
                        .toString()
                }
            }
            val out = String.format(
                StringDecoder.decodeText("", (CharKeyD.key() xor 0xe70f87e1.toInt()).toChar(), (CharKeyD.key() xor 0xe70f87fa.toInt()).toChar(), (CharKeyC.key() xor 0xc711b701.toInt()).toChar()),
                prefix,
                description,
                command.header[3]
            )
            return out
        }

        val generalAuthenticateCommandTermMode = SeosApduFactory.generalAuthenticateEccTerminalMode(keyId)
        // Checked after the plain ECC general authenticate, so this branch is reached only when
        // that earlier reference did not match the header.
        if (matchesSecureHeader(generalAuthenticateCommandTermMode, command)) {
            val tlvData = parseTlvData(command)
            if (tlvData != null) {
                val dataHex = HexUtils.toHex(command.data)
                // The whole data, as hex, is compared with one fixed decoded string first; only
                // when it differs are the tags inspected, AUTH_DATA_TAG before AUTH_ALT_DATA_TAG,
                // each again cut to its first 8 bytes.
                if (StringDecoder.decodeText("", (CharKeyB.key() xor 0x9c93e017.toInt()).toChar(), (CharKeyB.key() xor 0x9c93e001.toInt()).toChar(), (CharKeyA.key() xor 0x7419db76).toChar()) == dataHex) {
                    description = StringDecoder.decodeWith("", (CharKeyA.key() xor 0x7419db4d).toChar(), (CharKeyB.key() xor 0x9c93e0df.toInt()).toChar())
                } else if (tlvData.hasTag(SecureApdu.AUTH_DATA_TAG)) {
                    description = StringBuilder()
                        .append(StringDecoder.decodeWith("", (CharKeyD.key() xor 0xe70f87a3.toInt()).toChar(), (CharKeyB.key() xor 0x9c93e0d8.toInt()).toChar()))
                        .append(HexUtils.toHex(tlvData.getData(SecureApdu.AUTH_DATA_TAG)).substring(0, 16))
                        .append(StringDecoder.decodeWith("NOP", (CharKeyA.key() xor 0x7419dbeb).toChar(), (CharKeyC.key() xor 0xc711b704.toInt()).toChar()))
                        .toString()
                } else if (tlvData.hasTag(SecureApdu.AUTH_ALT_DATA_TAG)) {
                    description = StringBuilder()
                        .append(StringDecoder.decodeWith("", (CharKeyA.key() xor 0x7419dbdd).toChar(), (CharKeyD.key() xor 0xe70f8724.toInt()).toChar()))
                        .append(HexUtils.toHex(tlvData.getData(SecureApdu.AUTH_ALT_DATA_TAG)).substring(0, 16))
                        .append(StringDecoder.decodeWith("", (CharKeyC.key() xor 0xc711b763.toInt()).toChar(), (CharKeyC.key() xor 0xc711b704.toInt()).toChar()))
                        .toString()
                }
            }
            val out = String.format(
                StringDecoder.decodeText("", (CharKeyD.key() xor 0xe70f8730.toInt()).toChar(), (CharKeyB.key() xor 0x9c93e0e6.toInt()).toChar(), (CharKeyC.key() xor 0xc711b706.toInt()).toChar()),
                prefix,
                description,
                command.header[3]
            )
            return out
        }

        // Built with the same empty adfNames; as with the plain ADF select, the incoming data is
        // listed as OIDs.
        val adminSelectAdfCommand = SeosApduFactory.adminSelectAdfCommand(*adfNames)
        if (matchesSecureHeader(adminSelectAdfCommand, command)) {
            return prefix + StringDecoder.decodeWith(
                "",
                (CharKeyD.key() xor 0xe70f8717.toInt()).toChar(),
                (CharKeyD.key() xor 0xe70f8724.toInt()).toChar()
            ) + describeTlvSequence(command.data)
        }

        val clearFileSystemCommand = SeosApduFactory.clearFileSystemCommand()
        if (matchesSecureHeader(clearFileSystemCommand, command)) {
            return prefix + StringDecoder.decodeWith(
                "",
                (CharKeyA.key() xor 0x7419dbfd).toChar(),
                (CharKeyC.key() xor 0xc711b70f.toInt()).toChar()
            )
        }

        val initializeFileSystemCommand = SeosApduFactory.initializeFileSystemCommand(ByteArray(0))
        // The empty byte array only shapes the reference; the incoming data is appended in hex.
        // The else is the catch-all for commands that matched no reference and shows the whole
        // command hex rather than only the data.
        if (matchesSecureHeader(initializeFileSystemCommand, command)) {
            return StringBuilder().append(prefix).append(
                StringDecoder.decodeWith(
                    "",
                    (CharKeyA.key() xor 0x7419db66).toChar(),
                    (CharKeyC.key() xor 0xc711b703.toInt()).toChar()
                )
            ).append(HexUtils.toHex(command.data)).toString()
        } else {
            return StringBuilder().append(prefix).append(
                StringDecoder.decodeWith(
                    "",
                    (CharKeyA.key() xor 0x7419db30).toChar(),
                    (CharKeyA.key() xor 0x7419db7d).toChar()
                )
            ).append(command.toHexString()).toString()
        }
    }

    /**
     * Returns null when there is no data or when SecureApdu.parse throws any exception, so callers
     * treat unparsable data like missing data and leave their detail empty.
     */
    private fun parseTlvData(command: ApduCommand): TagDataMap? {
        return if (hasData(command)) {
            try {
                SecureApdu.parse(command.data)
            } catch (e: Exception) {
                null
            }
        } else {
            null
        }
    }

    /**
     * Re-encodes the Oid as TLV bytes and lets BouncyCastle parse them; the id property gives the
     * dotted-decimal form, such as 1.2.840.
     */
    private fun oidToString(oid: Oid): String {
        val asn1 = ASN1ObjectIdentifier.getInstance(oid.tlvEncode())
        return asn1.id
    }

    @JvmStatic
    fun describeResult(result: ApduResult): String {
        // Wraps describeResultStatus; unlike the other fallbacks this one holds only labels and
        // the exception message, without the raw bytes.
        try {
            return describeResultStatus(result)
        } catch (e: Exception) {
            return (StringBuilder().append(StringDecoder.decodeText("", (CharKeyC.key() xor 0xc711b7c9.toInt()).toChar(), (CharKeyA.key() xor 0x7419dbb1).toChar(), (CharKeyD.key() xor 0xe70f872e.toInt()).toChar()))
                .append(ExceptionUtils.getMessage(e))
                .append(StringDecoder.decodeWith("", (CharKeyA.key() xor 0x7419db24).toChar(), (CharKeyB.key() xor 0x9c93e0df.toInt()).toChar()))
                .toString())
        }
    }

    private fun describeResultStatus(result: ApduResult): String {
        // Reports only the byte count of the response data, not its contents; with no data the
        // part is empty.
        val data = if (result.hasData()) String.format(
            StringDecoder.decodeText("", (CharKeyB.key() xor 0x9c93e056.toInt()).toChar(), (CharKeyD.key() xor 0xe70f8716.toInt()).toChar(), (CharKeyA.key() xor 0x7419db71).toChar()),
            result.data().size
        ) else ""

        val s = result.status().toString()

        // The status word's toString text is cut between two marker strings and cleaned by three
        // replacements; if a marker is missing, indexOf gives -1, or if the end marker comes
        // first, substring throws, and describeResult turns that into its fallback.
        val start = s.indexOf(
            StringDecoder.decodeText("", (CharKeyC.key() xor 0xc711b7a3.toInt()).toChar(), (CharKeyA.key() xor 0x7419dbaf).toChar(), (CharKeyD.key() xor 0xe70f872f.toInt()).toChar())
        )
        val end = s.indexOf(
            StringDecoder.decodeText("", (CharKeyA.key() xor 0x7419db52).toChar(), (CharKeyB.key() xor 0x9c93e089.toInt()).toChar(), (CharKeyD.key() xor 0xe70f8728.toInt()).toChar())
        )
        val legibleStatus = s.substring(start, end)
            .replace(StringDecoder.decodeWith("", (CharKeyA.key() xor 0x7419dbd2).toChar(), (CharKeyB.key() xor 0x9c93e0dc.toInt()).toChar()), "")
            .replace(StringDecoder.decodeText("", (CharKeyA.key() xor 0x7419db0e).toChar(), (CharKeyB.key() xor 0x9c93e04d.toInt()).toChar(), (CharKeyB.key() xor 0x9c93e0da.toInt()).toChar()), "")
            .replace(StringDecoder.decodeText("", (CharKeyC.key() xor 0xc711b789.toInt()).toChar(), (CharKeyC.key() xor 0xc711b770.toInt()).toChar(), (CharKeyC.key() xor 0xc711b703.toInt()).toChar()), StringDecoder.decodeWith("", (CharKeyD.key() xor 0xe70f87bc.toInt()).toChar(), (CharKeyD.key() xor 0xe70f872f.toInt()).toChar()))

        // The cleaned status text is followed by the status word in hex between two labels, and
        // the data-length part comes last.
        val result2 = (StringBuilder()
            .append(legibleStatus)
            .append(StringDecoder.decodeWith("", (CharKeyD.key() xor 0xe70f87af.toInt()).toChar(), (CharKeyA.key() xor 0x7419db70).toChar()))
            .append(result.status().toHexString())
            .append(StringDecoder.decodeWith("", (CharKeyB.key() xor 0x9c93e02f.toInt()).toChar(), (CharKeyD.key() xor 0xe70f872e.toInt()).toChar())))
        return result2.toString() + data
    }

    private fun describeTlvSequence(bs: ByteArray): String {
        return try {
            // generateSequence keeps calling readObject until it returns null; objects that are
            // not Oid are dropped and each Oid becomes its dotted string, joined by a separator.
            // The sequence is lazy and consumed by joinToString inside the try, so an IOException
            // during reading is still caught and replaced by fixed text.
            val ses = SeosInputStream(bs)
            generateSequence { ses.readObject() }
                .mapNotNull { seosObject -> (seosObject as? Oid)?.let { oid -> oidToString(oid) } }
                .joinToString(
                    separator = StringDecoder.decodeText("", (CharKeyD.key() xor 0xe70f8748.toInt()).toChar(), (CharKeyA.key() xor 0x7419dbd9).toChar(), (CharKeyA.key() xor 0x7419db75).toChar())
                )
        } catch (e: IOException) {
            StringDecoder.decodeWith("", (CharKeyC.key() xor 0xc711b73a.toInt()).toChar(), (CharKeyB.key() xor 0x9c93e0da.toInt()).toChar())
        }
    }

    @JvmStatic
    fun describeRawCommand(bs: ByteArray): String {
        // Catches failures while parsing the raw bytes; once parsed, describeCommand handles its
        // own exceptions and returns its own fallback.
        return try {
            val command = ApduCommand.parse(bs)
            describeCommand(command)
        } catch (e: Exception) {
            HexUtils.toHex(bs)
            StringDecoder.decodeText("", (CharKeyD.key() xor 0xe70f8771.toInt()).toChar(), (CharKeyD.key() xor 0xe70f8743.toInt()).toChar(), (CharKeyB.key() xor 0x9c93e0de.toInt()).toChar()) +
                    ExceptionUtils.getMessage(e) +
                    StringDecoder.decodeText("", (CharKeyC.key() xor 0xc711b7ee.toInt()).toChar(), (CharKeyC.key() xor 0xc711b7cf.toInt()).toChar(), (CharKeyD.key() xor 0xe70f872a.toInt()).toChar()) +
                    HexUtils.toHex(bs) +
                    StringDecoder.decodeWith("", (CharKeyD.key() xor 0xe70f87a8.toInt()).toChar(), (CharKeyA.key() xor 0x7419db73).toChar())
        }
    }

    /**
     * These fields only feed the factory calls that build reference commands. header() drops data
     * from those references and the three-byte rule ignores everything after the third byte, so
     * their values matter only where they reach a compared header byte.
     */
    private val adfNames: Array<Oid> = emptyArray()
    private val keyId: Byte = 1
    private val appOid: Oid = Oid(byteArrayOf())
    /**
     * Compared against the signed first byte of GET DATA bodies: 92 is 0x5C and 77 is 0x4D.
     */
    private val tagListTag: Int = 92
    private val extendedHeaderListTag: Int = 77
}
