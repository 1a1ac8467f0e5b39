/*
 * Lets an applet run inside an ordinary frame by serving as both its stub and its context, so the
 * applet's stub and context calls all land on one object. Size requests go to the frame given to
 * the constructor, and base URLs are read from system properties on each call, falling back to the
 * constructor's document base. Named streams are kept in a table shared by setStream, getStream
 * and getStreamKeys.
 */
package unnamed;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * The applet stub and applet context of the standalone program. Parameters are system properties
 * (-Dport=8000 gives the parameter port), the code and document bases are the codebase and docbase
 * properties, and as there is no browser, pages and status texts are printed.
 */
public final class StandaloneStub implements AppletStub, AppletContext {
	private Frame frame;
	private Applet applet;
	private String name;
	private String documentBase;
	/**
	 * Keys map to InputStreams. Hashtable refuses null values, so setStream removes the key when
	 * given null instead of storing it.
	 */
	private Hashtable streams = new Hashtable();

	public StandaloneStub(Frame frame, Applet applet, String name, String documentBase) {
		this.frame = frame;
		this.applet = applet;
		this.name = name;
		this.documentBase = documentBase;
	}

	/**
	 * The property is read afresh on each call, so a value set after construction still applies. A
	 * malformed value becomes an unchecked IllegalArgumentException, which keeps the URL getters
	 * free of checked exceptions.
	 */
	private URL base(String property) {
		try {
			return new URL(System.getProperty(property, this.documentBase));
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException(e.toString());
		}
	}

	public final boolean isActive() {
		return true;
	}

	public final URL getDocumentBase() {
		return base("docbase");
	}

	public final URL getCodeBase() {
		return base("codebase");
	}

	public final String getParameter(String name) {
		return System.getProperty(name);
	}

	public final AppletContext getAppletContext() {
		return this;
	}

	/**
	 * The applet asks for a size, and the frame is resized to it.
	 */
	public final void appletResize(int width, int height) {
		this.frame.setSize(width, height);
	}

	public final AudioClip getAudioClip(URL url) {
		return Applet.newAudioClip(url);
	}

	public final Image getImage(URL url) {
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	/**
	 * Only the one applet given to the constructor can be found, and only under its own name. Any
	 * other name, null included, gives null.
	 */
	public final Applet getApplet(String name) {
		return this.name.equals(name) ? this.applet : null;
	}

	public final Enumeration getApplets() {
		Vector applets = new Vector(1);
		applets.addElement(this.applet);
		return applets.elements();
	}

	public final void showDocument(URL url) {
		System.out.println("Show document: " + url);
	}

	public final void showDocument(URL url, String target) {
		System.out.println("Show document in " + target + ": " + url);
	}

	/**
	 * An empty status prints nothing. A null status fails on length().
	 */
	public final void showStatus(String status) {
		if (status.length() > 0) {
			System.out.println("Status: " + status);
		}
	}

	public final void setStream(String key, InputStream stream) {
		if (stream == null) {
			this.streams.remove(key);
		} else {
			this.streams.put(key, stream);
		}
	}

	public final InputStream getStream(String key) {
		return (InputStream) this.streams.get(key);
	}

	public final Iterator getStreamKeys() {
		return this.streams.keySet().iterator();
	}
}
