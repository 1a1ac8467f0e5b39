package unnamed;

import java.awt.Panel;

/**
 * A panel that shows lines of text the user reads but does not edit: TextPanel and LogPanel.
 */
public abstract class BasePanel extends Panel {
	public abstract void appendText(String text);

	public abstract void makeReadOnly();
}
