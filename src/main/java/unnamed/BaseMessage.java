/*
 * Base message that carries only a kind code, written and read as one int. Subclasses call these
 * write and readFrom first and then add their own fields, so the kind always leads. Type id 101
 * and a zero timestamp are the defaults that subclasses replace.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class BaseMessage implements Packet, Cloneable {
   /**
    * Indexed by kind minus one, so toString shows kind 1 as "request" through kind 4 as "confirm".
    */
   private static String[] kindNames = new String[]{"request", "indication", "response", "confirm"};
   public int kind = 1;
   boolean handled;

   public long getTimestamp() {
      return 0L;
   }

   public Object clone() {
      try {
         return super.clone();
      } catch (CloneNotSupportedException e) {
         return null;
      }
   }

   public int getTypeId() {
      return 101;
   }

   public void write(DataOutputStream stream) {
      try {
         stream.writeInt(this.kind);
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   public void readFrom(DataInputStream stream) throws IOException {
      this.kind = stream.readInt();
   }

   public String toString() {
      StringBuffer buffer;
      (buffer = new StringBuffer(String.valueOf(this.getClass().getName()))).append(" ").append(kindNames[this.kind - 1]);
      return buffer.toString();
   }

   // Rethrows checked exceptions without declaring them.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
