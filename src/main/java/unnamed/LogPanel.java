/*
 * Log view: a TextArea that wraps long lines, stays scrolled to its end on resize, and has its
 * oldest text trimmed by TextLengthLimiter once it grows past the cap. appendText separates
 * entries with newlines, and colors set on the panel are passed on to the area.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.TextArea;

public class LogPanel extends BasePanel {
	private TextArea textArea;

	public LogPanel() {
		// With a vertical scrollbar only, long lines wrap instead of scrolling sideways.
		this.textArea = new TextArea("", 10, 30, TextArea.SCROLLBARS_VERTICAL_ONLY);
		this.textArea.addComponentListener(new CaretResizeListener());
		this.textArea.addTextListener(new TextLengthLimiter());
		this.setLayout(new BorderLayout());
		this.add(this.textArea);
	}

	public void setBackground(Color color) {
		super.setBackground(color);
		this.textArea.setBackground(color);
	}

	public void setForeground(Color color) {
		super.setForeground(color);
		this.textArea.setForeground(color);
	}

	/**
	 * Only the area gets the font; the panel's own font is not changed.
	 */
	public void setFont(Font font) {
		this.textArea.setFont(font);
	}

	public final boolean isTextEditable() {
		return this.textArea.isEditable();
	}

	public final void makeReadOnly() {
		this.textArea.setEditable(false);
	}

	public final void appendText(String text) {
		// The newline goes before the new text, and only when the area already holds text, so
		// there is no blank first line; for example, appending "a" and then "b" gives "a\nb".
		this.textArea.append(new StringBuffer(String.valueOf(this.textArea.getText().length() > 0 ? "\n" : "")).append(text).toString());
	}
}
