package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * <p>Message exchanged between the server and the client.  Kind 1
 * carries eleven strings; kind 4 carries a code, a list of entries
 * and, without the access header, a short payload.</p>
 */
public class Message extends BaseMessage {
	private String clientType    = "";
	private String clientVersion = "";
	private String clientName    = "";
	private String clientKey     = "";
	private String encoding      = "";
	private String locale        = "";
	private String timezone      = "";
	private String osName        = "";
	private String osVersion     = "";
	private String javaVersion   = "";
	private String clientFlags   = "";

	/**
	 * Whether the message is preceded by the 17-byte
	 * <code>"COM.volano.Access"</code> header.
	 *
	 * @see #Message(byte)
	 */
	private boolean hasAccessHeader;

	/**
	 * Value shared by all messages.
	 *
	 * @see #setSequence(long)
	 */
	private static long sequence     = 0L;

	/** Sets {@link #sequence}. */
	public static void setSequence(long sequence) {
		Message.sequence = sequence;
	}

	/**
	 * Simple accessor for {@link #sequence}.
	 */
	public final long getTimestamp() {
		return sequence;
	}

	public Message() {
		hasAccessHeader = false;
	}

	/**
	 * Creates a message with the access header.
	 *
	 * @param dummyParameter unused; only selects this constructor
	 */
	public Message (byte dummyParameter) {
		hasAccessHeader = true;
	}

	/** @return 17 or 1 depending on whether {@link #hasAccessHeader} is true or not. */
	public int getTypeId() {
		return (hasAccessHeader ? 17 : 1);
	}

	public Message(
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
			  String clientFlags
	) {
		this.clientType    = clientType;
		this.clientVersion = clientVersion;
		this.clientName    = clientName;
		this.clientKey     = clientKey;
		this.encoding      = encoding;
		this.locale        = locale;
		this.timezone      = timezone;
		this.osName        = osName;
		this.osVersion     = osVersion;
		this.javaVersion   = javaVersion;
		this.clientFlags   = clientFlags;
	}

	public void write(DataOutputStream directOutputStream) {
		try {
			// Prepend the access header
			if (hasAccessHeader) {
				// 0x43 0x4F 0x4D 0x2E 0x76 0x6F 0x6C 0x61 0x6E 0x6F 0x2E 0x41 0x63 0x63 0x65 0x73 0x73
				directOutputStream.writeBytes("COM.volano.Access");
			}
			super.write(directOutputStream);
			switch (kind) {
				case 1:
					directOutputStream.writeUTF(clientType);
					directOutputStream.writeUTF(clientVersion);
					directOutputStream.writeUTF(clientName);
					directOutputStream.writeUTF(clientKey);
					directOutputStream.writeUTF(encoding);
					directOutputStream.writeUTF(locale);
					directOutputStream.writeUTF(timezone);
					directOutputStream.writeUTF(osName);
					directOutputStream.writeUTF(osVersion);
					directOutputStream.writeUTF(javaVersion);
					directOutputStream.writeUTF(clientFlags);
					break;
				case 4:
					directOutputStream.writeInt(code);
					directOutputStream.writeInt(entries.length);
					for (int i = 0; i<entries.length; ++i) {
						directOutputStream.writeUTF(entries[i]);
					}
					if (!hasAccessHeader) {
						directOutputStream.writeByte(payload.length);
						if (payload.length>0) {
							directOutputStream.write(payload);
						}
					}
					break;
			}
			return;
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	public void readFrom(DataInputStream directInputStream) throws IOException {
		if (hasAccessHeader) {
			// Discard the access header
			byte[] header = new byte[17];
			directInputStream.readFully(header);
		}
		super.readFrom(directInputStream);
		switch (kind) {
			case 1:
				clientType    = directInputStream.readUTF().trim();
				clientVersion = directInputStream.readUTF();
				clientName    = directInputStream.readUTF();
				clientKey     = directInputStream.readUTF();
				encoding      = directInputStream.readUTF();
				locale        = directInputStream.readUTF();
				timezone      = directInputStream.readUTF();
				osName        = directInputStream.readUTF();
				osVersion     = directInputStream.readUTF();
				javaVersion   = directInputStream.readUTF();
				clientFlags   = directInputStream.readUTF();
				break;
			case 4:
				code  = directInputStream.readInt();
				int length = directInputStream.readInt();
				entries = new String[length];
				for (int i = 0;i<entries.length;i++) {
					entries[i] = directInputStream.readUTF();
				}
				if (!hasAccessHeader) {
					length = directInputStream.readUnsignedByte();
					payload = new byte[length];
					if (length>0) {
						directInputStream.readFully(payload);
					}
				}
				break;
		}
	}

	/** Rethrows any throwable without declaring it. */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/** The code sent with the {@link #entries} and {@link #payload}. */
	int code;
	/** Strings sent with a kind 4 message. */
	String[] entries = new String[0];
	/** Bytes sent with a kind 4 message when there is no access header. */
	byte[] payload = new byte[0];
}
