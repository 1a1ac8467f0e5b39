/*
 * Message of type 102 that carries one string, either a throwable's toString or empty by default;
 * write appends it after the base fields and readFrom reads it back in the same order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ErrorMessage extends BaseMessage {
	/**
	 * The status-bar handler in this package reads it directly; the no-argument constructor sets
	 * it to empty.
	 */
	String message;

	public ErrorMessage() {
		this.message = "";
	}

	public ErrorMessage(Throwable e) {
		this.message = e.toString();
	}

	public final int getTypeId() {
		return 102;
	}

	public final void write(DataOutputStream stream) {
		try {
			super.write(stream);
			stream.writeUTF(this.message);
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	public final void readFrom(DataInputStream stream) throws IOException {
		super.readFrom(stream);
		this.message = stream.readUTF();
	}

	// rethrows checked exceptions without declaring them
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
