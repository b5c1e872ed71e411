/*
 * Wraps RSA with 1024-bit keys and PKCS#1 padding, and passes keys and ciphertext around as
 * lowercase hex strings. One side calls generateKeys and shares getPublicKey. The other side
 * passes that string to setPublicKey and encrypts with it, and the first side decrypts with its
 * private key.
 */
package priveno.serverconnection.security;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class AsymmetricCryptoManager {

	private final int keyLength;
	private PublicKey publicKey;
	private PrivateKey privateKey;
	private KeyPairGenerator generator;
	private Cipher cipher;

	public AsymmetricCryptoManager() throws Exception {
		keyLength = 1024;
		generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(keyLength);
		cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
	}

	public void generateKeys() {
		KeyPair pair = generator.generateKeyPair();
		privateKey = pair.getPrivate();
		publicKey = pair.getPublic();
	}

	/**
	 * Expects the hex of an X.509-encoded key, which is the form getPublicKey produces.
	 */
	public void setPublicKey(String key) throws Exception {
		X509EncodedKeySpec spec = new X509EncodedKeySpec(StringUtils.hexStringToBytes(key));
		KeyFactory kf = KeyFactory.getInstance("RSA");
		publicKey = kf.generatePublic(spec);
	}

	public String getPublicKey() {
		return StringUtils.bytesToHexString(publicKey.getEncoded());
	}

	/**
	 * Uses whichever public key was set last, generated or received; a 1024-bit key with PKCS#1
	 * padding limits input to 117 bytes of UTF-8.
	 */
	public String encrypt(String data) throws Exception {
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		return StringUtils.bytesToHexString(cipher.doFinal(data.getBytes("UTF-8")));
	}

	/**
	 * Works only after generateKeys, because setPublicKey never sets a private key.
	 */
	public String decrypt(String data) throws Exception {
		cipher.init(Cipher.DECRYPT_MODE, privateKey);
		return new String(cipher.doFinal(StringUtils.hexStringToBytes(data)), "UTF-8");
	}
}
