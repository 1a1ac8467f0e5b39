package unnamed;

import java.security.SecureRandom;

/**
 * <p>Deterministic "random" generator used by
 * {@link unnamed.ar#init}, so that the same key pair is
 * produced every time.  All output is taken from a fixed
 * pool of bytes; seeding is ignored.</p>
 *
 * @see java.security.SecureRandom
 */
public final class FixedSecureRandom extends SecureRandom {
	/** Fixed seed bytes from which the key pair is derived (placeholder values). */
	private static byte[] pool = new byte[100];
	private static int position = 0;

	/**
	 * Seeds itself with twenty bytes from <code>pool</code>.
	 */
	public FixedSecureRandom() {
		super(fill(new byte[20]));
	}

	/**
	 * Fills the array with bytes from {@link #pool}, taking every
	 * third byte and wrapping around at the end of the pool.
	 *
	 * @param seed an array of bytes to be filled from {@link #pool}.
	 * @return <code>seed</code> all filled with bytes from the {@link #pool} array.
	 */
	private static byte[] fill(byte[] seed) {
		for (int i = 0; i < seed.length; ++i) {
			seed[i] = pool[position % pool.length];
			position += 3;
		}
		return seed;
	}

	/**
	 * Entirely ignores the byte array passed to it.
	 *
	 * @param seed ignored
	 * @see #setSeed(long)
	 */
	public final void setSeed(byte[] seed) {
	}

	/**
	 * Doesn't use the long value that it is passed.
	 *
	 * @param seed ignored
	 * @see #setSeed(byte[])
	 */
	public final void setSeed(long seed) {
	}

	/**
	 * @param seed an array of bytes to be filled with 'random' bytes.
	 * @see #fill(byte[])
	 */
	public final synchronized void nextBytes(byte[] seed) {
		FixedSecureRandom.fill(seed);
	}
}
