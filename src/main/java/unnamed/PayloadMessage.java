/*
 * Message type 216 whose body depends on kind. Kind 1 carries a byte payload, kind 4 carries a
 * code and a list of labels, and other kinds carry only the kind itself. write and readFrom mirror
 * each other after BaseMessage handles the kind. The timestamp is one static value shared by all
 * instances and set through setStamp.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public final class PayloadMessage extends BaseMessage {
   private static long stamp = 0L;
   private byte[] payload = new byte[0];
   String[] labels = new String[0];
   int code;

   public PayloadMessage() {
   }

   public PayloadMessage(byte[] payload) {
      this.payload = payload;
   }

   public static void setStamp(long stamp) {
      PayloadMessage.stamp = stamp;
   }

   public final long getTimestamp() {
      return stamp;
   }

   public final int getTypeId() {
      return 216;
   }

   public final void write(DataOutputStream stream) {
      try {
         super.write(stream);
         switch(this.kind) {
         case 1:
            // The length goes out as a single byte, which readFrom reads back unsigned, giving 0
            // to 255.
            stream.writeByte(this.payload.length);
            if(this.payload.length > 0) {
               stream.write(this.payload);
            }
            break;
         case 4:
            stream.writeInt(this.code);
            // A label count is written first, then each label as UTF, matching the loop in
            // readFrom.
            stream.writeInt(this.labels.length);

            for(int i = 0; i < this.labels.length; ++i) {
               stream.writeUTF(this.labels[i]);
            }
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }

   }

   public final void readFrom(DataInputStream stream) throws IOException {
      super.readFrom(stream);
      switch(this.kind) {
      case 1:
         int length = stream.readUnsignedByte();
         this.payload = new byte[length];

         if(length > 0) {
            stream.readFully(this.payload);
         }
         break;
      case 4:
         this.code = stream.readInt();
         int count = stream.readInt();
         // A negative count is rejected before any label is read.
         if(count < 0) {
            throw new IOException("Invalid label count: " + count);
         }

         ArrayList<String> read = new ArrayList<String>();

         for(int i = 0; i < count; ++i) {
            read.add(stream.readUTF());
         }

         this.labels = read.toArray(new String[read.size()]);
      }

   }

   // Rethrows checked exceptions without declaring them.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
