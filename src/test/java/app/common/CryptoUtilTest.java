/*
 * Checks CryptoUtil's AES helpers and its hex conversion: a round trip with a random IV, a
 * mismatched IV, the hex form of signed bytes and rejection of an odd-length hex string.
 */
package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class CryptoUtilTest {

    private static final String KEY = "0123456789abcdef";

    @Test
    public void encryptThenDecryptGivesThePlainText() {
        String iv = CryptoUtil.randomString();
        String cipher = CryptoUtil.encryptAes("session-42", KEY, iv);
        // The cipher text comes out in lowercase, yet decryption accepts the uppercased form, so
        // hex case doesn't matter on input.
        assertEquals(cipher.toLowerCase(), cipher);
        assertEquals("session-42", CryptoUtil.decryptAes(cipher.toUpperCase(), KEY, iv));
    }

    @Test
    public void wrongIvDoesNotGiveThePlainText() {
        String cipher = CryptoUtil.encryptAes("session-42", KEY, "aaaaaaaaaaaaaaaa");
        assertNotEquals("session-42", CryptoUtil.decryptAes(cipher, KEY, "bbbbbbbbbbbbbbbb"));
    }

    @Test
    public void hexIsTwoDigitsPerByte() {
        // Bytes are signed: -1 becomes FF and 63 becomes 3F, each written as two uppercase digits,
        // with 0 kept as 00.
        assertEquals("00FF3F", CryptoUtil.bytes2Hex(new byte[] {0, -1, 63}));
        assertEquals(63, CryptoUtil.hexStringToBytes("3f")[0]);
    }

    @Test(expected = IllegalArgumentException.class)
    public void oddHexIsRejected() {
        // Three hex digits can't make whole bytes, so the call must throw.
        CryptoUtil.hexStringToBytes("abc");
    }
}
