package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Message type 208, a private-chat offer: the room it comes from (name), the nick who asks (asker),
 * the nick asked (asked) and the private chat's id (chatId), which the server assigns. After kind
 * come name, asker, asked and chatId, in that order.
 */
public final class InfoPacket extends BaseMessage implements HasName {
   private static long lastId = 0L;
   String name = "";
   String asker = "";
   String asked = "";
   int chatId;

   public InfoPacket() {
   }

   public InfoPacket(String name, String asker, String asked) {
      this.name = name;
      this.asker = asker;
      this.asked = asked;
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
         stream.writeUTF(this.asker);
         stream.writeUTF(this.asked);
         stream.writeInt(this.chatId);
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   public final void readFrom(DataInputStream stream) throws IOException {
      super.readFrom(stream);
      this.name = stream.readUTF();
      this.asker = stream.readUTF();
      this.asked = stream.readUTF();
      this.chatId = stream.readInt();
   }

   // Rethrows checked exceptions without declaring them.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
