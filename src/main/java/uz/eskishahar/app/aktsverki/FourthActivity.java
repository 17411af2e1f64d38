/*
 * Decrypts a Base64 string with AES, using the bytes of the constant KEY in the platform default
 * charset as the key, and reads the plain bytes as UTF-8; MainActivity uses it to recover its base
 * URL.
 */
package uz.eskishahar.app.aktsverki;

import android.util.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class FourthActivity {
    private static final String ALGORITHM = "AES";
    private static final String KEY = "YOUR_AES_KEY_HERE";

    public static String decrypt(String value) throws Exception {
        Key key = generateKey();
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] decryptedByteValue = cipher.doFinal(Base64.decode(value, Base64.DEFAULT));
        return new String(decryptedByteValue, "utf-8");
    }

    private static Key generateKey() throws Exception {
        return new SecretKeySpec(KEY.getBytes(), ALGORITHM);
    }
}
