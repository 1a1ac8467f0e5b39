/*
 * Message of type 204 that carries an int code and a text. write emits the base fields, then the
 * code by writeInt and the text by writeUTF, and readFrom reads them in the same order, so the two
 * methods must change together.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class CodedTextMessage extends BaseMessage implements HasCode {
	private int code;
	private String text;
	/**
	 * Static, so one value is shared by every instance: setTimestamp changes what getTimestamp
	 * returns for all of them.
	 */
	private static long timestamp = 0L;

	public CodedTextMessage() {
	}

	public CodedTextMessage(int code, String text) {
		this.code = code;
		this.text = text;
	}

	public static void setTimestamp(long value) {
		timestamp = value;
	}

	public final long getTimestamp() {
		return timestamp;
	}

	public final int getTypeId() {
		return 204;
	}

	public final int getCode() {
		return this.code;
	}

	public final void write(DataOutputStream stream) {
		try {
			super.write(stream);
			stream.writeInt(this.code);
			stream.writeUTF(this.text);
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	public final void readFrom(DataInputStream stream) throws IOException {
		super.readFrom(stream);
		this.code = stream.readInt();
		this.text = stream.readUTF();
	}

	// rethrows checked exceptions without declaring them
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast is erased, so the original throwable, checked or not, leaves write unchanged
		// even though write declares no exception.
		throw (T) thrown;
	}
}
