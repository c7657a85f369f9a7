/*
 * Derives a challenge string with PBKDF2 using HMAC-SHA256. generateChallenge builds the salt as
 * the SHA-256 hash of the aaid and shared-secret bytes followed by the Base64url-decoded salt
 * argument. It uses the decimal text of key as the password and returns the derived bytes as
 * unpadded, unwrapped URL-safe Base64. getHmacSHA256 turns the password into a keyed Mac, and
 * pbkdf2 runs the block and iteration loops with it.
 */
package com.dorrotro.android.client.utils;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.PBEKeySpec;

public class PBKDF2Helper
{
    private static byte [] pbkdf2(Mac mac,byte [] salt,int iterations,int bytes) throws ShortBufferException
    {
        byte [] block = new byte[bytes];
        byte [] T_i = new byte[mac.getMacLength()];
        byte [] U = new byte[mac.getMacLength()];
        byte [] int_i=new byte[4];
        // l is the number of MAC-sized blocks, rounded up, and r is the number of bytes taken from
        // the last one; for example, 40 bytes with a 32-byte MAC give l = 2 and r = 8.
        int l = (bytes+mac.getMacLength()-1)/mac.getMacLength();
        int r = bytes-(l-1)*mac.getMacLength();

        for (int i=1;i<=l;i++){
            // The same Mac is reused: each doFinal resets it, so every update starts a fresh HMAC
            // under the same key.
            mac.update(salt);
            //U
            int_i[0]=(byte)((i >> 24) & 0xFF);
            int_i[1]=(byte)((i >> 16) & 0xFF);
            int_i[2]=(byte)((i >> 8) & 0xFF);
            int_i[3]=(byte)(i & 0xFF);
            mac .update(int_i);
            mac.doFinal(U,0);
            System.arraycopy(U,0,T_i,0,mac.getMacLength());

            // With iterations of 1 or less, the block is just the first U.
            for (int j=2;j<=iterations;j++){

                mac.update(U);
                mac.doFinal(U,0);

                //T_i
                for (int k=0;k<mac.getMacLength();k++){
                    T_i[k]^=U[k];
                }
            }
            // Every block is copied whole except the last, which is cut to r bytes.
            System.arraycopy(T_i,0,block,(i-1)*mac.getMacLength(),(i==l?r:mac.getMacLength()));
        }

        return block;
    }

    public static String generateChallenge(long key, String aaid, String sharedSecret, String salt, int iterations, int bytes)
    {
        String iv = aaid + sharedSecret;

        byte[] salt_64 = Base64.decode(salt, Base64.URL_SAFE | Base64.NO_PADDING);
        byte[] key_salt = new byte[iv.getBytes().length + salt_64.length];

        System.arraycopy(iv.getBytes(), 0, key_salt, 0, iv.getBytes().length);
        System.arraycopy(salt_64, 0, key_salt, iv.getBytes().length, salt_64.length);

        try {
            MessageDigest mDigest = MessageDigest.getInstance("SHA-256");
            byte[] hash_key_salt = mDigest.digest(key_salt);

            // PBEKeySpec takes the key length in bits, so bytes is treated as bits and divided by
            // 8 below: 256 yields 32 output bytes, and a value that is not a multiple of 8 is
            // rounded down. PBEKeySpec rejects a non-positive iteration count or length with
            // IllegalArgumentException.
            PBEKeySpec keySpec = new PBEKeySpec(String.valueOf(key).toCharArray(), hash_key_salt, iterations, bytes);

            Mac hmac = getHmacSHA256(keySpec, "HmacSHA256");
            byte[] encryptedData = pbkdf2(hmac, keySpec.getSalt(), keySpec.getIterationCount(), keySpec.getKeyLength()/8);

            return Base64.encodeToString(encryptedData, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        }
        catch (NoSuchAlgorithmException | ShortBufferException | InvalidKeyException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static Mac getHmacSHA256(PBEKeySpec keySpec,String algorithm) throws InvalidKeyException, NoSuchAlgorithmException
    {
        Mac mac = Mac.getInstance(algorithm);

        CharBuffer cb = CharBuffer.wrap(keySpec.getPassword());
        ByteBuffer bb = StandardCharsets.UTF_8.encode(cb);

        // Raw key bytes from the UTF-8 encoded password
        byte [] keyBytes = new byte[bb.limit()];
        // The buffer's backing array can be longer than its content, so exactly limit() bytes are
        // copied, starting from position 0.
        int j = bb.limit();
        bb.get(keyBytes, 0,j);

        // Minimal RAW key, so Mac.init accepts the password bytes as they are. equals and hashCode
        // both use the key bytes and the algorithm name, ignoring case.
        SecretKey key = new SecretKey() {
            @Override
            public boolean equals(Object obj)
            {
                if (this == obj) {
                    return true;
                }

                if (getClass() != obj.getClass()) {
                    return false;
                }

                SecretKey sk = (SecretKey) obj;

                return (mac.getAlgorithm().equalsIgnoreCase(sk.getAlgorithm()) && Arrays.equals(keyBytes, sk.getEncoded()));
            }

            @Override
            public String getAlgorithm()
            {
                return mac.getAlgorithm();
            }

            @Override
            public byte[] getEncoded()
            {
                return keyBytes;
            }

            @Override
            public String getFormat()
            {
                return "RAW";
            }

            @Override
            public int hashCode()
            {
                int result = Arrays.hashCode(keyBytes);

                result = result * 41;
                result = result + mac.getAlgorithm().toLowerCase(Locale.ENGLISH).hashCode();

                return result;
            }
        };

        mac.init(key);

        return mac;
    }

}
