/*
 * Checks RSAUtil's public-key encryption. A fresh key pair's public half is given to RSAUtil as
 * Base64. The hex text it returns is turned back into bytes and opened with the private half.
 */
package com.quanorio.xianyou.buyer.util;

import static org.junit.Assert.assertEquals;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import javax.crypto.Cipher;

import org.junit.Test;

public class RSAUtilTest {

    @Test
    public void encryptsWithTheKeyItIsGivenToHexThatThePrivateKeyOpens() throws Exception {
        // Both the key generator and the decrypting cipher use RSAUtil.pro as their provider, so
        // the padding the cipher assumes matches the one RSAUtil uses.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", RSAUtil.pro);
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        RSAUtil.setPublicKey(Base64.getEncoder().encodeToString(pair.getPublic().getEncoded()));

        String hex = RSAUtil.encryptToString("s3cret-密码");

        Cipher cipher = Cipher.getInstance("RSA", RSAUtil.pro);
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        // Each pair of hex digits becomes one byte, so the byte array is half the length of the
        // hex string.
        byte[] sealed = new byte[hex.length() / 2];
        for (int i = 0; i < sealed.length; i++) {
            sealed[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        // The plaintext includes non-ASCII characters, which checks that the UTF-8 bytes survive
        // encryption and decryption intact.
        assertEquals("s3cret-密码", new String(cipher.doFinal(sealed), "UTF-8"));
    }
}
