/*
 * Checks how deriveKeyMap splits a command APDU into header fields, data and Le, and the extended
 * flag. The right side of the returned Either holds the parsed command, and any other result means
 * the input was refused.
 */
package app.ble.session;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.assaabloy.seos.access.internal.util.HexUtils;

import org.junit.Test;

/** Command APDUs as the software applet splits them into header, data and Le. */
public class RecordParserTest {
    private final RecordParser parser = new RecordParser();

    @Test
    public void shortCommandWithDataAndLe() {
        // The bytes read as CLA 00, INS A4, P1 04, P2 00, Lc 02, data A0B1 and a final Le byte 00.
        // The assertions show that this Le byte 00 is taken as 256.
        Either<String, ApduCommand2> parsed = parser.deriveKeyMap(HexUtils.toBytes("00A4040002A0B100"));

        assertTrue(parsed.isRight());
        ApduCommand2 command = parsed.getRight();
        assertEquals((byte) 0xA4, command.getIns());
        assertEquals((byte) 0x04, command.getP1());
        assertArrayEquals(HexUtils.toBytes("A0B1"), command.getData());
        assertEquals(256, command.getLe());
        assertFalse(command.isExtended());
    }

    @Test
    public void extendedLengthCommand() {
        // A zero byte after the four header bytes marks extended length, so Lc is the two bytes
        // 0002 and the data AABB follows. No Le is left after that, so the parsed Le is 0.
        ApduCommand2 command = parser.deriveKeyMap(HexUtils.toBytes("00DB3FFF000002AABB")).getRight();

        assertTrue(command.isExtended());
        assertArrayEquals(HexUtils.toBytes("AABB"), command.getData());
        assertEquals(0, command.getLe());
    }

    @Test
    public void dataShorterThanLcOrNoFullHeaderIsRefused() {
        // Lc 05 promises five data bytes but only two follow.
        assertFalse(parser.deriveKeyMap(HexUtils.toBytes("00A4040005A0B1")).isRight());
        // This input stops after three header bytes.
        assertFalse(parser.deriveKeyMap(HexUtils.toBytes("00A404")).isRight());
    }
}
