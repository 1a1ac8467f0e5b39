/*
 * Adds fields to the kind-based format of Message, placed after everything Message reads or
 * writes. Both write and readFrom call the superclass first and then switch on the inherited kind.
 * Kind 1 adds four booleans and four UTF strings, kind 4 adds one string, and any other kind adds
 * nothing. The two switches must keep the same order and types, or every later read would be
 * misaligned. write passes any exception through rethrow, so an IOException escapes without being
 * declared.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Message of type 202 which adds flags and strings to kind 1 and
 * one extra string to kind 4 of a {@link Message}.
 */
public final class ExtendedMessage extends Message {
	/**
	 * These are the kind 1 fields. The strings default to empty so that writeUTF does not meet
	 * null on a message built with the no-argument constructor.
	 */
	private boolean requireLogin;
	private boolean useEncryption;
	private boolean useCompression;
	private String userName     = "";
	private String password     = "";
	private String confirmation = "";
	private boolean useSsl;
	private String extraInfo    = "";
	/**
	 * This field is carried only by kind 4. Neither constructor sets it, so it gets a value from
	 * readFrom or from direct assignment within the package.
	 */
	String extra = "";

	/** Trivial conventional constructor */
	public ExtendedMessage() {
	}

	/**
	 * Creates a message with all kind 1 values set; the first eleven
	 * strings are passed to {@link Message}.
	 */
	public ExtendedMessage(
			  String clientType,
			  String clientVersion,
			  String clientName,
			  String clientKey,
			  String encoding,
			  String locale,
			  String timezone,
			  String osName,
			  String osVersion,
			  String javaVersion,
			  String clientFlags,
			  boolean requireLogin,
			  boolean useEncryption,
			  boolean useCompression,
			  String userName,
			  String password,
			  String confirmation,
			  boolean useSsl,
			  String extraInfo
	) {
		super(
				clientType,
				clientVersion,
				clientName,
				clientKey,
				encoding,
				locale,
				timezone,
				osName,
				osVersion,
				javaVersion,
				clientFlags
		);
		this.requireLogin   = requireLogin;
		this.useEncryption  = useEncryption;
		this.useCompression = useCompression;
		this.userName       = userName;
		this.password       = password;
		this.confirmation   = confirmation;
		this.useSsl         = useSsl;
		this.extraInfo      = extraInfo;
	}

	/* (non-Javadoc)
	 * @see BaseMessage#getTypeId
	 */
	public final int getTypeId() {
		return 202;
	}

	/* (non-Javadoc)
	 * @see Message#write
	 */
	public final void write(DataOutputStream out) {
		try {
			super.write(out);
			// kind is checked after super.write, so Message has already written its own kind 1 or
			// kind 4 data before these fields.
			switch (super.kind) {
				case 1:
					out.writeBoolean(requireLogin);
					out.writeBoolean(useEncryption);
					out.writeBoolean(useCompression);
					out.writeUTF(userName);
					out.writeUTF(password);
					out.writeUTF(confirmation);
					out.writeBoolean(useSsl);
					out.writeUTF(extraInfo);
					break;
				// For kind 4 this string follows Message's code, entries and payload.
				case 4:
					out.writeUTF(extra);
					break;
				default:
					break;
			}
			return;
		} catch (Throwable throwable) {
			// The unchecked cast lets the original exception, such as an IOException from
			// writeUTF, reach the caller unchanged. The RuntimeException return type only lets the
			// throw compile.
			throw rethrow(throwable);
		}
	}

	/* (non-Javadoc)
	 * @see Message#readFrom
	 */
	public final void readFrom(DataInputStream in) throws IOException {
		super.readFrom(in);
		// This switch mirrors the one in write field for field. Reading a boolean where a string
		// was written would shift every later read.
		switch (super.kind) {
			case 1:
				requireLogin   = in.readBoolean();
				useEncryption  = in.readBoolean();
				useCompression = in.readBoolean();
				userName       = in.readUTF();
				password       = in.readUTF();
				confirmation   = in.readUTF();
				useSsl         = in.readBoolean();
				extraInfo      = in.readUTF();
				break;
			case 4:
				extra = in.readUTF();
				break;
			default:
				break;
		}
	}

	/** Rethrows any throwable without declaring it. */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
