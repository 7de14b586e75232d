/*
 * Converts between text and lowercase hex AES ciphertext, and makes random tokens. encryptAes
 * turns UTF-8 text into AES/CBC/PKCS5 bytes and hex-encodes them with bytes2Hex; decryptAes
 * reverses this through hexStringToBytes and hexToBytes. Both use the UTF-8 bytes of the key and
 * IV strings directly. Both report failure by returning an empty string rather than throwing.
 */
package app.common;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {
    /**
     * Any exception is printed and turned into "". This covers odd-length or non-hex input from
     * hexToBytes, a wrong key or IV length, and a padding mismatch. The key's UTF-8 bytes must be
     * 16, 24 or 32 long, and the IV's exactly 16.
     */
    public static String decryptAes(final String cipher, final String key, final String iv) {
        try {
            final byte[] data = hexStringToBytes(cipher);
            final IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8));
            final Cipher aesCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            final SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
            aesCipher.init(Cipher.DECRYPT_MODE, keySpec, ivParameterSpec);
            final byte[] bytes = aesCipher.doFinal(data);
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    
    public static byte[] hexToBytes(final char[] data) {
        final int length = data.length;
        // A set low bit means an odd count, and each byte needs exactly two hex characters.
        if ((length & (0x1)) != 0x0) {
            throw new IllegalArgumentException("Odd number of characters.");
        }
        final byte[] byteArray = new byte[length >> 1];
        int i = 0;
        int j = 0;
        // Reads characters in pairs, high digit first: "4f" gives 4 << 4 | 15 = 79.
        // Character.digit accepts both upper and lower case.
        while (i < data.length) {
            int digit = Character.digit(data[i], 16);
            if (digit == -1) {
                throw new IllegalArgumentException("Illegal hexadecimal character at index " + i);
            }
            ++i;
            int lowDigit = Character.digit(data[i], 16);
            if (lowDigit == -1) {
                throw new IllegalArgumentException("Illegal hexadecimal character at index " + i);
            }
            ++i;
            byteArray[j] = (byte)(0xFF & (digit << 4 | lowDigit));
            ++j;
        }
        return byteArray;
    }
    
    public static byte[] hexStringToBytes(final String data) {
        return hexToBytes(data.toCharArray());
    }
    
    /**
     * Only the listed checked exceptions become ""; runtime exceptions, such as one from a null
     * argument, propagate. The output is lowercase hex with two characters per byte, so 16 cipher
     * bytes give 32 characters.
     */
    public static String encryptAes(final String content, final String key, final String iv) {
        try {
            final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            final SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            final byte[] encrypted = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
            return bytes2Hex(encrypted).toLowerCase();
        } catch (NoSuchAlgorithmException | NoSuchPaddingException|InvalidKeyException|InvalidAlgorithmParameterException|BadPaddingException|IllegalBlockSizeException ex) {
            ex.printStackTrace();
            return "";
        }
    }
    
    public static String bytes2Hex(final byte[] bytes) {
        final StringBuilder sb = new StringBuilder(bytes.length * 2);
        // The shift extends the sign, so the mask keeps only the high nibble: byte -1 gives (-1 >>
        // 4) & 0xF = 15, written as 'F'.
        for (int i = 0; i < bytes.length; ++i) {
            sb.append(CryptoUtil.HEX_DIGITS[(bytes[i] >> 4) & 0xF]);
            sb.append(CryptoUtil.HEX_DIGITS[bytes[i] & 0xF]);
        }
        return sb.toString();
    }
    
    public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
    
    /**
     * Builds 16 characters, each picked uniformly by SecureRandom from the 36 digits and lowercase
     * letters, for 36^16 possible results.
     */
    public static String randomString() {
        final String[] items = {
                "0",
                "1",
                "2",
                "3",
                "4",
                "5",
                "6",
                "7",
                "8",
                "9",
                "a",
                "b",
                "c",
                "d",
                "e",
                "f",
                "g",
                "h",
                "i",
                "j",
                "k",
                "l",
                "m",
                "n",
                "o",
                "p",
                "q",
                "r",
                "s",
                "t",
                "u",
                "v",
                "w",
                "x",
                "y",
                "z"
        };
        final StringBuilder builder = new StringBuilder();
        final Random random = new SecureRandom();
        for (int i = 0; i < 16; ++i) {
            builder.append(items[random.nextInt(items.length)]);
        }
        return builder.toString();
    }
}
