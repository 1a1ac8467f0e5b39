/*
 * Cuts the start of a text area once its text is longer than the limit, removing whole lines
 * through the line that contains offset keep plus the overflow.
 */
package unnamed;

import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;

final class TextAreaTrimmer implements Runnable
{
  private JTextArea area;

  private int limit;

  private int keep;

  public TextAreaTrimmer(JTextArea area, int limit, int keep)
  {
    this.area = area;
    this.limit = limit;
    this.keep = keep;
  }

  public final void run()
  {
    try {
      int length;
      if ((length = area.getText().length()) <= limit) return;
      // Drop whole lines from the start until the text is back under the limit.
      int endLine = area.getLineOfOffset(keep + (length - limit));
      int endOffs = area.getLineEndOffset(endLine);
      area.replaceRange("", 0, endOffs);
    } catch (BadLocationException ble) {
      System.err.println(ble);
    }
  }
}
