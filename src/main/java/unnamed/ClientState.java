/*
 * A message with type id 203 whose getTimestamp returns one static value, shared by every instance
 * and set through setSessionId.
 */
package unnamed;

public final class ClientState extends BaseMessage
{
	private static long sessionId = 0;

	public static void setSessionId(long sessionId)
	{
		ClientState.sessionId = sessionId;
	}

	public final long getTimestamp()
	{
		return sessionId;
	}

	public final int getTypeId()
	{
		return 203;
	}
}
