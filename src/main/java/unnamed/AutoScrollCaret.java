/*
 * Caret whose scroll-into-view can be switched off through autoScroll, plus a helper that scrolls
 * a bar to its end.
 */
package unnamed;

import java.awt.Rectangle;

import javax.swing.JScrollBar;
import javax.swing.text.DefaultCaret;

final class AutoScrollCaret extends DefaultCaret {
   boolean autoScroll = true;

   public AutoScrollCaret() {
   }

   public static void scrollToEnd(JScrollBar bar) {
      bar.setValue(bar.getMaximum() - bar.getVisibleAmount());
   }

   protected final void adjustVisibility(Rectangle rect) {
      if(this.autoScroll) {
         super.adjustVisibility(rect);
      }

   }
}
