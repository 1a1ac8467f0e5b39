package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Message type 201: entering a room. After kind comes the room, then by kind: 1 (the request) the
 * nick and profile; 2 (someone came in) their name, address, profile, user and full name; 4 (the
 * reply) the result (1 entered, 2 to 5 refused), roomName (the room), the people as rows of five
 * strings, channel (the room), count (how many are in it) and address (the nick).
 */
public final class TablePacket extends BaseMessage implements HasName {
	private static long lastId = 0L;
	private String room = "";
	String name = "";
	String profile = "";
	String address = "";
	String user = "";
	String fullName = "";
	int result;
	String roomName = "";
	String[][] rows = new String[0][];
	String channel = "";
	int count;

	public TablePacket() {
	}

	public TablePacket(String room, String nick, String profile) {
		this.room = room;
		this.name = nick;
		this.profile = profile;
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
				stream.writeUTF(this.profile);
				break;
			case 2:
				stream.writeUTF(this.name);
				stream.writeUTF(this.address);
				stream.writeUTF(this.profile);
				stream.writeUTF(this.user);
				stream.writeUTF(this.fullName);
				break;
			case 4:
				stream.writeInt(this.result);
				stream.writeUTF(this.roomName);
				stream.writeInt(this.rows.length);
				for (int i = 0; i < this.rows.length; i++) {
					for (int j = 0; j < 5; j++) {
						stream.writeUTF(this.rows[i][j]);
					}
				}
				stream.writeUTF(this.channel);
				stream.writeInt(this.count);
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
			this.profile = stream.readUTF();
			break;
		case 2:
			this.name = stream.readUTF();
			this.address = stream.readUTF();
			this.profile = stream.readUTF();
			this.user = stream.readUTF();
			this.fullName = stream.readUTF();
			break;
		case 4:
			this.result = stream.readInt();
			this.roomName = stream.readUTF();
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
			this.channel = stream.readUTF();
			this.count = stream.readInt();
			this.address = stream.readUTF();
		}
	}

	// Rethrows checked exceptions without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
