package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Message of type 213 carrying four strings after the common
 * {@link BaseMessage} header.
 *
 * @see BaseMessage#getTypeId()
 */
public final class ConnectionInfo extends BaseMessage implements HasName {
	private String host     = "";
	private String username = "";
	private String password = "";
	private String database = "";

	/**
	 * @return {@link #host}
	 */
	public final String getName() {
		return host;
	}

	/**
	 * @see BaseMessage#getTypeId
	 */
	public final int getTypeId() {
		return 213;
	}

	/**
	 * @param directOutputStream An output stream of any sort.
	 */
	public final void write(DataOutputStream directOutputStream) {
		try {
			super.write(directOutputStream);
			directOutputStream.writeUTF(host);
			directOutputStream.writeUTF(username);
			directOutputStream.writeUTF(password);
			directOutputStream.writeUTF(database);
			return;
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	/**
	 * @param directInputStream An input stream of any sort.
	 * @throws IOException Thrown by <code>directInputStream</code>.
	 */
	public final void readFrom(DataInputStream directInputStream) throws IOException {
		super.readFrom(directInputStream);
		host     = directInputStream.readUTF();
		username = directInputStream.readUTF();
		password = directInputStream.readUTF();
		database = directInputStream.readUTF();
	}

	/** Rethrows any throwable without declaring it. */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
