package unnamed;

import java.awt.Component;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.Observer;
import java.util.Vector;

/**
 * The window that ChannelPanel and PrivateChatPanel extend: a read-only story, an input line and a
 * status bar, observing the session while it is shown. Enter sends the input through sendText.
 * Closing calls start, the hook in which a subclass says goodbye to the server, then hands the
 * WINDOW_DESTROY event to the owner. The close button gives WINDOW_DESTROY only while the window
 * has no window listener; once the input's input method has added one, it gives WINDOW_CLOSING.
 */
public abstract class ConsoleFrame extends Frame implements Observer {
	private UserConnection connection;
	private Component owner;
	Settings config;
	TokenLabelCanvas status;
	TokenLabelCanvas banner;
	ImageCanvas header;
	TextPanel story;
	HistoryTextField input;
	Hashtable nextFocus = new Hashtable();
	Hashtable previousFocus = new Hashtable();
	boolean active = true;
	Theme style;

	public ConsoleFrame(UserConnection connection, Component owner, Settings config) {
		this.connection = connection;
		this.owner = owner;
		this.config = config;
		this.status = new TokenLabelCanvas(config.appletContext, config.theme);
		if (config.headerImage.length() > 0) {
			try {
				this.header = new ImageCanvas(config.applet, 0, config.headerImage, config.headerLink, config.headerWidth, config.headerHeight, null, null, false, false, (char) 0);
			} catch (MalformedURLException e) {
				System.err.println(e);
			}
		}
		this.story = new TextPanel();
		this.story.makeReadOnly();
		this.input = new HistoryTextField(40);
		this.input.history = new StringVector();
		this.input.maxLength = config.inputMaxLength;
		this.input.altKeys = config.altKeys;
		this.input.ctrlKeys = config.ctrlKeys;
		this.input.metaKeys = config.metaKeys;
		this.input.shiftKeys = config.shiftKeys;
		for (int i = 0; i < 12; i++) {
			this.input.setFunctionKeyText(Event.F1 + i, config.functionKeys[i]);
		}
	}

	/**
	 * The session is observed from the time the window is made displayable, when the subclass's
	 * fields are all set.
	 */
	public void addNotify() {
		super.addNotify();
		this.connection.addObserver(this);
	}

	protected abstract void sendText(String text);

	/**
	 * Called when the window closes.
	 */
	public void start() {
	}

	final void closeWindow() {
		this.handleEvent(new Event(this, Event.WINDOW_DESTROY, null));
	}

	protected void processWindowEvent(WindowEvent event) {
		super.processWindowEvent(event);
		if (event.getID() == WindowEvent.WINDOW_CLOSING) {
			this.closeWindow();
		}
	}

	public boolean handleEvent(Event event) {
		if (event.id == Event.WINDOW_DESTROY && event.target == this) {
			this.start();
			this.connection.deleteObserver(this);
			this.dispose();
			this.owner.deliverEvent(event);
			return true;
		}
		return super.handleEvent(event);
	}

	public boolean keyDown(Event event, int key) {
		if (key == '\t') {
			Component next = (Component) (event.shiftDown() ? this.previousFocus : this.nextFocus).get(event.target);
			if (next != null) {
				next.requestFocus();
			}
			return true;
		} else if (key == '\n' && event.target == this.input) {
			this.sendText(this.input.getText());
			this.input.setText("");
			return true;
		}
		return false;
	}

	final void send(BaseMessage message) {
		BaseApplet.sendPacket(this.connection, message);
	}

	/**
	 * Lines travel as they are typed: there is no cipher.
	 */
	final String encode(String text, boolean open) {
		return text;
	}

	final String decode(String text) {
		return text;
	}

	/**
	 * Shows a person's line in the status bar as the room browser shows a row, with the invitation
	 * link when the dialog format is set and both flags of the entry are true.
	 */
	final void showUser(Settings config, String[] entry, String nick) {
		if (config.dialogFormat.length() > 0 && Boolean.valueOf(entry[3]).booleanValue() && Boolean.valueOf(entry[4]).booleanValue()) {
			Vector arguments = new Vector(2);
			arguments.addElement(URLEncoder.encode(entry[0]));
			arguments.addElement(URLEncoder.encode(nick));
			this.status.setContent(formatLabel(config, entry), config.greetingText, SoundPlayer.format(config.dialogFormat, arguments), config.formatText, config.showLinks);
		} else {
			this.status.setTextWithFlag(formatLabel(config, entry), config.formatText, config.showLinks);
		}
	}

	static String formatLabel(Settings settings, String[] row) {
		return SoundPlayer.format(settings.userInfoFormat, new Vector(Arrays.asList(row)));
	}

	public void setTheme(Theme theme) {
		try {
			this.style = (Theme) theme.clone();
		} catch (CloneNotSupportedException ignored) {
		}
		Theme.applyTheme(this, this.style);
	}

	void setFontName(String name) {
		this.changeFont(new Font(name, this.style.font.getStyle(), this.style.font.getSize()));
	}

	void setFontStyle(int fontStyle) {
		this.changeFont(new Font(this.style.font.getName(), fontStyle, this.style.font.getSize()));
	}

	final void increaseFontSize() {
		this.changeFont(this.style.font.deriveFont(this.style.font.getSize2D() + 1));
	}

	final void decreaseFontSize() {
		this.changeFont(this.style.font.deriveFont(this.style.font.getSize2D() - 1));
	}

	/**
	 * The window's font is its theme's font, given to every component inside.
	 */
	private void changeFont(Font font) {
		Theme.applyFont(this, this.style.font = font);
	}

	final Theme getTheme() {
		return this.style;
	}

	/**
	 * From now on a change of font shows in the status bar, as in the room browser.
	 */
	final void enableStatusBar() {
		this.status.fontSensitive = true;
	}

	final void clearInput() {
		this.input.setText("");
	}

	final void clearStory() {
		this.story.textArea.setText("");
	}

	final void disconnected() {
		this.status.setPlainText(SoundPlayer.format(this.config.disconnectedAtMessage, new Date()));
		this.active = false;
	}
}
