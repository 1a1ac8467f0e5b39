/*
 * Draws one line of text split into tokens and underlines, in the highlight colour, tokens that
 * start with any keyword. An optional leading label is underlined when it has link text. paint
 * records each token's x range, and tokenAt uses those ranges to show hover status and to open a
 * URL formatted from the clicked token. Dragging and the arrow keys scroll the line through
 * offsetX. setContent, tokenAt and paint synchronize on the canvas so the token arrays stay
 * consistent.
 */
package unnamed;

import java.applet.AppletContext;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;
import java.util.StringTokenizer;

public final class TokenLabelCanvas extends Canvas implements Runnable
{
  /**
   * Splits on whitespace, so "http: mailto:" gives the two keywords "http:" and "mailto:".
   */
  private static String[] splitTokens(String tokens)
  {
    StringTokenizer st = new StringTokenizer(tokens);
    String[] list = new String[st.countTokens()];
    for (int i = 0; i < list.length; i++) list[i] = st.nextToken();
    return list;
  }



  private Frame frame;
  private AppletContext context;
  private String[] keywords;
  private String text;

  private String label = null;
  private String linkText = null;
  private String linkFormat = "%0";
  private boolean disableMatch = false;
  /**
   * When true, setFont replaces the content with a description of the new font.
   */
  boolean fontSensitive = false;
  private String sourceUrl = "";
  private String primaryKey = "";
  private String secondaryKey = "";
  private String primaryDefault = "";
  private String secondaryDefault = "";
  Color highlightColor;
  /**
   * The x where drawing begins. It starts at 5, and setContent resets it to 5.
   */
  private int offsetX;
  /**
   * Last x seen during a drag; set to -1 on mouse up.
   */
  private int dragStart;
  /**
   * The label's x range from the last paint, used to hit-test the label.
   */
  private int hitStart;
  private int hitEnd;
  /**
   * Parallel arrays with one entry per token, delimiters included. The x ranges are filled only by
   * paint.
   */
  private boolean[] clickable;
  private String[] tokens;
  private int[] tokenStarts;
  private int[] tokenEnds;

  public TokenLabelCanvas(AppletContext context, String tokens)
  {
    this.highlightColor = Color.blue;
    this.offsetX = 5;
    this.context = context;
    keywords = splitTokens(tokens);
    text = "";
    rebuildTokens();
  }

  public final void addNotify()
  {
    super.addNotify();
    Container parent = getParent();
    while (!(parent instanceof Frame) && (parent != null))
      parent = parent.getParent();
    if (parent instanceof Frame) frame = (Frame) parent;
  }

  public final void setFont(Font font)
  {
    super.setFont(font);
    if (fontSensitive) {
      String fontStyle = new StringBuffer(String.valueOf(font.isBold() ? "bold" : "")).append(font.isItalic() ? "italic" : "").toString();
      // Example: bold italic Dialog 12 gives "Dialog-bolditalic-12", and plain Dialog 12 gives
      // "Dialog-12".
      String fontString = new StringBuffer(String.valueOf(font.getName())).append(fontStyle.length() > 0 ? new StringBuffer("-").append(fontStyle).append("-").toString() : "-").append(font.getSize()).toString();
      setPlainText(fontString);
    }
  }

  public final Dimension minimumSize()
  {
    FontMetrics fm = getFontMetrics(getFont());
    // Width is capped at 468 pixels; both sizes add 4 pixels of padding. A label and its space
    // are drawn before the text, so they count too.
    return new Dimension(Math.min(fm.stringWidth(label == null ? text : label + " " + text) + 4, 468),
                         fm.getHeight() + 4);
  }

  public final Dimension preferredSize()
  {
    return minimumSize();
  }

  public final void loadFromUrl(String url, String labelKey, String linkKey,
                                String labelDefault, String linkDefault)
  {
    sourceUrl = url;
    primaryKey = labelKey;
    secondaryKey = linkKey;
    primaryDefault = labelDefault;
    secondaryDefault = linkDefault;
    // The keys are stored before the thread starts, and Thread.start guarantees run sees them.
    new Thread(this).start();
  }

  public final void run()
  {
    try {
      // Any failure, such as a malformed URL or a read error, is shown as the text. The stream is
      // closed even when loading fails.
      InputStream is = new URL(sourceUrl).openStream();
      Properties props = new Properties();
      try {
        props.load(is);
      } finally {
        is.close();
      }
      // The primary value becomes the label and the secondary value the link text, with empty body
      // text.
      setText(props.getProperty(primaryKey, primaryDefault),
              props.getProperty(secondaryKey, secondaryDefault));
    } catch (Exception e) {
      setPlainText(e.toString());
    }
  }

  public final synchronized void setContent(String text, String label, String linkText,
                                String linkFormat, boolean disableMatch)
  {
    this.text = text;
    this.label = label;
    this.linkText = linkText;
    this.linkFormat = linkFormat;
    this.disableMatch = disableMatch;
    // Reset so new content starts at the left edge rather than at an old scroll position.
    offsetX = 5;
    rebuildTokens();
    repaint();
  }

  public final void setText(String label, String linkText)
  {
    setContent("", label, linkText, "%0", false);
  }

