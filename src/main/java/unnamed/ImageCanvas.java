/*
 * Shows one image, or a line of status text instead, at a fixed size, and can act as a link that
 * opens in a new window when clicked. The full constructor resolves the image and link specs
 * against the applet's code base, optionally putting a per-instance number in place of a marker
 * character in both. It then starts the image load. imageUpdate records progress, and awaitLoaded
 * blocks until the first frame, the whole image or an error has arrived. The mouse handlers set
 * the frame's cursor and the status bar to the link, and removeNotify stops updates and may flush
 * the image.
 */
package unnamed;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.net.MalformedURLException;
import java.net.URL;

public final class ImageCanvas extends Canvas {
   /**
    * Guards counter, which numbers marker-substituted canvases across all instances starting from
    * 1.
    */
   private static Object lock = new Object();
   private static int counter = 0;
   private AppletContext appletContext;
   /**
    * When not null, paint draws this text instead of the image.
    */
   private String statusText;
   private URL imageUrl;
   private URL linkUrl;
   private int width;
   private int height;
   private Color background;
   private Color foreground;
   public int scale;
   private Frame frame;
   private Image image;
   /**
    * Guards loaded, which awaitLoaded waits on and signalLoaded sets.
    */
   private Object imageLock = new Object();
   private boolean loaded;
   private boolean keepImage;
   private boolean appendCoords;
   private boolean continueUpdates = true;

   /**
    * Text-only canvas of 468 by 60 with no image, link or applet context; loaded starts true, so
    * awaitLoaded returns at once.
    */
   public ImageCanvas(String statusText) {
      this.statusText = statusText;
      this.width = 468;
      this.height = 60;
      this.scale = 10;
      this.loaded = true;
   }

   public ImageCanvas(Applet applet, int scale, String imageSpec, String linkSpec, int width, int height, Color background, Color foreground, boolean keepImage, boolean appendCoords, char marker) throws MalformedURLException {
      this.appletContext = applet.getAppletContext();
      this.scale = scale;
      this.width = width;
      this.height = height;
      this.background = background;
      this.foreground = foreground;
      this.keepImage = keepImage;
      this.appendCoords = appendCoords;
      this.setBackground(background);
      this.setForeground(foreground);
      // A marker of 0 means no substitution. Otherwise one id is used in both specs so the image
      // and link stay paired.
      if(marker != 0) {
         int id = nextId();
         imageSpec = replaceWithIndex(imageSpec, marker, id);
         linkSpec = replaceWithIndex(linkSpec, marker, id);
      }

      URL codeBase = applet.getCodeBase();
      this.imageUrl = resolveUrl(codeBase, imageSpec, true);
      this.linkUrl = resolveUrl(codeBase, linkSpec, false);
      this.image = this.appletContext.getImage(this.imageUrl);
      if(this.image == null) {
         System.err.println("Unable to fetch image from " + imageSpec);
         this.statusText = "Error loading image -- see Java Console.";
         this.scale = 10;
         this.loaded = true;
      } else if(this.prepareImage(this.image, width, height, this)) {
         this.loaded = true;
      }
   }

   private static int nextId() {
      synchronized(lock) {
         int next = counter + 1;
         counter = next;
         return next;
      }
   }

   /**
    * Puts the decimal index in place of every marker, e.g. "ad#.gif" with '#' and 3 gives
    * "ad3.gif"; text without the marker comes back unchanged.
    */
   private static String replaceWithIndex(String text, char marker, int index) {
      int start = 0;
      int length = text.length();
      StringBuffer buffer = new StringBuffer();

      int pos;
      for(pos = text.indexOf(marker); pos != -1; pos = text.indexOf(marker, pos + 1)) {
         buffer.append(text.substring(start, pos));
         buffer.append(index);
         start = pos + 1;
      }

      // Copies any text after the last marker; when the marker is the final character, nothing is
      // left to copy.
      if(start < length) {
         buffer.append(text.substring(start, length));
      }

      return buffer.toString();
   }

   private static URL resolveUrl(URL base, String spec, boolean required) throws MalformedURLException {
      URL url = null;
      // The spec "null", in any case, means no URL: the link becomes null and no link is used,
      // while the required image makes the constructor throw.
      if(!spec.equalsIgnoreCase("null")) {
         // A spec without a colon resolves against the code base, and one with a colon is taken as
         // absolute.
         url = spec.indexOf(':') == -1?new URL(base, spec):new URL(spec);
      } else if(required) {
         throw new MalformedURLException("null");
      }

      return url;
   }

   /**
    * When enabled, adds the click point as a query, e.g. x 12 and y 34 append "?12,34".
    */
   private static String appendCoordsTo(String url, int x, int y, boolean enabled) {
      if(enabled) {
         StringBuffer buffer;
         (buffer = new StringBuffer(String.valueOf(url))).append("?").append(x).append(",").append(y);
         return buffer.toString();
      } else {
         return url;
      }
   }

