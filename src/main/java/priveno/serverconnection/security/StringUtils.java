/*
 * Static helpers for random IDs, SHA-256 hashing and conversion between byte arrays and lowercase
 * hex strings; the crypto managers use the hex conversion for keys and ciphertext.
 */
package priveno.serverconnection.security;

import java.security.MessageDigest;
import java.util.UUID;

public class StringUtils {

	/**
	 * Must hold at least 64 characters, because createRandomId_16_64 builds indices from 0 to 63.
	 */
	private static char[] idChars = "01234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0".toCharArray();
	private static char[] hexChars = "0123456789abcdef".toCharArray();

	public static String createRandomId_32_16() {
		// Yields 32 lowercase hex characters from a random UUID with its dashes removed.
		return String.valueOf(UUID.randomUUID()).replaceAll("-", "");
	}

	private static String createRandomId_16_64() {
		String id32 = createRandomId_32_16();
		char[] chars = id32.toCharArray();
		int ints[] = new int[chars.length];

		int i;
		for (i = 0; i < chars.length; i++) {
			// Maps each hex character to its value 0 to 15; for example, 'c' gives 99 - 87 = 12.
			int number = chars[i];
			if (number >= 'a') {
				number -= ('a' - 10);
			} else {
				number -= '0';
			}
			ints[i] = number;
		}

		StringBuilder builder = new StringBuilder();

		for (i = 0; i < chars.length / 2; i++) {
			// Adds nibble i to the top two bits of nibble i+16 times 16, giving 0 to 63; for
			// example, 5 and 14 give 5 + 3*16 = 53.
			int index = ints[i] + (ints[(chars.length / 2) + i] / 4) * 16;
			builder.append(idChars[index]);
		}

		return builder.toString();
	}

	public static String createRandomId_8_64() {
		return createRandomId_16_64().substring(0, 8);
	}

	public static String createHash(String input) throws Exception {
		MessageDigest digest = MessageDigest.getInstance("SHA-256");
		// Encodes the input with the platform default charset.
		byte[] hash = digest.digest(input.getBytes());
		return bytesToHexString(hash);
	}

	public static String bytesToHexString(byte[] input) {

		byte highNibble, lowNibble;

		StringBuilder builder = new StringBuilder();

		for (byte b : input) {
			// The mask after the shift removes sign extension, so byte -1 becomes "ff".
			highNibble = (byte) ((b >> 4) & 0xF);
			lowNibble = (byte) (b & 0xF);
			builder.append(hexChars[highNibble]);
			builder.append(hexChars[lowNibble]);
		}

		return builder.toString();
	}

	public static byte[] hexStringToBytes(String input) {

		char[] chars = input.toCharArray();
		// Odd-length input throws on the last pair, and characters outside 0-9a-f, uppercase
		// included, decode as 0.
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