  public final void setTextWithFlag(String text, String linkFormat,
                                    boolean disableMatch)
  {
    setContent(text, null, null, linkFormat, disableMatch);
  }

  public final void setPlainText(String text)
  {
    setContent(text, null, null, "%0", false);
  }

  private void rebuildTokens()
  {
    StringTokenizer st = new StringTokenizer(text, " <>[]{}(),", true);
    int tokenCount = st.countTokens();
    clickable = new boolean[tokenCount];
    tokens = new String[tokenCount];
    tokenStarts = new int[tokenCount];
    tokenEnds = new int[tokenCount];
    for (int i = 0; i < tokenCount; i++) {
      tokens[i] = st.nextToken();
      // Stops at the first matching keyword. With disableMatch set, no token is clickable.
      for (int j = 0; (j < keywords.length) && !clickable[i]; j++) {
        clickable[i] = !disableMatch && tokens[i].startsWith(keywords[j]);
      }
    }
  }

  private synchronized String tokenAt(int x)
  {
    // The label can be hit only when it has link text, and it is tested before any token. Ranges
    // are inclusive and come from the last paint.
    if ((label != null) && (linkText != null) && (linkText.length() > 0)) {
      if ((x >= hitStart) && (x <= hitEnd)) return linkText;
    }
    for (int i = 0; i < tokens.length; i++) {
      if (clickable[i] && (x >= tokenStarts[i]) && (x <= tokenEnds[i])) {
        return tokens[i];
      }
    }
    return null;
  }

  public final boolean keyDown(Event evt, int k)
  {
    if (evt.id == Event.KEY_ACTION) {
      if ((k == Event.UP) || (k == Event.LEFT)) {
        offsetX -= 30;
	repaint();
        return true;
      } else if ((k == Event.DOWN) || (k == Event.RIGHT)) {
        offsetX += 30;
	repaint();
	return true;
      }
    }
    return false;
  }

  public final boolean mouseEnter(Event evt, int x, int y)
  {
    return mouseMove(evt, x, y);
  }

  public final boolean mouseMove(Event evt, int x, int y)
  {
    String token;
    if ((token = tokenAt(x)) != null) {
      if (frame != null) frame.setCursor(Frame.HAND_CURSOR);
      context.showStatus(token);
    } else {
      // The resize cursor shows that the line can be dragged sideways here.
      if (frame != null) frame.setCursor(Frame.W_RESIZE_CURSOR);
      context.showStatus("");
    }
    return true;
  }

  public final boolean mouseExit(Event evt, int x, int y)
  {
    if (frame != null) frame.setCursor(Frame.DEFAULT_CURSOR);
    context.showStatus("");
    return true;
  }

  public final boolean mouseDown(Event evt, int x, int y)
  {
    // Taking focus lets arrow keys reach keyDown.
    dragStart = x;
    requestFocus();
    return true;
  }

  public final boolean mouseDrag(Event evt, int x, int y)
  {
    // A drag with no recorded start begins here and moves nothing on this event. After that each
    // event shifts by the distance moved: a press at 100 dragged to 130 adds 30 to offsetX.
    if (dragStart == -1) dragStart = x;
    offsetX += (x - dragStart);
    dragStart = x;
    repaint();
    return true;
  }

  public final boolean mouseUp(Event evt, int x, int y)
  {
    dragStart = -1;
    String token;
    if ((token = tokenAt(x)) != null) {
      try {
        // linkFormat is applied to the token, or to the link text for the label. mailto and news
        // URLs open in the same frame, and others open in a new window. A malformed result is
        // ignored.
        URL url = new URL(SoundPlayer.format(linkFormat, token));
        String protocol = url.getProtocol();
        if (protocol.equals("mailto") || protocol.equals("news")) {
          context.showDocument(url, "_self");
        } else {
          context.showDocument(url, "_blank");
        }
      } catch (MalformedURLException mue) { }
    }
    return true;
  }

  public final synchronized void paint(Graphics g)
  {
    FontMetrics fm = getFontMetrics(getFont());
    // The baseline sits 2 pixels below the top, and underlines run along the descent line below
    // it.
    int y = 2 + fm.getAscent();
    int lineY = y + fm.getDescent();
    int x = offsetX;
    if (label != null) {
      // The label is drawn first and its range recorded, followed by the width of one space.
      hitStart = x;
      hitEnd = (x += fm.stringWidth(label));
      if ((linkText != null) && (linkText.length() > 0)) {
        g.setColor(highlightColor);
        g.drawLine(hitStart, lineY, hitEnd, lineY);
      } else {
        g.setColor(getForeground());
      }
      g.drawString(label, hitStart, y);
      x += fm.stringWidth(" ");
    }
    for (int i = 0; i < tokens.length; i++) {
      // Ranges are recorded here during painting, so tokenAt matches what was last drawn.
      tokenStarts[i] = x;
      tokenEnds[i] = (x += fm.stringWidth(tokens[i]));
      if (clickable[i]) {
        g.setColor(highlightColor);
	g.drawLine(tokenStarts[i], lineY, tokenEnds[i], lineY);
      } else {
        g.setColor(getForeground());
      }
      g.drawString(tokens[i], tokenStarts[i], y);
    }
  }
}
