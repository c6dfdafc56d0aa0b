/*
 * Encrypts strings with RSA through the BouncyCastle provider and returns the ciphertext as
 * lowercase hex. A static initializer creates a 1024-bit key pair when the class loads and keeps
 * only its public half in a shared static field. setPublicKey can replace that key with a Base64
 * X.509 key, and every later encryptToString call uses whichever key was set last.
 */
package com.quanorio.xianyou.buyer.util;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Base64;

public class RSAUtil {

    private static final String charSet = "UTF-8";

    // 声明加密用的provider
    public static final Provider pro = new BouncyCastleProvider();
    // 默认的加密根据
    private static PublicKey publicKey = null;
    private static String seedKey = "random";

    // 初始化
    static {
        // If key generation throws, the RuntimeException escapes class initialization, so the
        // first use of the class fails with ExceptionInInitializerError.
        try{
            KeyPairGenerator keyGen = KeyPairGenerator.getInstance( "RSA", pro );
            SecureRandom random = new SecureRandom( seedKey.getBytes() );
            keyGen.initialize(1024, random);
            KeyPair keyPair = keyGen.generateKeyPair();
            publicKey = keyPair.getPublic();
        }catch(Exception e){
            throw new RuntimeException( "\u9422\u71b8\u579a\u7035\u55db\u631c\u7035\u7470\u3051\u7490\u00a5" );
        }
    }

    /**
     * 使用默认的Seed生成秘钥,反馈加密串hex字符串
     * @param content
     * @return
     */
    public static String encryptToString( String content ) throws Exception{
        // Encrypts the UTF-8 bytes of content and hex-encodes the result, so each ciphertext byte
        // becomes two characters.
        return bytesToHexString( encrypt( content ) );
    }

    /**
     * 重新设置公钥
     * @param pemString
     * @throws Exception
     */
    public static void setPublicKey(String pemString) throws Exception {
        // Replaces the key for every caller in the process; if decoding or key parsing throws, the
        // previous key stays in place.
        publicKey = getPublicRSAKey(pemString);
    }

    /**
     * 根据公钥字符串得到公钥对象
     * @param modulusPublicKeyBase64
     * @return
     * @throws Exception
     */
    private static PublicKey getPublicRSAKey(String modulusPublicKeyBase64) throws Exception{
        byte[] enCodeFormat = Base64.decode(modulusPublicKeyBase64);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(enCodeFormat);
        KeyFactory factory = KeyFactory.getInstance("RSA", pro);
        PublicKey pubKey = factory.generatePublic(keySpec);
        return pubKey;
    }

    /**
     * 把byte转化为字符串
     * @param bArray
     * @return
     */
    private static String bytesToHexString( byte[] bArray ){

        StringBuilder stringBuffer = new StringBuilder( bArray.length * 2 );
        for(byte b : bArray ){
            // Masking with 0xFF turns a negative byte into 0–255 before formatting, so byte -1
            // becomes 255 and prints "ff", and %02x pads 10 to "0a".
            stringBuffer.append(
                    String.format(
                            "%02x",
                            new Integer( b & 0xFF )
                    )
            );
        }
        return stringBuffer.toString();
    }


    /**
     * 根据公钥加密字符串
     *
     * @param content
     * @return
     */
    private static byte[] encrypt(String content) throws Exception{
        long start = System.currentTimeMillis();
        Cipher cp = Cipher.getInstance("RSA",pro);
        // Uses the key currently held in the static field, either the one made at class load or
        // the one from the last setPublicKey call.
        cp.init(Cipher.ENCRYPT_MODE, publicKey );

        byte[] decryptString = cp.doFinal(content.getBytes(charSet));
        // The elapsed milliseconds are printed to standard output on every call.
        long end = System.currentTimeMillis();
        System.out.println("encrypt use time " + (end - start));
        return decryptString;
    }
}
