/*
 * Process-wide AES helper kept in static fields. init builds an ECB/PKCS#5 cipher and a key from a
 * hex string, and after that encrypt and decrypt turn strings into hex ciphertext and back. The
 * hex conversion matches StringUtils, but text is encoded with the platform default charset rather
 * than UTF-8.
 */
package priveno.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptoManager {

	private static Cipher cipher;
	private static SecretKeySpec secretKey;
	private static char[] hexChars = "0123456789abcdef".toCharArray();

	/**
	 * Must run before encrypt or decrypt. A failure is only printed, so it shows up later when
	 * those calls find the cipher or key unset.
	 */
	public static void init(String key) {
		try {
			cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			// The hex key must decode to 16, 24 or 32 bytes for cipher.init to accept it; 32 hex
			// characters give 16 bytes.
			secretKey = new SecretKeySpec(hexStringToBytes(key), "AES");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String encrypt(String data) throws Exception {
		cipher.init(Cipher.ENCRYPT_MODE, secretKey);
		// Encodes with the platform default charset, so decrypt must run on a platform with the
		// same default to get back the same text.
		byte bytes[] = cipher.doFinal(data.getBytes());
		return bytesToHexString(bytes);
	}

	public static String decrypt(String data) throws Exception {
		cipher.init(Cipher.DECRYPT_MODE, secretKey);
		byte bytes[] = cipher.doFinal(hexStringToBytes(data));
		return new String(bytes);
	}

	private static String bytesToHexString(byte[] input) {

		byte highNibble, lowNibble;

		StringBuilder builder = new StringBuilder();

		for (byte b : input) {
			highNibble = (byte) ((b >> 4) & 0xF);
			lowNibble = (byte) (b & 0xF);
			builder.append(hexChars[highNibble]);
			builder.append(hexChars[lowNibble]);
		}

		return builder.toString();
	}

	/**
	 * Decodes as StringUtils does: two characters per byte, with unknown characters read as 0 and
	 * odd-length input throwing.
	 */
	private static byte[] hexStringToBytes(String input) {

		char[] chars = input.toCharArray();
		byte output[] = new byte[chars.length / 2];
		byte highNibble, lowNibble;

		for (int i = 0; i < chars.length; i += 2) {

			highNibble = lowNibble = 0;

			for (byte j = 0; j < hexChars.length; j++) {
				if (chars[i] == hexChars[j]) {
					highNibble = j;
				}
			}

			for (byte j = 0; j < hexChars.length; j++) {
				if (chars[i + 1] == hexChars[j]) {
					lowNibble = j;
				}
			}

			output[i / 2] = (byte) ((highNibble << 4) | lowNibble);
		}

		return output;
	}
}
