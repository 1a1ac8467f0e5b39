/*
 * Caps a TextArea's length by deleting from the start whenever a change leaves more than maxLength
 * characters; events from other sources are ignored.
 */
package unnamed;

import java.awt.TextArea;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

final class TextLengthLimiter implements TextListener {
	private int maxLength;
	private int keepLength;

	public TextLengthLimiter() {
		this.maxLength = 25000;
		this.keepLength = 5000;
	}

	// drops the oldest text once the area grows past maxLength
	public final void textValueChanged(TextEvent event) {
		Object source = event.getSource();
		if (source instanceof TextArea) {
			TextArea area = (TextArea) source;
			int length;
			if ((length = area.getText().length()) > this.maxLength) {
				int excess = length - this.maxLength;
				// Removes the excess plus keepLength more characters, so the area drops to
				// maxLength - keepLength; for example, 25100 characters lose the first 5100,
				// leaving 20000.
				area.replaceRange("", 0, this.keepLength + excess);
			}

		}
	}
}
