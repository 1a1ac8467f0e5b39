/*
 * Message of type 205 with four strings and an int mode. write emits the base fields, then the
 * four strings by writeUTF and the mode by writeInt, and readFrom reads them in the same order, so
 * both methods must change together. getName returns the first string.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class MultiFieldMessage extends BaseMessage implements HasName {
	private String firstText;
	private String secondText;
	private String thirdText;
	private String fourthText;
	private int mode;
	/**
	 * Static: setTimestamp sets one value for all instances, and getTimestamp on any instance
	 * returns it.
	 */
	private static long timestamp = 0L;

	/**
	 * Defaults are four empty strings and mode 1, so a new instance has no null string fields when
	 * it is written.
	 */
	public MultiFieldMessage() {
		this.firstText = "";
		this.secondText = "";
		this.thirdText = "";
		this.fourthText = "";
		this.mode = 1;
	}

	public MultiFieldMessage(String firstText, String secondText, String thirdText, String fourthText, int mode) {
		this.firstText = firstText;
		this.secondText = secondText;
		this.thirdText = thirdText;
		this.fourthText = fourthText;
		this.mode = mode;
	}

	public static void setTimestamp(long value) {
		timestamp = value;
	}

	public final long getTimestamp() {
		return timestamp;
	}

	public final int getTypeId() {
		return 205;
	}

	public final String getName() {
		return this.firstText;
	}

	public final void write(DataOutputStream stream) {
		try {
			super.write(stream);
			stream.writeUTF(this.firstText);
			stream.writeUTF(this.secondText);
			stream.writeUTF(this.thirdText);
			stream.writeUTF(this.fourthText);
			stream.writeInt(this.mode);
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	public final void readFrom(DataInputStream stream) throws IOException {
		super.readFrom(stream);
		this.firstText = stream.readUTF();
		this.secondText = stream.readUTF();
		this.thirdText = stream.readUTF();
		this.fourthText = stream.readUTF();
		this.mode = stream.readInt();
	}

	// rethrows checked exceptions without declaring them
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast is erased, so the original exception passes through unchanged; the
		// RuntimeException return type only lets callers write "throw rethrow(...)".
		throw (T) thrown;
	}
}
