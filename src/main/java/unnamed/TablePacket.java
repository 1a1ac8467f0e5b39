package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Message type 201: entering a room. After kind comes the room, then by kind: 1 (the request) the
 * nick and profile; 2 (someone came in) their name, address, host, user and full name; 4 (the
 * reply) the result code in columns (1 entered), padding (the room), the people as rows of five
 * strings, label (the room), spacing (how many are in it) and address (the nick).
 */
public final class TablePacket extends BaseMessage implements HasName {
	private static long lastId = 0L;
	private String room = "";
	String name = "";
	String host = "";
	String address = "";
	String user = "";
	String fullName = "";
	int columns;
	String padding = "";
	String[][] rows = new String[0][];
	String label = "";
	int spacing;

	public TablePacket() {
	}

	public TablePacket(String room, String nick, String profile) {
		this.room = room;
		this.name = nick;
		this.host = profile;
	}

	public static void setLastId(long lastId) {
		TablePacket.lastId = lastId;
	}

	public final long getTimestamp() {
		return lastId;
	}

	public final int getTypeId() {
		return 201;
	}

	public final String getName() {
		return this.room;
	}

	/**
	 * Must match the field order in readFrom.
	 */
	public final void write(DataOutputStream stream) {
		try {
			super.write(stream);
			stream.writeUTF(this.room);
			switch (this.kind) {
			case 1:
				stream.writeUTF(this.name);
				stream.writeUTF(this.host);
				break;
			case 2:
				stream.writeUTF(this.name);
				stream.writeUTF(this.address);
				stream.writeUTF(this.host);
				stream.writeUTF(this.user);
				stream.writeUTF(this.fullName);
				break;
			case 4:
				stream.writeInt(this.columns);
				stream.writeUTF(this.padding);
				stream.writeInt(this.rows.length);
				for (int i = 0; i < this.rows.length; i++) {
					for (int j = 0; j < 5; j++) {
						stream.writeUTF(this.rows[i][j]);
					}
				}
				stream.writeUTF(this.label);
				stream.writeInt(this.spacing);
				stream.writeUTF(this.address);
			}
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	public final void readFrom(DataInputStream stream) throws IOException {
		super.readFrom(stream);
		this.room = stream.readUTF();
		switch (this.kind) {
		case 1:
			this.name = stream.readUTF();
			this.host = stream.readUTF();
			break;
		case 2:
			this.name = stream.readUTF();
			this.address = stream.readUTF();
			this.host = stream.readUTF();
			this.user = stream.readUTF();
			this.fullName = stream.readUTF();
			break;
		case 4:
			this.columns = stream.readInt();
			this.padding = stream.readUTF();
			int count = stream.readInt();
			// A negative count is rejected, as RoomsPacket does.
			if (count < 0) {
				throw new IOException("invalid row count: " + count);
			}
			this.rows = new String[count][5];
			for (int i = 0; i < count; i++) {
				for (int j = 0; j < 5; j++) {
					this.rows[i][j] = stream.readUTF();
				}
			}
			this.label = stream.readUTF();
			this.spacing = stream.readInt();
			this.address = stream.readUTF();
		}
	}

	// Rethrows checked exceptions without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
