package com.garlevel.wfdesktop.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts what the login page encrypts with the session's token as key:
 * Blowfish in ECB mode with PKCS#5 padding, the cipher text in hexadecimal.
 */
public class BlowFish
{
    public BlowFish()
    {
    }

    public String decrypt(String strData, String strKey)
    {
        try
        {
            byte[] data = new byte[strData.length() / 2];
            for (int i = 0; i < data.length; i++)
                data[i] = (byte) Integer.parseInt(strData.substring(2 * i, 2 * i + 2), 16);
            Cipher cipher = Cipher.getInstance("Blowfish/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(strKey.getBytes("UTF-8"), "Blowfish"));
            return new String(cipher.doFinal(data), "UTF-8");
        }
        catch (Exception e)
        {
            return "";
        }
    }
}
