/*
 * Encrypts strings with AES in CBC mode with PKCS5 padding and decrypts byte arrays back, using a
 * key string fetched from CPSCommon_JNI on every call. It also converts byte arrays to and from
 * signed hexadecimal text. Cipher failures are printed and returned as null rather than thrown.
 */
package kr.norsavex.peraswipe.common;

import java.math.BigInteger;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {

    final String seed = "CPSCommon_Crypto";

    public AesCrypto(){

    }

    /**
     * Passes a non-null IV text, so encryptAes takes its explicit-IV branch. encryptBytes passes
     * the same text, so both directions use the same IV.
     */
    public byte[] encryptString(String val) {

        String aesKey = CPSCommon_JNI.getInstance().getAesKey();

        return encryptAes(aesKey, val, "");
    }

    /**
     * BigInteger reads the array as a signed two's-complement number, so leading 0x00 bytes vanish
     * from the text, and a first byte with its top bit set gives text starting with '-'. Example:
     * {0x00, 0x1f} gives "1f".
     */
    public String toHexString(byte [] array) {
        return new BigInteger(array).toString(16);
    }

    // decrypts with the native AES key
    public byte[] encryptBytes(byte [] bval){
        String aesKey = CPSCommon_JNI.getInstance().getAesKey();

        return decryptAes(aesKey, bval, "");
    }

    public byte[] fromHexString(String strVal){
        // Empty or non-hex text throws NumberFormatException, and nothing here catches it.
        byte[] signed = new BigInteger(strVal, 16).toByteArray();
        // The signed hex text drops the cipher text's leading 0x00 bytes (0xff of a negative
        // value): sign-extend them back to the AES block length.
        byte[] bytes = new byte[(signed.length + 15) / 16 * 16];
        // Example: "1f" parses to the single byte {0x1f}, so the length rounds up to 16 and 15
        // zero bytes end up in front of it. A 17-byte value rounds up to 32.
        Arrays.fill(bytes, signed[0] < 0 ? (byte) 0xff : 0);
        System.arraycopy(signed, 0, bytes, bytes.length - signed.length, signed.length);
        return bytes;
    }

    // hex text of the bytes, the same form as toHexString
    public String fromHexString(byte[] bytes) {
        return toHexString(bytes);
    }

    private byte[] encryptAes(String aesKey, String val, String iv) {
        byte[] encryptedVal = null;
        Cipher encCipher = null;
        try {
            // The key's UTF-8 bytes are cut or zero-padded to exactly 16, so AES-128 is always
            // used and only the first 16 key bytes count.
            byte[] aeskey_ = Arrays.copyOf(aesKey.getBytes("UTF-8"), 16);
            byte[] value = val.getBytes("UTF-8");
            if (iv != null) {
                byte[] e_iv = Arrays.copyOf(iv.getBytes("UTF-8"), 16);
                encCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                IvParameterSpec ivSpec = new IvParameterSpec(e_iv);
                SecretKeySpec keyspec = new SecretKeySpec(aeskey_, "AES");
                encCipher.init(Cipher.ENCRYPT_MODE, keyspec, ivSpec);
                encryptedVal = encCipher.doFinal(value);
            } else {
                encCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                SecretKeySpec keyspec = new SecretKeySpec(aeskey_, "AES");
                encCipher.init(Cipher.ENCRYPT_MODE, keyspec);
                encryptedVal = encCipher.doFinal(value);
            }
        } catch (Exception e) {
            // Any failure, such as an unusable key or IV, is only printed, and the method returns
            // null.
            e.printStackTrace();
        }
        return encryptedVal;
    }

    private byte[] decryptAes(String aesKey, byte[] bval, String iv) {
        byte[] decypytedVal = null;
        Cipher deCipher = null;
        try {
            byte[] aeskey_ = Arrays.copyOf(aesKey.getBytes("UTF-8"), 16);
            if (iv != null) {
                byte[] e_iv = Arrays.copyOf(iv.getBytes("UTF-8"), 16);
                deCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                IvParameterSpec ivSpec = new IvParameterSpec(e_iv);
                SecretKeySpec keyspec = new SecretKeySpec(aeskey_, "AES");
                deCipher.init(Cipher.DECRYPT_MODE, keyspec, ivSpec);
                // doFinal throws when the padding check fails or the input length is not a
                // multiple of 16, and the caught exception yields null.
                decypytedVal = deCipher.doFinal(bval);
            } else {
                deCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                SecretKeySpec keyspec = new SecretKeySpec(aeskey_, "AES");
                deCipher.init(Cipher.DECRYPT_MODE, keyspec);
                decypytedVal = deCipher.doFinal(bval);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decypytedVal;
    }


}
