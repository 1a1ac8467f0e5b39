package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Message of type 215 carrying a name and a value, written in that order after the base fields.
 * getName returns the name.
 */
public final class NamedMessage extends BaseMessage implements HasName {
	private String name;
	String value;
	/**
	 * Static, so all instances share one timestamp, set through setTimestamp.
	 */
	private static long timestamp = 0L;

	public NamedMessage() {
	}

	public NamedMessage(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public static void setTimestamp(long value) {
		timestamp = value;
	}

	public final long getTimestamp() {
		return timestamp;
	}

	public final int getTypeId() {
		return 215;
	}

	public final String getName() {
		return this.name;
	}

	public final void write(DataOutputStream stream) {
		try {
			super.write(stream);
			stream.writeUTF(this.name);
			stream.writeUTF(this.value);
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * Reads name then value, mirroring write. Both sides must change together.
	 */
	public final void readFrom(DataInputStream stream) throws IOException {
		super.readFrom(stream);
		this.name = stream.readUTF();
		this.value = stream.readUTF();
	}

	// rethrows checked exceptions without declaring them
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
