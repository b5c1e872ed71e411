/*
 * Runs AES in ECB mode with PKCS#5 padding, taking and returning keys and ciphertext as hex
 * strings. encrypt and decrypt are synchronized because both re-initialise the one shared Cipher.
 */
package priveno.serverconnection.security;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SymmetricCryptoManager {

	private Cipher cipher;
	private SecretKeySpec secretKey;

	public SymmetricCryptoManager() throws Exception {
		cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
	}

	public void generateKey() {
		// A UUID's 32 hex characters decode to 16 bytes, which makes an AES-128 key.
		setKey(StringUtils.createRandomId_32_16());
	}

	public void setKey(String key) {
		// Key length comes from the hex length, and cipher.init rejects anything that is not 16,
		// 24 or 32 bytes.
		secretKey = new SecretKeySpec(StringUtils.hexStringToBytes(key), "AES");
	}

	public String getKey() {
		return StringUtils.bytesToHexString(secretKey.getEncoded());
	}

	public synchronized String encrypt(String data) throws Exception {
		cipher.init(Cipher.ENCRYPT_MODE, secretKey);
		byte bytes[] = cipher.doFinal(data.getBytes("UTF-8"));
		return StringUtils.bytesToHexString(bytes);
	}

	public synchronized String decrypt(String data) throws Exception {
		cipher.init(Cipher.DECRYPT_MODE, secretKey);
		byte bytes[] = cipher.doFinal(StringUtils.hexStringToBytes(data));
		return new String(bytes, "UTF-8");
	}

}
