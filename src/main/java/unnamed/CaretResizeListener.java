/*
 * Keeps a resized TextArea scrolled to its end by moving the caret past the last character on each
 * resize event; other components are ignored.
 */
package unnamed;

import java.awt.Component;
import java.awt.TextArea;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class CaretResizeListener extends ComponentAdapter {
	public CaretResizeListener() {
	}

	public final void componentResized(ComponentEvent event) {
		Component component;
		if ((component = event.getComponent()) instanceof TextArea) {
			TextArea area = (TextArea) component;
			area.setCaretPosition(area.getText().length());
		}

	}
}
