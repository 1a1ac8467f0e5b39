/*
 * Shows an image at a fixed size and acts as a link to a URL. The constructor resolves both URLs
 * against the applet code base and starts loading the image. imageUpdate then receives progress
 * callbacks, repaints, and calls signalLoaded, which wakes threads blocked in waitForLoad on the
 * shared monitor. Hovering shows the link in the status bar with a hand cursor on the enclosing
 * frame, and clicking opens it in a new window. When the image fails, status text is painted
 * instead and the link is cleared. The text-only constructor shows a message.
 */
package unnamed;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Canvas;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.net.MalformedURLException;
import java.net.URL;

public final class ImageLinkCanvas extends Canvas
{
  /**
   * Shared by all instances and incremented under lock, so each canvas built with a separator gets
   * its own id; the first call returns 1.
   */
  private static int counter;
  private static Object lock = new Object();
  private static int nextId()
  {
    int num;
    synchronized (lock) { num = ++counter; }
    return num;
  }

  // Replaces every occurrence of sep with the given index.
  private static String substituteIndex(String s, char sep, int index)
  {
    // Example: "ad#.gif" with sep '#' and index 3 appends "ad", then 3, and the tail ".gif" is
    // added after the loop, giving "ad3.gif".
    int last = 0;
    int end = s.length();
    StringBuffer sb = new StringBuffer();
    for (int i = s.indexOf(sep); i != -1; i = s.indexOf(sep, i + 1)) {
      sb.append(s.substring(last, i));
      sb.append(index);
      last = i + 1;
    }
    if (last < end) sb.append(s.substring(last, end));
    return sb.toString();
  }

  private static URL parseUrl(URL base, String url, boolean required)
    throws MalformedURLException
  {
    URL aurl = null;
    // The literal "null", in any case, means no URL. This is an error only when required, so a
    // link may be absent but an image may not. A string without ':' is resolved against base, such
    // as "img/a.gif" against the code base.
    if (!url.equalsIgnoreCase("null")) {
      if (url.indexOf(':') == -1) {
        aurl = new URL(base, url);
      } else {
        aurl = new URL(url);
      }
    } else {
      if (required) throw new MalformedURLException("null");
    }
    return aurl;
  }


  private static String appendCoords(String s, int x, int y, boolean enable)
  {
    if (enable) {
      s = new StringBuffer(s).append("?").append(x).append(",").append(y).toString();
    }
    return s;
  }

