/*
 * Turns a wire type id into an empty message to read into; ids other than 101 and 102 throw
 * ClassNotFoundException carrying the id.
 */
package unnamed;

public class MessageFactory {
   public BaseMessage createMessage(int typeId) throws ClassNotFoundException {
      switch(typeId) {
      case 101:
         return new BaseMessage();
      case 102:
         return new ErrorMessage();
      default:
         throw new ClassNotFoundException(Integer.toString(typeId));
      }
   }
}
