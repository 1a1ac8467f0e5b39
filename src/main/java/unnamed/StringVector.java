/*
 * Vector that starts with a single empty string and room for 51 elements.
 */
package unnamed;

import java.util.Vector;

public final class StringVector extends Vector {
   int limit = 50;
   int offset = 0;

   public StringVector() {
      super(51);
      this.addElement("");
   }
}
