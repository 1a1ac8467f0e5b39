/*
 * Sender thread: drains the queue in batches and writes each packet as its short type id, then its
 * body, flushing each one. It sleeps getTimestamp milliseconds after a packet when that value is
 * positive. Other failures are logged, and owner.close always runs at the end.
 */
package unnamed;

import java.io.IOException;

public final class QueueSender extends QueueVector implements Runnable
{
  private UserConnection owner;

  public QueueSender(UserConnection owner)
  {
    this.owner = owner;
  }

  public final void run()
  {
    try {
      while (super.running) {
        Object[] packets = dequeue();
        for (int i = 0; i < packets.length; i++) {
          Packet packet = (Packet)packets[i];
          owner.output.writeShort(packet.getTypeId());
          packet.write(owner.output);
          owner.output.flush();
          long wait;
          // A StringArrayPacket reports its class-wide version here, so setVersion paces every
          // such send.
          if ((wait = packet.getTimestamp()) > 0) Thread.sleep(wait);
        }
        Thread.yield();
      }
    } catch (InterruptedException ie) { } catch (IOException ioe) {
    } catch (ThreadDeath td) { throw td; } catch (Throwable thrown) {
      UserConnection.logError("Error sending to "+
        owner.address.getHostAddress()+".", thrown);
    } finally {
      owner.close();
    }
  }
}
