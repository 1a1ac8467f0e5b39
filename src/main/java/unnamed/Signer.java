package unnamed;

/**
 * <p>Signature support whose real implementation is loaded by name, so
 * that the rest of the application does not depend on the security
 * classes.  This class itself signs nothing.</p>
 *
 * @see unnamed.ar
 */
public class Signer {
	/** The current singleton instance of this class. */
	private static Signer instance = null;

	/**
	 * Returns the shared instance.  The classes named in
	 * {@link #providerClasses} are loaded first, then the
	 * implementation class {@code ar}; if that fails, a plain
	 * {@code Signer} is used.
	 *
	 * @see #sign
	 */
	public static synchronized Signer getInstance() {
		if (instance == null) {
			try {
				for (int i = 0; i < providerClasses.length; ++i) {
					Class.forName(providerClasses[i]);
				}
				instance = (Signer) Class.forName("ar").newInstance();
			} catch (ClassNotFoundException exception) {
			} catch (Exception exception) {
				System.err.println(exception);
			} finally {
				if (instance == null) {
					instance = new Signer();
				}
			}
		}
		return instance;
	}

	/**
	 * Names of classes that are loaded before the signature class
	 * is instantiated.
	 */
	private static String[] providerClasses = {"java.security.SecureRandom"};

	/** Does nothing here; implementations prepare their keys. */
	public void init() {}

	/**
	 * Default implementation which signs nothing.
	 *
	 * @param unsignedData A message to be signed.
	 * @return An empty array of bytes.
	 * @see unnamed.ar
	 */
	public byte[] sign(byte[] unsignedData) {
		return new byte[0];
	}
}
