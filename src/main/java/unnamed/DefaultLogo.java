package unnamed;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

/**
 * The room browser's logo: image drawn padX and padY inside a background of its own colour.
 */
final class DefaultLogo extends Canvas {
	Image image;
	int padX;
	int padY;
	Color background;

	public final Dimension minimumSize() {
		int width = image == null ? 0 : Math.max(image.getWidth(this), 0);
		int height = image == null ? 0 : Math.max(image.getHeight(this), 0);
		return new Dimension(width + 2 * padX, height + 2 * padY);
	}

	public final Dimension preferredSize() {
		return minimumSize();
	}

	/**
	 * Once the image's size is known the window is laid out again around it.
	 */
	public final boolean imageUpdate(Image img, int flags, int x, int y, int width, int height) {
		if ((flags & (WIDTH | HEIGHT)) != 0 && getParent() != null) {
			invalidate();
			getParent().validate();
		}
		return super.imageUpdate(img, flags, x, y, width, height);
	}

	public final void paint(Graphics g) {
		g.setColor(background);
		g.fillRect(0, 0, getSize().width, getSize().height);
		if (image != null) {
			g.drawImage(image, padX, padY, this);
		}
	}
}
