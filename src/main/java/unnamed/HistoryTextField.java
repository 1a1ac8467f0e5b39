/*
 * Single-line input field that handles its own keys. It can cap the text length, delay each typed
 * character, swallow chosen key codes while Alt, Ctrl, Meta or Shift is held, and fill the field
 * from per-function-key templates. When a StringVector history is set, Enter stores the text at
 * index 1, and Up and Down walk the entries through the offset kept on the history object. Enter
 * and Tab are handed to the parent as old-style AWT Events through deliverEvent, so the parent
 * acts on them.
 */
package unnamed;

import java.awt.Event;
import java.awt.TextField;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public final class HistoryTextField extends TextField implements KeyListener {
	/**
	 * -1 means no limit. Otherwise keyTyped drops characters once the text reaches this length;
	 * for example, with 5 and the text "hello", a sixth character is consumed.
	 */
	int maxLength;
	/**
	 * Milliseconds that keyTyped sleeps for each typed character, on the thread that delivers the
	 * key event; 0 or less turns the delay off.
	 */
	long keyDelay;
	/**
	 * Each char in these strings is compared as a key code in keyPressed; for example, a char with
	 * value 65 blocks VK_A while Alt is held. An empty string blocks nothing.
	 */
	String altKeys;
	String ctrlKeys;
	String metaKeys;
	String shiftKeys;
	/**
	 * Null turns off both storing on Enter and recall with Up and Down. Enter inserts at index 1
	 * and resets offset to 0, so the first Up shows the newest entry.
	 */
	StringVector history;
	/**
	 * Maps KeyEvent function-key codes to format templates; setFunctionKeyText fills it.
	 */
	private Hashtable functionKeyTexts;

	public HistoryTextField(int columns) {
		super(columns);
		this.maxLength = -1;
		this.keyDelay = 0L;
		this.altKeys = "";
		this.ctrlKeys = "";
		this.metaKeys = "";
		this.shiftKeys = "";
		this.history = null;
		this.functionKeyTexts = new Hashtable();
		this.addKeyListener(this);
		// Tab is the window's own: AWT's focus traversal would take it before keyDown.
		this.setFocusTraversalKeysEnabled(false);
	}

	public final void setFunctionKeyText(int key, String text) {
		// maps the old Event.F1..F12 codes to the KeyEvent F1..F12 key codes
		int keyCode;
		switch (key) {
		case 1008:
			keyCode = 112;
			break;
		case 1009:
			keyCode = 113;
			break;
		case 1010:
			keyCode = 114;
			break;
		case 1011:
			keyCode = 115;
			break;
		case 1012:
			keyCode = 116;
			break;
		case 1013:
			keyCode = 117;
			break;
		case 1014:
			keyCode = 118;
			break;
		case 1015:
			keyCode = 119;
			break;
		case 1016:
			keyCode = 120;
			break;
		case 1017:
			keyCode = 121;
			break;
		case 1018:
			keyCode = 122;
			break;
		case 1019:
			keyCode = 123;
			break;
		default:
			// Any other key value, including a KeyEvent code such as 112, throws
			// IllegalArgumentException with the value as its message.
			throw new IllegalArgumentException(Integer.toString(key));
		}

		// A later call for the same key replaces the earlier template.
		this.functionKeyTexts.put(keyCode, text);
	}

	/**
	 * Splits the given input on whitespace and passes the words as format arguments to the key's
	 * template, then replaces the field text with the result. With no template, or an empty one,
	 * the text is left as it is.
	 */
	private void applyFunctionKey(int keyCode, String input) {
		String pattern = (String) this.functionKeyTexts.get(keyCode);
		if (pattern != null && pattern.length() > 0) {
			StringTokenizer tokenizer = new StringTokenizer(input);
			Vector words = new Vector();

			while (tokenizer.hasMoreTokens()) {
				words.addElement(tokenizer.nextToken());
			}

			this.setText(SoundPlayer.format(pattern, words));
		}
	}

	public final void keyTyped(KeyEvent event) {
		char keyChar = event.getKeyChar();
		// Tab, Backspace, Delete, Enter and Escape skip the cap and the delay, so a full field can
		// still be edited or submitted.
		if (keyChar == '\t' || keyChar == '\b' || keyChar == Event.DELETE || keyChar == '\n' || keyChar == Event.ESCAPE)
			return;

		// Consuming the event keeps the character out of the field. Text set through setText,
		// including history recall and function-key templates, is not capped.
		if (this.maxLength != -1 && this.getText().length() >= this.maxLength) {
			event.consume();
			return;
		}

		if (this.keyDelay <= 0L)
			return;

		// An interrupt only ends the sleep early; the character is still accepted.
		try {
			Thread.sleep(this.keyDelay);
		} catch (InterruptedException e) {
		}
	}

	public final void keyPressed(KeyEvent event) {
		int keyCode = event.getKeyCode();
		// A blocked combination is consumed before the switch, so it overrides the keys below as
		// well; for example, a char with value 10 in ctrlKeys swallows Ctrl+Enter.
		if (event.isAltDown() && this.altKeys.indexOf(keyCode) != -1 || event.isControlDown() && this.ctrlKeys.indexOf(keyCode) != -1 || event.isMetaDown() && this.metaKeys.indexOf(keyCode) != -1 || event.isShiftDown() && this.shiftKeys.indexOf(keyCode) != -1) {
			event.consume();

		} else {
			switch (keyCode) {
			case KeyEvent.VK_ENTER:
				if (this.history != null) {
					StringVector entries = this.history;
					String text = this.getText();
					// When the history is full, the entry at limit - 1 is dropped before the
					// insert, so the size stays at limit; for example, with limit 10 and 10
					// entries, entry 9 goes and the new text becomes entry 1.
					if (entries.size() == entries.limit) {
						entries.removeElementAt(entries.limit - 1);
					}
					// Empty text and repeated text are stored too.
					entries.insertElementAt(text, 1);
					this.history.offset = 0;
				}

				// Carries Event.ENTER with no modifiers. The key event itself is consumed, and
				// only the parent's old-style handling reacts to Enter.
				this.getParent().deliverEvent(new Event(this, System.currentTimeMillis(), Event.KEY_PRESS, 0, 0, Event.ENTER, 0));
				event.consume();
				break;
			case KeyEvent.VK_TAB:
				// Tab goes the same way, with Shift, to the window's own Tab ring.
				this.getParent().deliverEvent(new Event(this, System.currentTimeMillis(), Event.KEY_PRESS, 0, 0, Event.TAB, event.getModifiers()));
				event.consume();
				break;
			case KeyEvent.VK_ESCAPE:
				this.setText("");
				if (this.history != null) {
					this.history.offset = 0;
				}

				event.consume();
				break;
			case KeyEvent.VK_UP:
				if (this.history != null) {
					StringVector entries = this.history;
					// Up stops at the last index and shows that entry again; Down below stops at 0
					// in the same way.
					if (entries.offset < entries.size() - 1) {
						++entries.offset;
						this.setText((String) entries.elementAt(entries.offset));
					} else {
						this.setText((String) entries.elementAt(entries.offset));
					}
				}

				event.consume();
				break;
			case KeyEvent.VK_DOWN:
				if (this.history != null) {
					StringVector entries = this.history;
					if (entries.offset > 0) {
						--entries.offset;
						this.setText((String) entries.elementAt(entries.offset));
					} else {
						this.setText((String) entries.elementAt(entries.offset));
					}
				}

				event.consume();
				break;
			case KeyEvent.VK_F1:
			case KeyEvent.VK_F2:
			case KeyEvent.VK_F3:
			case KeyEvent.VK_F4:
			case KeyEvent.VK_F5:
			case KeyEvent.VK_F6:
			case KeyEvent.VK_F7:
			case KeyEvent.VK_F8:
			case KeyEvent.VK_F9:
			case KeyEvent.VK_F10:
			case KeyEvent.VK_F11:
			case KeyEvent.VK_F12:
				// The words of the current text become the template's arguments; for example,
				// "join lobby" gives the two arguments join and lobby.
				this.applyFunctionKey(keyCode, this.getText());
				event.consume();
			}

		}
	}

	public final void keyReleased(KeyEvent event) {
	}
}
