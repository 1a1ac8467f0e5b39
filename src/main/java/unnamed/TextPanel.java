/*
 * Panel with a word-wrapping text area that scrolls only vertically. Text added through appendText
 * goes to an AutoScroller run on the event dispatch thread. Each insert into the document
 * schedules a TextAreaTrimmer through TrimOnInsertListener, which keeps the text bounded. The
 * colour setters forward to the scroll pane, the area and the scrollbar so they match.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class TextPanel extends BasePanel
{
  JScrollPane scrollPane;

  JTextArea textArea;

  public TextPanel()
  {
    textArea = new JTextArea(10, 30);
    // With line wrap on and no horizontal scrollbar, long lines wrap instead of scrolling
    // sideways.
    scrollPane = new JScrollPane(textArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                                 JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    textArea.setLineWrap(true);
    textArea.setWrapStyleWord(true);
    textArea.setCaret(new AutoScrollCaret());
    textArea.setMargin(new Insets(0, 5, 0, 5));
    textArea.getDocument().addDocumentListener(
      new TrimOnInsertListener(textArea));
    textArea.addComponentListener(new ScrollResizeListener(this));
    scrollPane.addComponentListener(new ScrollResizeListener(this));
    setLayout(new BorderLayout());
    JPanel sp = new JPanel(new BorderLayout());
    sp.add(scrollPane);
    add(sp);
    try {
      textArea.setFocusable(true);
    } catch (Throwable ji) {
    }
  }

  public void setBackground(Color c)
  {
    super.setBackground(c);
    scrollPane.setBackground(c);
    textArea.setBackground(c);
    scrollPane.getVerticalScrollBar().setBackground(c);
  }

  public void setForeground(Color c)
  {
    super.setForeground(c);
    scrollPane.setForeground(c);
    textArea.setForeground(c);
    scrollPane.getVerticalScrollBar().setForeground(c);
  }

  /**
   * Only the text area takes the font; the panel's own font is left unchanged.
   */
  public void setFont(Font font)
  {
    textArea.setFont(font);
  }

  public final boolean isEditable()
  {
    return textArea.isEditable();
  }

  public final void makeReadOnly()
  {
    textArea.setEditable(false);
  }

  public final void appendText(String text)
  {
    // Callers on any thread are safe to use here because the work runs later on the event dispatch
    // thread, in the order the calls were made.
    SwingUtilities.invokeLater(new AutoScroller(this, text));
  }
}
