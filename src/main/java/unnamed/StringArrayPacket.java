/*
 * Message that carries one text string and an array of strings. write puts the base fields first,
 * then the text as UTF, the item count as an int, and each item as UTF. readFrom reads them back
 * in the same order. getTimestamp returns one value shared by every instance, set through
 * setVersion.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public final class StringArrayPacket extends BaseMessage
{
  /**
   * Static, so one setVersion call changes the value every instance returns; it is 0 until set.
   */
  private static long version; static {
    version = 0;
  }

  public static void setVersion(long ver)
  {
    version = ver;
  }

  public final long getTimestamp()
  {
    return version;
  }

  private String text;

  String[] items;

  public final int getTypeId() { return 212; }

  public StringArrayPacket(String text)
  {
    this.text = "";
    items = new String[0];
    this.text = text;
  }

  public StringArrayPacket()
  {
    text = "";
    items = new String[0];
  }

  public final void write(DataOutputStream dos)
  {
    try {
      // IOExceptions from the stream pass out through rethrow, because this method declares none.
      super.write(dos);
      dos.writeUTF(text);
      dos.writeInt(items.length);
      for (int i = 0; i < items.length; i++) {
        dos.writeUTF(items[i]);
      }
    } catch (Throwable wow) { throw rethrow(wow); }
  }

  public final void readFrom(DataInputStream dis) throws IOException
  {
    super.readFrom(dis);
    text = dis.readUTF();
    int len = dis.readInt();
    // A negative count is rejected. A count larger than the data available ends with an
    // EOFException from readUTF.
    if (len < 0) throw new IOException("Invalid item count: " + len);
    // Items are gathered first and assigned only after all are read, so a failed read leaves the
    // previous items in place.
    Vector read = new Vector();
    for (int i = 0; i < len; i++) read.addElement(dis.readUTF());
    items = new String[read.size()];
    read.copyInto(items);
  }

  // Rethrows any throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }
}
