package unnamed;

import javax.swing.JScrollBar;
import javax.swing.JTextArea;

/**
 * Appends a line of text to the {@link javax.swing.JTextArea} of a
 * {@link unnamed.TextPanel}, first telling the caret whether the view
 * was scrolled to the bottom.
 */
final class AutoScroller implements Runnable {
	/** Points to {@link javax.swing.JTextArea JTextArea} of given {@link unnamed.TextPanel TextPanel}. */
	private JTextArea textArea;

	/**
	 * The caret of given {@link javax.swing.JTextArea JTextArea}, which must be an
	 * {@link unnamed.AutoScrollCaret AutoScrollCaret}.
	 */
	private AutoScrollCaret caret;
	/** The vertical scroll bar of the panel's scroll pane. */
	private JScrollBar scrollBar;
	/** The text appended by the <code>run()</code> method. */
	private String text;

	/**
	 * @param textPanel {@link unnamed.TextPanel TextPanel} whose {@link javax.swing.JTextArea JTextArea} will be updated
	 * @param text The text to append to the textarea
	 */
	public AutoScroller(TextPanel textPanel, String text) {
		textArea  = textPanel.textArea;
		caret     = (AutoScrollCaret) textArea.getCaret();
		scrollBar = textPanel.scrollPane.getVerticalScrollBar();
		this.text = text;
	}

	/** Appends the text on a new line if the area is not empty. */
	public final void run() {
		caret.autoScroll = (scrollBar.getValue()+scrollBar.getVisibleAmount()==scrollBar.getMaximum());
		textArea.append(
				((textArea.getText().length()>0) ? "\n" : "")+
				text
		);
	}
}
