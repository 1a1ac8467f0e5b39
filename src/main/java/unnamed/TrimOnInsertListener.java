/*
 * After each insertion, schedules a TextAreaTrimmer with a 25000-character limit and 5000 keep.
 * Removals and attribute changes are ignored.
 */
package unnamed;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class TrimOnInsertListener implements DocumentListener
{
  private JTextArea textArea;

  private int maxLength;

  private int keepLength;

  public TrimOnInsertListener(JTextArea textArea)
  {
    this.textArea = textArea;
    maxLength = 25000;
    keepLength = 5000;
  }

  public final void removeUpdate(DocumentEvent de) { }

  public final void changedUpdate(DocumentEvent de) { }

  public final void insertUpdate(DocumentEvent de)
  {
    // Deferred with invokeLater because Swing does not allow a document to be changed from inside
    // its own listener notification.
    SwingUtilities.invokeLater(new TextAreaTrimmer(textArea, maxLength,
      keepLength));
  }
}
