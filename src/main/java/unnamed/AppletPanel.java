/*
 * Hosts a second applet inside this panel and acts as its stub, so the inner applet gets its
 * context and document base from the outer applet. The constructor stores the size and reads the
 * code base URL itself as a properties file, which is cached per URL for all instances. The first
 * addNotify starts a thread that loads the named class and runs init and start. That thread then
 * waits on stopLock until removeNotify sets stopped, after which it stops, destroys and removes
 * the inner applet. Parameters come from the properties first and otherwise from the outer applet
 * under a prefixed name.
 */
package unnamed;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Panel;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.Properties;

final class AppletPanel extends Panel implements AppletStub, Runnable {
   /**
    * Guards propertyCache, which maps a URL string to its loaded Properties and is shared by every
    * instance.
    */
   private static Object lock = new Object();
   private static Hashtable propertyCache = new Hashtable();
   private Applet applet;
   private String paramPrefix;
   private String className;
   private URL codeBase;
   private int width;
   private int height;
   /**
    * Guards stopped; the run thread waits on this object until removeNotify flips the flag.
    */
   private Object stopLock = new Object();
   private Properties properties;
   private Applet runningApplet;
   private boolean started;
   private boolean stopped;
   private boolean active;

   public AppletPanel(Applet applet, String paramPrefix, String className, URL codeBase, int width, int height) {
      this.applet = applet;
      this.paramPrefix = paramPrefix;
      this.className = className;
      this.codeBase = codeBase;
      this.width = width;
      this.height = height;
      this.setLayout(new BorderLayout());
      this.properties = loadProperties(codeBase);
   }

   /**
    * A null URL yields an empty set. A read failure is printed and not cached, so a later instance
    * with the same URL tries again. A cache hit returns the same Properties object that other
    * instances hold.
    */
   private static Properties loadProperties(URL url) {
      Properties props = new Properties();
      if(url != null) {
         synchronized(lock) {
            Properties cached;
            if((cached = (Properties)propertyCache.get(url.toString())) != null) {
               props = cached;
            } else {
               try {
                  InputStream in = url.openStream();
                  try {
                     props.load(in);
                  } finally {
                     // Closes the stream even when load throws, before the exception reaches the
                     // catch below.
                     in.close();
                  }
                  propertyCache.put(url.toString(), props);
               } catch (IOException e) {
                  System.err.println(e);
               }
            }
         }
      }

      return props;
   }

   public final Dimension minimumSize() {
      return new Dimension(this.width, this.height);
   }

   public final Dimension preferredSize() {
      return this.minimumSize();
   }

   public final void addNotify() {
      super.addNotify();
      // Only the first addNotify starts the thread; since started and stopped are never reset,
      // removing and re-adding the panel does not run the applet again.
      if(!this.started) {
         this.started = true;
         (new Thread(this, "PlayerStub")).start();
      }

   }

   public final void removeNotify() {
      super.removeNotify();
      synchronized(this.stopLock) {
         // If this runs before the thread reaches its wait, stopped is already true, so the wait
         // loop is skipped and shutdown proceeds at once.
         if(!this.stopped) {
            this.stopped = true;
            this.stopLock.notify();
         }

      }
   }

   public final void run() {
      try {
         // Accepts a file-style name: "Game.class" loses its six-character suffix and becomes
         // "Game".
         if(this.className.endsWith(".class")) {
            this.className = this.className.substring(0, this.className.length() - 6);
         }

         this.runningApplet = (Applet)Class.forName(this.className).newInstance();
         this.runningApplet.setStub(this);
         // Kept hidden through init and start and shown only once it is running.
         this.runningApplet.hide();
         this.add("Center", this.runningApplet);
         this.validate();

         // Waits at most five one-second sleeps for the panel to appear so size() is real before
         // init; after that it carries on even if not showing.
         for(int i = 0; !this.isShowing() && i < 5; ++i) {
            Thread.sleep(1000L);
         }

         // Sized before init so init sees the panel's size, and again afterwards in case
         // validation changed it.
         this.runningApplet.resize(this.size());
         this.runningApplet.init();
         this.validate();
         this.runningApplet.resize(this.size());
         this.active = true;
         this.runningApplet.start();
         this.validate();
         this.runningApplet.show();
         synchronized(this.stopLock) {
            while(!this.stopped) {
               this.stopLock.wait();
            }
         }

         this.runningApplet.hide();
         this.active = false;
         this.runningApplet.stop();
         this.runningApplet.destroy();
         this.remove(this.runningApplet);
         this.runningApplet = null;
      } catch (ThreadDeath death) {
         // ThreadDeath is passed on so stopping the thread still ends it. Any other error is
         // printed while holding System.err, so the name and stack trace stay together.
         throw death;
      } catch (Throwable e) {
         synchronized(System.err) {
            System.err.println(new StringBuffer("Error in applet: ").append(this.className).toString());
            e.printStackTrace(System.err);
         }
      }
   }

   /**
    * The inner applet calls this to resize; the new width and height are what minimumSize reports
    * from then on.
    */
   public final void appletResize(int width, int height) {
      this.width = width;
      this.height = height;
      this.resize(width, height);
      this.validate();
   }

   public final AppletContext getAppletContext() {
      return this.applet.getAppletContext();
   }

   public final URL getCodeBase() {
      return this.codeBase == null?this.applet.getCodeBase():this.codeBase;
   }

   public final URL getDocumentBase() {
      return this.applet.getDocumentBase();
   }

   public final String getParameter(String name) {
      String value;
      // The properties file wins. Otherwise the prefix is joined to the name, e.g. prefix "game_"
      // with "speed" asks the outer applet for "game_speed". A found value is trimmed, and a
      // missing one stays null.
      if((value = this.properties.getProperty(name)) == null) {
         StringBuffer buffer;
         (buffer = new StringBuffer(String.valueOf(this.paramPrefix))).append(name);
         value = this.applet.getParameter(buffer.toString());
      }

      return value == null?null:value.trim();
   }

   public final boolean isActive() {
      return this.active;
   }
}
