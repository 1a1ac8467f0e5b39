/*
 * Serializes a named room message whose optional room table follows the base fields only when kind
 * is 4; write and readFrom keep the same field order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * This is type 207. After the base fields comes the name, and only when kind is 4 the room table:
 * result (1 the room's people, 2 no such room), roomType, title, and a row count followed by rows
 * of five strings.
 */
public final class RoomsPacket extends BaseMessage implements HasName {
    /**
     * Static and shared by every instance: getTimestamp returns the last value passed to
     * setSequence, not a per-packet value.
     */
    private static long sequence;
    private String name;
    int result;
	int roomType;
	String title;
	String[][] rows;

	static {
		sequence = 0;
    }
	
    public RoomsPacket() {
		name = "";
		title = "";
		rows = new String[0][];
    }

    /**
     * Leaves title and rows empty, so a kind-4 write sends a zero row count.
     */
    public RoomsPacket(String name) {
		this.name = "";
		this.title = "";
		this.rows = new String[0][];
		this.name = name;
	}

    public static void setSequence(long sequence) {
		RoomsPacket.sequence = sequence;
	}

    public final long getTimestamp() {
		return sequence;
	}

    public final int getTypeId() {
		return 207;
	}

    public final String getName() {
		return name;
	}

    public final void write(DataOutputStream output) {
		try {
		super.write(output);
		output.writeUTF(name);
		// Each row must hold at least five strings; a shorter row throws
		// ArrayIndexOutOfBoundsException, which rethrow passes on.
		if (super.kind == 4) {
			output.writeInt(result);
			output.writeInt(roomType); 
			output.writeUTF(title);
			output.writeInt(rows.length);
	    	for (int i = 0; i < rows.length; i++) {
	                output.writeUTF(rows[i][0]);
	                output.writeUTF(rows[i][1]);
	                output.writeUTF(rows[i][2]);
	                output.writeUTF(rows[i][3]);
	                output.writeUTF(rows[i][4]);
	    	}
		}
		} catch (Throwable thrown) {
			// rethrow never returns; the throw only satisfies the compiler, and a checked
			// IOException from the stream leaves write without declaring it.
			throw rethrow(thrown);
		}
	}

    public final void readFrom(DataInputStream input) throws IOException {
		super.readFrom(input);
		name = input.readUTF();
		if (super.kind == 4) { 
			result = input.readInt();
			roomType = input.readInt();
			title = input.readUTF();
			int length = input.readInt();
			// A negative count is refused before any row is built; a count of 0 yields an empty
			// array.
			if (length < 0) {
				throw new IOException("invalid row count: " + length);
			}
			ArrayList<String[]> list = new ArrayList<String[]>();
			for (int i = 0; i < length; i++) {
				String[] row = new String[5];
	            row[0] = input.readUTF();
	            row[1] = input.readUTF();
	            row[2] = input.readUTF();
	            row[3] = input.readUTF();
	            row[4] = input.readUTF();
				list.add(row);
			}
			rows = list.toArray(new String[list.size()][]);
		}
	}

	// Rethrows checked exceptions without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
