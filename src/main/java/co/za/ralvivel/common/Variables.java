/*
 * Static helpers that write bytes or characters as hex, read bytes as an int, and decrypt Base64
 * AES-CBC text into a UTF-8 string; they share no state.
 */
package co.za.ralvivel.common;

import android.util.Base64;

import java.math.BigInteger;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Variables {


    public static String bytesToHex(byte[] bytes) {
        final char[] hexArray = "0123456789ABCDEF".toCharArray();
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            // Masking turns a negative byte into 0–255, so -1 becomes 255 and prints as "FF".
            int v = (int)bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    public static String stringToHex(String input) {

        StringBuilder hexString = new StringBuilder(200);

        char[] chars = input.toCharArray();

        for (char c : chars) {
            // A char above 0xFF yields more than two digits, so the output width varies.
            hexString.append(String.format("%02x", (int) c));
        }

        return hexString.toString();

    }

    public static int byteArrayToInt(byte[] arr) {
        // Reads a big-endian signed value and keeps the low 32 bits; an empty array throws.
        return new BigInteger(arr).intValue();
    }

    public static String decrypt(String input, String key){
        try
        {
            SecretKeySpec key1 = new SecretKeySpec(key.getBytes(), "AES");
            // Without padding, the decoded input must fill whole 16-byte blocks and the key must
            // be 16, 24 or 32 bytes, or the catch returns null.
            Cipher cipher= Cipher.getInstance("AES/CBC/NoPadding");
            SecureRandom random= new SecureRandom();

            int pad =cipher.getBlockSize();

            // A random IV only garbles the first block, which is dropped below
            byte ivBytes[]= new byte[cipher.getBlockSize()];
            random.nextBytes(ivBytes);

            cipher.init(Cipher.DECRYPT_MODE,key1,new IvParameterSpec(ivBytes));

            byte[] keyBytes = Base64.decode(input, Base64.DEFAULT);
            byte[] newPlainText = cipher.doFinal(keyBytes);
            // Skips the first block, so 48 decrypted bytes give a 32-byte UTF-8 source.
            String finalResult= new String(newPlainText,pad,newPlainText.length-pad,"UTF-8");
            return finalResult;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }
}
