package com.garlevel.wfdesktop.util;

/**
 * Decodes the text-encoded (base64) binary buffers of forms and templates.
 */
public class EncodeImage
{
    public static byte[] decodeImageData(String strData)
    {
        return java.util.Base64.getMimeDecoder().decode(strData);
    }
}
