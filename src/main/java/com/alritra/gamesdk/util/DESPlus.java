/*
 * Builds one encrypting and one decrypting cipher from the key when constructed and reuses them
 * for every call. encrypt turns UTF-8 text into hex, and decrypt turns that hex back into the
 * text.
 */
package com.alritra.gamesdk.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES (ECB, PKCS5 padding) of UTF-8 text with a key of which the first 8 bytes count (shorter keys
 * are padded with zeros); the cipher text is written as lowercase hex.
 */
public class DESPlus {
    private final Cipher encryptCipher;
    private final Cipher decryptCipher;

    public DESPlus(String strKey) throws Exception {
        byte[] key = new byte[8];
        byte[] raw = strKey.getBytes(StandardCharsets.UTF_8);
        // Copies at most 8 bytes: a 5-byte key leaves its last 3 bytes zero, and a 10-byte key
        // loses its last 2.
        System.arraycopy(raw, 0, key, 0, Math.min(raw.length, key.length));
        SecretKeySpec spec = new SecretKeySpec(key, "DES");
        encryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        encryptCipher.init(Cipher.ENCRYPT_MODE, spec);
        decryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        decryptCipher.init(Cipher.DECRYPT_MODE, spec);
    }

    public String encrypt(String strIn) throws Exception {
        // PKCS5 padding fills up to a multiple of 8 bytes, so 5 bytes of text make 8 bytes (16 hex
        // digits) and 8 bytes make 16 (32 digits).
        byte[] out = encryptCipher.doFinal(strIn.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder(out.length * 2);
        for (byte b : out) {
            // Writes the high nibble first, and the & 0xf drops sign extension, so byte -1 is
            // written "ff".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    public String decrypt(String strIn) throws Exception {
        // Takes two hex digits per byte; an odd last digit is ignored, and a pair that is not hex
        // throws NumberFormatException.
        byte[] in = new byte[strIn.length() / 2];
        for (int i = 0; i < in.length; i++) {
            in[i] = (byte) Integer.parseInt(strIn.substring(i * 2, i * 2 + 2), 16);
        }
        return new String(decryptCipher.doFinal(in), StandardCharsets.UTF_8);
    }
}
