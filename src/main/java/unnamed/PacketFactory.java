/*
 * Maps a numeric type id to a new, empty message object of the matching class, ready to be filled
 * by reading. Ids 1 and 17 both give Message, and 17 uses the byte constructor. Unlisted ids fall
 * through to MessageFactory.
 */
package unnamed;

public final class PacketFactory extends MessageFactory
{
  public final BaseMessage createMessage(int typeId)
    throws ClassNotFoundException {
    switch (typeId) {
    case 1: return new Message();
    case 17: return new Message((byte)0);
    case 201: return new TablePacket();
    case 202: return new ExtendedMessage();
    case 203: return new ClientState();
    case 204: return new CodedTextMessage();
    case 205: return new MultiFieldMessage();
    case 207: return new RoomsPacket();
    case 208: return new InfoPacket();
    case 209: return new LineMessage();
    case 210: return new StringMessage();
    case 213: return new ConnectionInfo();
    case 215: return new NamedMessage();
    case 216: return new PayloadMessage();
    // 212 matches StringArrayPacket.getTypeId, so a packet written with that id is recreated as
    // the same class.
    case 212: return new StringArrayPacket();
    default: return super.createMessage(typeId);
    }
  }
}
