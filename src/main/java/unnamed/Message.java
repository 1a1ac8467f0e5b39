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
	private String title     = "";
	private String subject   = "";
	private String sender    = "";
	private String recipient = "";
	private String cc        = "";
	private String bcc       = "";
	private String body      = "";
	private String signature = "";
	private String timestamp = "";
	private String location  = "";
	private String note      = "";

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
			  String title,
			  String subject,
			  String sender,
			  String recipient,
			  String cc,
			  String bcc,
			  String body,
			  String signature,
			  String timestamp,
			  String location,
			  String note
	) {
		this.title     = title;
		this.subject   = subject;
		this.sender    = sender;
		this.recipient = recipient;
		this.cc        = cc;
		this.bcc       = bcc;
		this.body      = body;
		this.signature = signature;
		this.timestamp = timestamp;
		this.location  = location;
		this.note      = note;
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
					directOutputStream.writeUTF(title);
					directOutputStream.writeUTF(subject);
					directOutputStream.writeUTF(sender);
					directOutputStream.writeUTF(recipient);
					directOutputStream.writeUTF(cc);
					directOutputStream.writeUTF(bcc);
					directOutputStream.writeUTF(body);
					directOutputStream.writeUTF(signature);
					directOutputStream.writeUTF(timestamp);
					directOutputStream.writeUTF(location);
					directOutputStream.writeUTF(note);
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
			byte[] signature = new byte[17];
			directInputStream.readFully(signature);
		}
		super.readFrom(directInputStream);
		switch (kind) {
			case 1:
				title     = directInputStream.readUTF().trim();
				subject   = directInputStream.readUTF();
				sender    = directInputStream.readUTF();
				recipient = directInputStream.readUTF();
				cc        = directInputStream.readUTF();
				bcc       = directInputStream.readUTF();
				body      = directInputStream.readUTF();
				signature = directInputStream.readUTF();
				timestamp = directInputStream.readUTF();
				location  = directInputStream.readUTF();
				note      = directInputStream.readUTF();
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
