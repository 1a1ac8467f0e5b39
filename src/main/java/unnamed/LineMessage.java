package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Message type 209: a line said in a room (name) or a private chat (code), by value, the nick,
 * with the text in extra. After kind come forModerator, code, name, value and extra, in that order.
 */
public final class LineMessage extends BaseMessage implements HasCode, HasName {
   private static long stamp = 0L;
   private int code;
   private String name = "";
   String value = "";
   String extra = "";
   boolean forModerator;

   public LineMessage() {
   }

   public LineMessage(String name, String value, String extra) {
      this.name = name;
      this.value = value;
      this.extra = extra;
   }

   /**
    * Constructors leave the fields they do not set at 0, false or "".
    */
   public LineMessage(int code, String value, String extra) {
      this.code = code;
      this.value = value;
      this.extra = extra;
   }

   public LineMessage(String extra) {
      this.extra = extra;
   }

   public static void setStamp(long stamp) {
      LineMessage.stamp = stamp;
   }

   public final long getTimestamp() {
      return stamp;
   }

   public final int getTypeId() {
      return 209;
   }

   public final int getCode() {
      return this.code;
   }

   public final String getName() {
      return this.name;
   }

   /**
    * Must match the field order in readFrom.
    */
   public final void write(DataOutputStream stream) {
      try {
         super.write(stream);
         stream.writeBoolean(this.forModerator);
         stream.writeInt(this.code);
         stream.writeUTF(this.name);
         stream.writeUTF(this.value);
         stream.writeUTF(this.extra);
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   public final void readFrom(DataInputStream stream) throws IOException {
      super.readFrom(stream);
      this.forModerator = stream.readBoolean();
      this.code = stream.readInt();
      this.name = stream.readUTF();
      // value and extra are trimmed on read but not on write, so surrounding whitespace does not
      // survive a round trip. name keeps its whitespace.
      this.value = stream.readUTF().trim();
      this.extra = stream.readUTF().trim();
   }

   // Rethrows checked exceptions without declaring them.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
