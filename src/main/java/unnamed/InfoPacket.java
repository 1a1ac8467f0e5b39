package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Message type 208, a private-chat offer: the room it comes from, the nick who asks (host), the nick
 * asked (path) and the private chat's id (index), which the server assigns. After kind come name,
 * host, path and index, in that order.
 */
public final class InfoPacket extends BaseMessage implements HasName {
   private static long lastId = 0L;
   String name = "";
   String host = "";
   String path = "";
   int index;

   public InfoPacket() {
   }

   public InfoPacket(String name, String host, String path) {
      this.name = name;
      this.host = host;
      this.path = path;
   }

   public static void setLastId(long lastId) {
      InfoPacket.lastId = lastId;
   }

   public final long getTimestamp() {
      return lastId;
   }

   public final int getTypeId() {
      return 208;
   }

   public final String getName() {
      return this.name;
   }

   public final void write(DataOutputStream stream) {
      try {
         super.write(stream);
         stream.writeUTF(this.name);
         stream.writeUTF(this.host);
         stream.writeUTF(this.path);
         stream.writeInt(this.index);
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   public final void readFrom(DataInputStream stream) throws IOException {
      super.readFrom(stream);
      this.name = stream.readUTF();
      this.host = stream.readUTF();
      this.path = stream.readUTF();
      this.index = stream.readInt();
   }

   // Rethrows checked exceptions without declaring them.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
