/*
 * Holds app settings (request codes, storage folders, server address, BLE identifiers) and
 * stateless static byte helpers: hex, bit-string and long conversions, a CRC-32 as hex, and field
 * extraction from raw BLE advertising data. ServerURL, ScanTimeOut and the BLE strings are not
 * final, so any caller can change them process-wide.
 */
package co.za.ralvivel.common;

import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Constants {

    //Permission Request code
    public static final int USER_PERMISSION_REQUEST_CODE = 1;
    public static final int REQUEST_ENABLE_BT = 384;

    //SDK Check
    public static final int JELLYBEAN = 16;
    public static final int CURRENT_SDK = Build.VERSION.SDK_INT;

    /**
     * Only paths are built; nothing here creates the directories.
     */
    public static final File AppFolder = new File(Environment.getExternalStorageDirectory(), "NEOCOM");
    public static final File AppImageFolder = new File(Environment.getExternalStorageDirectory(), "NEOCOM/Images");
    public static final String LogFile = "logging.txt";

    //WebAPI
    public static String ServerURL = "https://api.example/api/serviceapi/";
    public static final String SUCCESS_CODE = "200";
    public static final String ERROR_CODE = "700";

    //BLE
    public static int ScanTimeOut = 30000;
    public static String GATT_SERVICE_ID = "669a0c20-0008-969e-e211-9eb1e0f273d9";
    public static String READ_CHAR_ID = "669a0c20-0008-969e-e211-9eb1e1f273d9";
    public static String WRITE_CHAR_ID = "669a0c20-0008-969e-e211-9eb1e3f273d9";
    public static String ETOKEN_CHAR_ID = "669a0c20-0008-969e-e211-9eb1eef273d9";
    public static String SECURITY_CHAR_ID = "669a0c20-0008-969e-e211-9eb1eff273d9";
    public static String UNLOCK_KEY = "060100";
    public static String LOCK_KEY = "060101";

    /**
     * Groups the hex text two characters per byte: {0x0A, 0xFF} gives "0AFF", then ["0A", "FF"];
     * an empty array yields one empty string.
     */
    public static String[] getDeviceData(byte[] Bytes) {
        String ConvertedString = bytesToHex(Bytes);
        String result = "";
        String strType = "";
        for(int i = 0; i <ConvertedString.length(); i++) {
            strType += String.valueOf(ConvertedString.charAt(i));
            if(strType.length()==2)
            {
                result += strType + " ";
                strType = "";
            }
        }
        return result.split(" ");
    }

    public static String bytesToHex(byte[] bytes) {
        final char[] hexArray = "0123456789ABCDEF".toCharArray();
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            // Masking stops sign extension, so the byte -1 maps to "FF".
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }
    /**
     * Each hex-digit pair becomes one byte, so "0A1F" gives {0x0A, 0x1F}; an odd-length string
     * throws on the last charAt(i+1).
     */
    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i+1), 16));
        }
        return data;
    }
    /**
     * Big-endian, which is ByteBuffer's default: 1L gives seven zero bytes then 0x01.
     */
    public static byte[] longToBytes(long x) {
        ByteBuffer buffer = ByteBuffer.allocate(Long.BYTES);
        buffer.putLong(x);
        return buffer.array();
    }
    public static String toBinary( byte[] bytes )
    {
        StringBuilder sb = new StringBuilder(bytes.length * Byte.SIZE);
        // Most significant bit of each byte comes first: {0x05} gives "00000101".
        for( int i = 0; i < Byte.SIZE * bytes.length; i++ )
            sb.append((bytes[i / Byte.SIZE] << i % Byte.SIZE & 0x80) == 0 ? '0' : '1');
        return sb.toString();
    }

    /**
     * List index k holds bit k of n: result is filled high bit first, and inserting each entry at
     * the front reverses it, so n=5, len=4 gives [true, false, true, false].
     */
    public static List<Boolean> toBinaryList(int n, int len) {
        boolean[] result = new boolean[len];
        for (int bit = 0; bit < len; bit++) {
            result[len - 1 - bit] = (n & (1 << bit)) != 0;
        }

        List<Boolean> BoolList;
        BoolList = new ArrayList<Boolean>();
        for(int i=0;i<len;i++)
        {
            BoolList.add(0,result[i]);
        }
        return BoolList;
    }

    /**
     * Standard reflected CRC-32 (polynomial 0xEDB88320, all-ones start, final inversion), as in
     * java.util.zip.CRC32; the inner loop computes the table entry for each byte on the fly.
     */
    public static String getCRC32(byte[] data){
        int crc = 0xFFFFFFFF;
        final int polynomial = 0xEDB88320;

        for (byte quint : data) {
            int b = (quint ^ crc) & 0xFF;
            for (int j = 0; j <8; j++) {
                if ((b & 1) == 1) {
                    b = (b >>> 1) ^ polynomial;
                } else {
                    b >>>= 1;
                }
            }
            crc = (crc >>> 8) ^ b;
        }
        // Lowercase hex without leading zeros; empty data gives "0".
        return Integer.toHexString(~crc);
    }

    /**
     * Walks advertising structures, each a length byte, a type byte and length-1 payload bytes. In
     * manufacturer data (type 0xFF) it reads tagged sub-fields: tag 1 holds six MAC bytes, and
     * tags 2 and 3 hold one byte each. IncompleteUUIDList returns the payload of a type 0x06
     * structure. If nothing matches, the input array itself comes back.
     */
    public static byte[] parseScanData(NEOCOM.ScanDataType scanDataType, byte[] scanData) {
        int index = 0;
        while (index < scanData.length) {
            int dataLen = scanData[index++] & 0xFF;
            // A zero length marks trailing padding, and a structure running past the array end is
            // not read.
            if (dataLen == 0 || index + dataLen > scanData.length) {
                break;
            }
            byte scanType = scanData[index++];
            // end is the next structure's length byte: a length at 0 with dataLen 8 puts the type
            // at 1, the payload at 2..8 and end at 9.
            int end = index + dataLen - 1;
            if (scanType == (byte) 0xFF) { //Manufacture data
                int nextType = index;
                while (nextType < end) {

                    byte mfrNextType = scanData[nextType++];
                    // Unknown tags count as zero-length, so the walk advances one byte past them.
                    int fieldLen = mfrNextType == 1 ? 6 : (mfrNextType == 2 || mfrNextType == 3) ? 1 : 0;
                    if (nextType + fieldLen > end) {
                        break;
                    }

                    //MAC address
                    if (scanDataType == NEOCOM.ScanDataType.MAC && mfrNextType == 1) {
                        scanData = Arrays.copyOfRange(scanData, nextType, nextType + 6);
                        return scanData;
                    }
                    if (mfrNextType == 1) {
                        nextType += 6;
                    }

                    //Device Type
                    if (scanDataType == NEOCOM.ScanDataType.DeviceType && mfrNextType == 2) {
                        scanData = Arrays.copyOfRange(scanData, nextType, nextType + 1);
                        return scanData;
                    }else if (mfrNextType == 2) {
                        nextType ++;
                    }

                    //Hardware id
                    if (scanDataType == NEOCOM.ScanDataType.HardwareID && mfrNextType == 3) {
                        scanData = Arrays.copyOfRange(scanData, nextType, nextType + 1);
                        return scanData;

                    } else if (mfrNextType == 3) {
                        nextType ++;
                    }
                }
                index = end;
            } else {
                if (scanType == 0x6 && scanDataType == NEOCOM.ScanDataType.IncompleteUUIDList) {
                    scanData = Arrays.copyOfRange(scanData, index, end);
                    return scanData;
                } else {
                    index = end;
                }
            }
        }
        return scanData;
    }
}
