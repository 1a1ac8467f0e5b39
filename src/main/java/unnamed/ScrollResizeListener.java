/*
 * Keeps a text view pinned to the bottom when sizes change. A resize of the scroll pane turns
 * auto-scroll back on and jumps to the end. A resize of the text area jumps only while auto-scroll
 * is still on. The caret and bar are read once, so the panel's text area must already use an
 * AutoScrollCaret.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

final class ScrollResizeListener extends ComponentAdapter {
   private AutoScrollCaret caret;
   private JScrollBar scrollBar;

   public ScrollResizeListener(TextPanel panel) {
      this.caret = (AutoScrollCaret)panel.textArea.getCaret();
      this.scrollBar = panel.scrollPane.getVerticalScrollBar();
   }

   public final void componentResized(ComponentEvent event) {
      Object source;
      if((source = event.getSource()) instanceof JScrollPane) {
         this.caret.autoScroll = true;
         AutoScrollCaret.scrollToEnd(this.scrollBar);
      } else if(source instanceof JTextArea && this.caret.autoScroll) {
         AutoScrollCaret.scrollToEnd(this.scrollBar);
      }

   }
}