   public final void setBackground(Color color) {
      // Once a background is set, only that same Color object is accepted and other colors are
      // ignored. Before then, as in the text-only canvas, any color passes.
      if(this.background == null || color == this.background) {
         super.setBackground(color);
      }

   }

   public final void setForeground(Color color) {
      if(this.foreground == null || color == this.foreground) {
         super.setForeground(color);
      }

   }

   /**
    * Loops on wait so a wake-up before loaded is true waits again; an interrupt is rethrown
    * unchecked.
    */
   public final void awaitLoaded() {
      try {
         synchronized(this.imageLock) {
            while(!this.loaded) {
               this.imageLock.wait();
            }

         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   private void signalLoaded() {
      synchronized(this.imageLock) {
         this.loaded = true;
         this.imageLock.notifyAll();
      }
   }

   public final void addNotify() {
      super.addNotify();

      Container parent;
      // Climbs to the nearest enclosing Frame for cursor changes; if there is none, frame stays
      // null and the cursor calls are skipped.
      for(parent = this.getParent(); !(parent instanceof Frame) && parent != null; parent = parent.getParent()) {
         ;
      }

      if(parent instanceof Frame) {
         this.frame = (Frame)parent;
      }

   }

   public final void removeNotify() {
      super.removeNotify();
      // Makes imageUpdate return false, which tells the image producer to send no more updates.
      this.continueUpdates = false;
      // keepImage skips the flush; a SecurityException from flush is ignored.
      if(!this.keepImage && this.image != null) {
         try {
            this.image.flush();
         } catch (SecurityException e) {
            ;
         }
      }

   }

   public final Dimension minimumSize() {
      return new Dimension(this.width, this.height);
   }

   public final Dimension preferredSize() {
      return this.minimumSize();
   }

   public final boolean mouseEnter(Event event, int x, int y) {
      this.mouseMove(event, x, y);
      return true;
   }

   public final boolean mouseMove(Event event, int x, int y) {
      if(this.linkUrl == null) {
         if(this.frame != null) {
            this.frame.setCursor(Frame.DEFAULT_CURSOR);
         }

         if(this.appletContext != null) {
            this.appletContext.showStatus("");
         }
      } else {
         if(this.frame != null) {
            this.frame.setCursor(Frame.HAND_CURSOR);
         }

         if(this.appletContext != null) {
            this.appletContext.showStatus(appendCoordsTo(this.linkUrl.toString(), x, y, this.appendCoords));
         }
      }

      return true;
   }

   public final boolean mouseUp(Event event, int x, int y) {
      if(this.linkUrl != null && this.appletContext != null) {
         try {
            // A click with Meta or Alt held opens nothing.
            if((event.modifiers & Event.META_MASK) == 0 && (event.modifiers & Event.ALT_MASK) == 0) {
               System.err.println(new StringBuffer("See ").append(this.linkUrl).toString());
               this.appletContext.showDocument(new URL(appendCoordsTo(this.linkUrl.toString(), x, y, this.appendCoords)), "_blank");
            }
         } catch (MalformedURLException e) {
            this.appletContext.showDocument(this.linkUrl, "_blank");
         }
      }

      return true;
   }

   public final boolean mouseExit(Event event, int x, int y) {
      if(this.frame != null) {
         this.frame.setCursor(Frame.DEFAULT_CURSOR);
      }

      if(this.appletContext != null) {
         this.appletContext.showStatus("");
      }

      return true;
   }

   public final boolean imageUpdate(Image img, int flags, int x, int y, int w, int h) {
      // The first frame releases waiters, and later frames only repaint.
      if((flags & ALLBITS) != 0) {
         this.repaint();
         this.signalLoaded();
      } else if((flags & FRAMEBITS) != 0) {
         if(this.loaded) {
            this.repaint();
         } else {
            this.signalLoaded();
         }
      } else if((flags & ERROR) != 0) {
         // On failure the link is dropped, so clicks open nothing, and the status text replaces
         // the image; waiters are still released.
         System.err.println(new StringBuffer("Unable to load ").append(this.imageUrl).toString());
         this.statusText = "Error loading image -- see Java Console.";
         this.scale = 10;
         this.linkUrl = null;
         this.signalLoaded();
      }

      // Returning false once the canvas is removed stops further updates for this image.
      return this.continueUpdates;
   }

   /**
    * Paints directly, without the default clear of the background first.
    */
   public final void update(Graphics g) {
      this.paint(g);
   }

   public final void paint(Graphics g) {
      FontMetrics metrics = this.getFontMetrics(this.getFont());
      if(this.statusText != null) {
         // The text baseline sits one font height down, so the first line clears the top edge.
         g.drawString(this.statusText, 5, metrics.getHeight());
      } else if(this.image != null) {
         // The image is scaled to the canvas's fixed width and height.
         g.drawImage(this.image, 0, 0, this.width, this.height, this);
      }

   }

   // Rethrows checked exceptions without declaring them.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
