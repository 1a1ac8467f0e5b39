/*
 * Contract for a message that has a numeric type id and a timestamp and can write itself to a
 * DataOutputStream.
 */
package unnamed;

import java.io.DataOutputStream;

public interface Packet {
	int getTypeId();

	long getTimestamp();

	void write(DataOutputStream stream);
}
