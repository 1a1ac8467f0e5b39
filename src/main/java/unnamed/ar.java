package unnamed;

import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;

/**
 * DSA implementation of {@link Signer}.  Loaded by name from
 * {@link Signer#getInstance}.
 *
 * @see Signer
 */
public class ar extends Signer {
	private PrivateKey privateKey = null;

	/**
	 * Generates the private key once, from a {@link FixedSecureRandom}.
	 *
	 * @see unnamed.Signer#init
	 */
	public final synchronized void init() {
		if (privateKey == null) {
			try {
				KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("DSA");
				keyPairGenerator.initialize(512, new FixedSecureRandom());
				privateKey = keyPairGenerator.generateKeyPair().getPrivate();
			} catch (NoSuchAlgorithmException exception) {
				System.err.println(exception);
			}
		}
	}

	/**
	 * Signs the data with the private key, or returns an empty array if
	 * there is no key or signing fails.
	 *
	 * @see unnamed.Signer#sign
	 */
	public final byte[] sign(byte[] data) {
		byte[] signature = new byte[0];
		if (privateKey != null) {
			try {
				Signature dsaSignature = Signature.getInstance("DSA");
				dsaSignature.initSign(privateKey);
				dsaSignature.update(data);
				signature = dsaSignature.sign();
			} catch (Exception exception) {
				System.err.println(exception);
			}
		}
		return signature;
	}
}
