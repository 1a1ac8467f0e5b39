package unnamed;

import java.applet.AppletContext;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.net.URL;

/**
 * Button drawn as an image on a canvas, with a second image while the
 * mouse is over it and an optional 3D border.
 */
public final class ImageButton extends Canvas {
	/**
	 * Color of the outer border.
	 *
	 * @see #bordered
	 */
	private static Color shadowColor = new Color(160, 160, 160);
	/**
	 * Color of the inner border.
	 *
	 * @see #bordered
	 */
	private static Color highlightColor = Color.lightGray;
	/** Background color of the canvas. */
	private static Color backgroundColor = Color.lightGray;

	/** Loads the images and shows the status text. */
	private AppletContext appletContext;
	/** Whether the button should have a border around it, or just the image. */
	private boolean bordered;

	private String statusText;

	/** The width of the button in pixels. */
	private int width;
	/** The height of the button in pixels. */
	private int height;
	/** Width of the outer border rectangle. */
	private int outerWidth;
	/** Height of the outer border rectangle. */
	private int outerHeight;
	/** Width of the inner border rectangle. */
	private int innerWidth;
	/** Height of the inner border rectangle. */
	private int innerHeight;

	/** If true, the next update clears the background before painting. */
	private boolean hovered;
	/** Whether the border is drawn raised; false while pressed. */
	private boolean raised = true;

	/**
	 * The image displayed when the mouse cursor is not over the button.
	 */
	private Image normalImage;
	/**
	 * The image displayed when the mouse cursor is over the button.
	 *
	 * @see #normalImage
	 */
	private Image hoverImage;
	/**
	 * Indicates the image which is currently being displayed.
	 *
	 * @see #paint
	 */
	private Image currentImage;

	/** The enclosing frame, if there is one. */
	private Frame frame;

	/**
	 * Stores the settings, computes the border sizes, loads both
	 * images and sets the background color.
	 */
	public ImageButton(AppletContext appletContext, URL normalUrl, URL hoverUrl, boolean bordered, String statusText, int width, int height) {
		this.appletContext = appletContext;
		this.bordered = bordered;
		this.statusText = statusText;
		this.width = width;
		this.height = height;
		outerWidth = width-1;
		outerHeight = height-1;
		innerWidth = width-3;
		innerHeight = height-3;
		normalImage = appletContext.getImage(normalUrl);
		hoverImage = appletContext.getImage(hoverUrl);
		setBackground(backgroundColor);
	}

	/**
	 * Finds the enclosing frame, prepares the images and starts with
	 * the normal image.
	 */
	public final void addNotify() {
		super.addNotify();
		// Attempt to obtain an actual Frame instance from the parent tree, if possible
		Container parent = getParent();
		while (!(parent instanceof Frame) && parent != null) {
			parent = parent.getParent();
		}
		if (parent instanceof Frame) {
			frame = (Frame) parent;
		}
		// Prepare the images which will be used in <code>paint</code>
		prepareImage(normalImage, width, height, this);
		prepareImage(hoverImage, width, height, this);
		currentImage = normalImage;
	}

	/** The minimum size is the button's size. */
	public final Dimension minimumSize() {
		return new Dimension(width, height);
	}

	/** Desired dimensions */
	public final Dimension preferredSize() {
		return new Dimension(width, height);
	}

	/** Draws the border pressed. */
	private void press() {
		raised = false;
		repaint();
	}

	/**
	 * Draws the border raised again and fires an action event.
	 */
	private void release() {
		raised = true;
		repaint();
		dispatchEvent(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
	}

	/**
	 * Shows the hover image, the hand cursor and the status text.
	 *
	 * @param event Not used
	 * @param x
	 * @param y
	 * @return Always true
	 */
	public final boolean mouseEnter(Event event, int x, int y) {
		hovered = true;
		currentImage = hoverImage;
		if (frame != null) {
			frame.setCursor(java.awt.Frame.HAND_CURSOR);
			appletContext.showStatus(statusText);
		}
		repaint();
		return true;
	}

	/** @see #press */
	public final boolean mouseDown(Event event, int x, int y) {
		press();
		return true;
	}

	/**
	 * @param event (Masked) cause of event
	 * @param key The key code which was pressed
	 * @return True if the key was line feed, carriage return or space
	 * @see #press
	 */
	public final boolean keyDown(Event event, int key) {
		if (key == '\n' || key == '\r' || key == ' ') {
			press();
			return true;
		} else {
			return false;
		}
	}

	/** @see #release */
	public final boolean mouseUp(Event event, int x, int y) {
		release();
		return true;
	}

	/**
	 * @param event (Masked) cause of event
	 * @param key The key code which was released
	 * @return True if the key was line feed, carriage return or space
	 * @see #release
	 */
	public final boolean keyUp(Event event, int key) {
		if (key == '\n' || key == '\r' || key == ' ') {
			release();
			return true;
		} else {
			return false;
		}
	}

	/** @see #mouseEnter */
	public final boolean mouseExit(Event event, int x, int y) {
		hovered = true;
		currentImage = normalImage;
		if (frame != null) {
			frame.setCursor(java.awt.Frame.DEFAULT_CURSOR);
			appletContext.showStatus("");
		}
		repaint();
		return true;
	}

	/**
	 * Clears the background when {@link #hovered} is set, then paints.
	 */
	public final void update(Graphics g) {
		if (hovered) {
			hovered = false;
			g.setColor(backgroundColor);
			g.fillRect(0, 0, width, height);
		}
		paint(g);
	}

	/**
	 * Draw the current image, then the borders if enabled.
	 *
	 * @param g The graphics context to draw with.
	 */
	public final void paint(Graphics g) {
		g.drawImage(currentImage, 0, 0, width, height, this);
		if (bordered) {
			g.setColor(shadowColor);
			g.draw3DRect(0, 0, outerWidth, outerHeight, raised);
			g.setColor(highlightColor);
			g.draw3DRect(1, 1, innerWidth, innerHeight, raised);
		}
	}
}
