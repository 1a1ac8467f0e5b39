/*
 * Message type 210 that carries a name, a value and an extra string. These are written as UTF
 * after the kind and read back in the same order. The timestamp is one static value for all
 * instances, set with setStamp.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class StringMessage extends BaseMessage implements HasName {
   private static long stamp = 0L;
   private String name = "";
   String value = "";
   private String extra = "";

   public StringMessage() {
   }

   public StringMessage(String name, String value, String extra) {
      this.name = name;
      this.value = value;
      this.extra = extra;
   }

   public static void setStamp(long stamp) {
      StringMessage.stamp = stamp;
   }

   public final long getTimestamp() {
      return stamp;
   }

   public final int getTypeId() {
      return 210;
   }

   public final String getName() {
      return this.name;
   }

   public final void write(DataOutputStream stream) {
      try {
         super.write(stream);
         stream.writeUTF(this.name);
         stream.writeUTF(this.value);
         stream.writeUTF(this.extra);
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   public final void readFrom(DataInputStream stream) throws IOException {
      super.readFrom(stream);
      // Strings are read back exactly as sent, with no trimming.
      this.name = stream.readUTF();
      this.value = stream.readUTF();
      this.extra = stream.readUTF();
   }

   // Rethrows checked exceptions without declaring them.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