  // Rethrows any throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    // The cast to T is unchecked, so the original throwable leaves unchanged, even a checked one.
    // The RuntimeException return type only lets callers write throw rethrow(...) so that the
    // method visibly ends.
    throw (T) thrown;
  }



  private Frame frame;
  private AppletContext context;
  private String statusText;


  private URL imageUrl;

  private URL linkUrl;

  private int imageWidth;
  private int imageHeight;

  /**
   * Holds the constructor argument and is overwritten with 5 on either image-failure path.
   */
  public int mode;

  /**
   * Guards loaded: waitForLoad waits on it and signalLoaded notifies on it.
   */
  private Object monitor;

  private Image image;

  private boolean loaded;

  private boolean retainImage;

  /**
   * Returned from imageUpdate; it stays true until removeNotify, after which further image
   * callbacks are declined.
   */
  private boolean updating;

  private boolean showCoords;

  public ImageLinkCanvas(Applet applet, int defaultMode,
                         String imagePath, String link,
                         int width, int height,
                         boolean retain, boolean coords, char sep)
    throws MalformedURLException
  {
    monitor = new Object();
    updating = true;
    context = applet.getAppletContext();
    mode = defaultMode;
    imageWidth = width;
    imageHeight = height;
    retainImage = retain;
    showCoords = coords;
    // A sep of 0 turns substitution off. Otherwise the path and the link receive the same id, so
    // one canvas gets a matching image and link.
    if (sep != 0) {
      int index = nextId();
      imagePath = substituteIndex(imagePath, sep, index);
      link = substituteIndex(link, sep, index);
    }
    URL base = applet.getCodeBase();
    // The image is required, so "null" throws MalformedURLException here, while a "null" link only
    // leaves linkUrl null.
    imageUrl = parseUrl(base, imagePath, true);
    linkUrl = parseUrl(base, link, false);
    image = context.getImage(imageUrl);
    if (image == null) {
      System.err.println("Unable to fetch image from " + imagePath);
      statusText = "Error loading image -- see Java Console.";
      mode = 5;
      loaded = true;
      return;
    }
    // prepareImage returns true when the image is already fully prepared, in which case no
    // completing callback may follow, so loaded is set here. Otherwise it stays false until
    // imageUpdate signals.
    if (prepareImage(image, width, height, this)) {
      loaded = true;
    }
  }

  public ImageLinkCanvas(String text)
  {
    updating = true;
    monitor = new Object();
    statusText = text;
    // A text-only canvas has no image to size it, so it takes a fixed 468 by 60 size.
    imageWidth = 468;
    imageHeight = 60;
    mode = 5;
    loaded = true;
  }

  public final void waitForLoad()
  {
    try {
      // The while loop re-checks loaded after each wakeup. An InterruptedException leaves through
      // rethrow without being declared.
      synchronized (monitor) {
        while (!loaded) monitor.wait();
      }
    } catch (Throwable wow) { throw rethrow(wow); }
  }

  private void signalLoaded()
  {
    synchronized (monitor) {
      loaded = true;
      monitor.notifyAll();
    }
  }

  public final void addNotify()
  {
    super.addNotify();
    Container parent = getParent();
    // Walks up the containers to the nearest Frame. If there is none, frame stays null and the
    // cursor changes are skipped.
    while (!(parent instanceof Frame) && (parent != null))
      parent = parent.getParent();
    if (parent instanceof Frame) frame = (Frame) parent;
  }

  public final void removeNotify()
  {
    super.removeNotify();
    // Clearing updating makes the next imageUpdate return false so the image stops reporting. The
    // image is flushed unless retained, and a SecurityException from flush is ignored.
    updating = false;
    if (!retainImage && (image != null)) {
      try {
        image.flush();
      } catch (SecurityException se) {
      }
    }
  }

  public final Dimension minimumSize()
  {
    return new Dimension(imageWidth, imageHeight);
  }

  public final Dimension preferredSize()
  {
    return minimumSize();
  }

  public final boolean mouseEnter(Event evt, int x, int y)
  {
    mouseMove(evt, x, y);
    return true;
  }

  public final boolean mouseMove(Event evt, int x, int y)
  {
    // Without a link the cursor and status are reset. With a link the hand cursor is shown and the
    // status carries the URL, plus the coordinates when enabled.
    if (linkUrl == null) {
      if (frame != null) frame.setCursor(Frame.DEFAULT_CURSOR);
      if (context != null) context.showStatus("");
    } else {
      if (frame != null) frame.setCursor(Frame.HAND_CURSOR);
      if (context != null) {
        context.showStatus(appendCoords(linkUrl.toString(), x, y, showCoords));
      }
    }
    return true;
  }

  public final boolean mouseUp(Event evt, int x, int y)
  {
    if ((linkUrl != null) && (context != null)) {
      try {
        // Opens the link with the coordinates appended when enabled. If that string is not a valid
        // URL, the plain link is opened instead.
        context.showDocument(new URL(appendCoords(linkUrl.toString(),
          x, y, showCoords)), "_blank");
      } catch (MalformedURLException mue) {
        context.showDocument(linkUrl, "_blank");
      }
    }
    return true;
  }

  public final boolean mouseExit(Event evt, int x, int y)
  {
    if (frame != null) frame.setCursor(Frame.DEFAULT_CURSOR);
    if (context != null) context.showStatus("");
    return true;
  }

  public final boolean imageUpdate(Image img, int flags,
                                   int x, int y, int w, int h)
  {
    // Checked in order. ALLBITS means the image is complete. FRAMEBITS marks a new frame of an
    // animation: the first one signals loading and later ones repaint. ERROR replaces the image
    // with status text and clears the link so it stops acting as one. ABORT starts preparation
    // again.
    if ((flags & ALLBITS) != 0) {
      repaint();
      signalLoaded();
    } else if ((flags & FRAMEBITS) != 0) {
      if (loaded) {
        repaint();
      } else {
        signalLoaded();
      }
    } else if ((flags & ERROR) != 0) {
      System.err.println(new StringBuffer().append("Unable to load ").
        append(imageUrl).toString());
      statusText = "Error loading image -- see Java Console.";
      mode = 5;
      linkUrl = null;
      signalLoaded();
    } else if ((flags & ABORT) != 0) {
      prepareImage(img, w, h, this);
    }
    // Returning false after removeNotify asks the image system to stop sending updates.
    return updating;
  }

  public final void update(Graphics g)
  {
    // Calls paint directly, skipping the background clear that Component.update would do first.
    paint(g);
  }

  public final void paint(Graphics g)
  {
    FontMetrics fm = getFontMetrics(getFont());
    // Status text takes precedence, so after a load error the image is no longer drawn even if one
    // exists.
    if (statusText != null) {
      g.drawString(statusText, 5, fm.getHeight());
    } else if (image != null) {
      g.drawImage(image, 0, 0, imageWidth, imageHeight, this);
    }
  }
}
