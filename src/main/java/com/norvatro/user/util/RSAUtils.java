/*
 * Reads the PEM public key from assets on every call and turns it into an RSA PublicKey. That key
 * encrypts text longer than one RSA block. loadPublicKeyFromAssets does the encryption and gets
 * the key from readKey; exceptions from readKey are caught there and give an empty result.
 */
package com.norvatro.user.util;

import android.util.Base64;

import com.norvatro.user.MyApp;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts request payloads with the public key shipped in assets/rsa_public_key.pem.
 */
public class RSAUtils {
    private static final String KEY_FILE = "rsa_public_key.pem";
    private static final int BLOCK = 117;

    /**
     * Encrypts the UTF-8 bytes of the text in 117-byte blocks (RSA/ECB/PKCS1Padding) and returns
     * the joined cipher blocks as Base64. Any failure gives "".
     */
    public static String loadPublicKeyFromAssets(String plain) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, readKey());
            byte[] data = plain.getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Empty text runs no blocks and also encodes to an empty string.
            for (int i = 0; i < data.length; i += BLOCK) {
                // Each doFinal gets at most BLOCK bytes, since PKCS1 padding limits the input to
                // one RSA operation. A 300-byte text gives blocks of 117, 117 and 66, and each
                // block adds one key-sized cipher block to the output.
                out.write(cipher.doFinal(data, i, Math.min(BLOCK, data.length - i)));
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtils.e("RSA encryption failed: " + e);
            return "";
        }
    }

    private static PublicKey readKey() throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = MyApp.getAppContext().getAssets().open(KEY_FILE)) {
            byte[] b = new byte[1024];
            int n;
            while ((n = in.read(b)) != -1) {
                buf.write(b, 0, n);
            }
        }
        // Strips the BEGIN and END armour lines and all whitespace, leaving only the Base64 body.
        String pem = new String(buf.toByteArray(), StandardCharsets.US_ASCII)
                .replaceAll("-----[A-Z ]+-----", "")
                .replaceAll("\\s", "");
        byte[] der = Base64.decode(pem, Base64.DEFAULT);
        // X509EncodedKeySpec expects SubjectPublicKeyInfo, so the file must hold a "PUBLIC KEY"
        // block, not a PKCS#1 "RSA PUBLIC KEY" one.
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
    }
}
