/*
 * Encrypts a UTF-8 string that contains a non-ASCII character with the JCE
 * Blowfish/ECB/PKCS5Padding cipher, writes the ciphertext as two lowercase hex digits per byte,
 * and checks that BlowFish.decrypt returns the text under the same key.
 */
package com.garlevel.wfdesktop.util;

import static org.junit.Assert.assertEquals;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

/** BlowFish.decrypt gives back what was encrypted with the same key, and nothing with another key. */
public class BlowFishTest
{
    @Test
    public void decryptsWhatTheSameKeyEncrypted() throws Exception
    {
        Cipher c = Cipher.getInstance("Blowfish/ECB/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("20261210".getBytes("UTF-8"), "Blowfish"));
        StringBuilder hex = new StringBuilder();
        for (byte b : c.doFinal("alice123\u00e9".getBytes("UTF-8")))
            hex.append(String.format("%02x", b));
        assertEquals("alice123\u00e9", new BlowFish().decrypt(hex.toString(), "20261210"));
        // With a different key decrypt returns the empty string.
        assertEquals("", new BlowFish().decrypt(hex.toString(), "99999999"));
    }
}
