package app.crypto;

import android.util.Base64;
import android.util.Log;

import app.util.ApexLogger;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Handles AES encryption/decryption using the CBC + PKCS7Padding mode.
 * The initialization vector is 16 zero bytes, and the key is the UTF-8 byte array of secretKey.
 */

public class AesCrypto {
	/**
	 * Encrypt and decrypt share these 16 bytes, one AES block, and both sides must use the same
	 * IV.
	 */
	public static byte[] IV_BYTES = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

	/**
	* Encrypts a String with AES and returns the result Base64-encoded.
	* param str - the text to encrypt.
	*
	* param secretKey - the secret key to use in encrypting the text.
	* result - the encrypted string.
	*/
	public static String encrypt(String secretKey, String str) throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
		final long encodeStartTime = System.nanoTime();
		int strLength = 0;
		if (ApexLogger.traceEnabled) {
			Log.d("AES128Encrypt", "strLength:" + (null != str ? str.length() : 0) + ", ");
		}
		// Null input returns an empty string here, while decrypt returns null for null.
		String encodedString = "";
		if (null != str) {
			strLength = str.length();
			// UTF-8 on both sides: decrypt decodes the plaintext with the same charset.
			byte[] toEncryptBytes = str.getBytes("UTF-8");
			AlgorithmParameterSpec ivSpec = new IvParameterSpec(IV_BYTES);
			// The key must be 16, 24 or 32 UTF-8 bytes, or init throws InvalidKeyException.
			// Non-ASCII characters count as more than one byte.
			SecretKeySpec newKey = new SecretKeySpec(secretKey.getBytes("UTF-8"), "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
			cipher.init(Cipher.ENCRYPT_MODE, newKey, ivSpec);
			if (ApexLogger.traceEnabled) {
				Log.d("AES128Encrypt", "result:" + cipher.doFinal(toEncryptBytes) + ", \n-- return:"
					+ Base64.encodeToString(cipher.doFinal(toEncryptBytes), Base64.DEFAULT));
			}

			// Base64.DEFAULT inserts line breaks every 76 characters and ends with a newline.
			// decrypt's DEFAULT decode accepts that form.
			encodedString = Base64.encodeToString(cipher.doFinal(toEncryptBytes), Base64.DEFAULT);
		}

		// Timing and output are logged only while tracing is on.
		if (ApexLogger.traceEnabled) {
			long diffTime = System.nanoTime() - encodeStartTime;
			ApexLogger.logCloud("AES_Encode: encodedString=" + encodedString);
			ApexLogger.logCloud("AES_Encode: strLength=" + strLength + " -> consumed=" + diffTime / 1000000.0 + " ms");
		}
		return encodedString;
	}

	/**
	* Decrypts a Base64-encoded, AES-encrypted String.
	* param str - the text to decrypt.
	* param secretKey - the secret key to use in decrypting the text.
	* result - the decrypted text
	*/
	public static String decrypt(String secretKey, String str) throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
		final long decodeStartTime = System.nanoTime();
		String decodedString = null;
		int strLength = 0;
		if (null != str) {
			strLength = str.length();
			// Malformed Base64 throws IllegalArgumentException. A wrong key or damaged data
			// usually fails in doFinal with BadPaddingException.
			byte[] toDecryptBytes = Base64.decode(str, Base64.DEFAULT);
			AlgorithmParameterSpec ivSpec = new IvParameterSpec(IV_BYTES);
			SecretKeySpec newKey = new SecretKeySpec(secretKey.getBytes("UTF-8"), "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
			cipher.init(Cipher.DECRYPT_MODE, newKey, ivSpec);
			decodedString = new String(cipher.doFinal(toDecryptBytes), "UTF-8");
		}

		if (ApexLogger.traceEnabled) {
			long diffTime = System.nanoTime() - decodeStartTime;
			ApexLogger.logCloud("AES_Decode: str=" + str);
			ApexLogger.logCloud("AES_Decode: strLength=" + strLength + " -> consumed=" + diffTime / 1000000.0 + " ms");
		}
		return decodedString;
	}

}
