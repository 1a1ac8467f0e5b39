package unnamed;

import static org.junit.Assert.fail;

import java.applet.AudioClip;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;

/**
 * Starts the server stand-in and clients the way COM.lorvalor.Chat joins them, and plays the
 * user's part: choosing, pressing, typing. Everything the program prints is kept in output.
 */
public abstract class Harness {
	static final StringBuffer output = new StringBuffer();
	static {
		System.setOut(tee(System.out));
		System.setErr(tee(System.err));
	}

	ChatServerStub server;
	int port;
	private final List<ChatApplet> clients = new ArrayList<ChatApplet>();

	private static PrintStream tee(final PrintStream original) {
		return new PrintStream(new OutputStream() {
			public void write(int b) {
				original.write(b);
				output.append((char) b);
			}

			public void write(byte[] b, int off, int len) {
				original.write(b, off, len);
				output.append(new String(b, off, len));
			}
		}, true);
	}

	void startServer(String rooms, String users, boolean challenge) throws IOException {
		server = new ChatServerStub(rooms, users, challenge);
		final ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		port = socket.getLocalPort();
		Thread thread = new Thread(() -> {
			try {
				server.serve(socket);
			} catch (IOException e) {
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	void startServer() throws IOException {
		startServer("Lobby:1,Games:1,Stage:2", "", false);
	}

	/** A client started as Chat.main starts it, with the settings given as name=value. */
	ChatApplet client(String... settings) throws Exception {
		System.setProperty("port", String.valueOf(port));
		for (String setting : settings) {
			System.setProperty(setting.substring(0, setting.indexOf('=')), setting.substring(setting.indexOf('=') + 1));
		}
		final ChatApplet[] applet = new ChatApplet[1];
		try {
			SwingUtilities.invokeAndWait(() -> {
				System.setProperty("codebase", "http://www.messenger.example/client/");
				System.setProperty("docbase", "http://www.messenger.example/runableJar/");
				ChatApplet chatApplet = new ChatApplet();
				JFrame frame = new JFrame("messenger.example");
				frame.setPreferredSize(new Dimension(300, 150));
				chatApplet.setStub(new StandaloneStub(frame, chatApplet, "standalone-applet", "http://www.messenger.example/"));
				chatApplet.init();
				chatApplet.start();
				frame.setContentPane(chatApplet);
				frame.pack();
				frame.setVisible(true);
				applet[0] = chatApplet;
			});
		} finally {
			for (String setting : settings) {
				System.clearProperty(setting.substring(0, setting.indexOf('=')));
			}
		}
		clients.add(applet[0]);
		return applet[0];
	}

	/** A client started, and its button pressed to connect. */
	ChatApplet connect(String... settings) throws Exception {
		ChatApplet applet = client(settings);
		press(applet);
		return applet;
	}

	/** A client of the given nickname with its room browser open. */
	RoomBrowserFrame browser(String nick, String... settings) throws Exception {
		String[] all = new String[settings.length + 1];
		all[0] = "defaultUserName=" + nick;
		System.arraycopy(settings, 0, all, 1, settings.length);
		return browserOf(connect(all));
	}

	static RoomBrowserFrame browserOf(final ChatApplet applet) {
		waitFor("the room browser", () -> applet.frame instanceof RoomBrowserFrame && applet.state == 2);
		final RoomBrowserFrame frame = (RoomBrowserFrame) applet.frame;
		waitFor("the rooms", () -> RoomBrowserFrame.getRoomList(frame).getModel().getSize() > 0);
		return frame;
	}

	@Before
	public void clearOutput() {
		output.setLength(0);
	}

	@After
	public void stopAll() throws Exception {
		for (final ChatApplet applet : clients) {
			SwingUtilities.invokeAndWait(() -> {
				applet.stop();
				SwingUtilities.getWindowAncestor(applet).dispose();
			});
		}
		if (server != null) {
			server.stop();
		}
	}

	/** The indexes of the clips the settings' SoundPlayer plays from now on. */
	static List<Integer> recordClips(Settings settings) {
		final List<Integer> played = new ArrayList<Integer>();
		AudioClip[] clips = (AudioClip[]) get(settings.sounds, "clips");
		for (int i = 0; i < clips.length; i++) {
			final int index = i;
			clips[i] = new AudioClip() {
				public void play() {
					played.add(index);
				}

				public void loop() {
				}

				public void stop() {
				}
			};
		}
		return played;
	}

	/** Waits for the condition, looked at on the event thread between its tasks. */
	static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		final boolean[] met = new boolean[1];
		while (true) {
			try {
				SwingUtilities.invokeAndWait(() -> met[0] = condition.getAsBoolean());
				if (met[0]) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					fail("timed out waiting for " + what);
				}
				Thread.sleep(50);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}
	}

	static void waitForLine(ConsoleFrame window, String line) {
		waitFor(line, () -> window.story.textArea.getText().contains(line));
	}

	static void onEdt(Runnable action) throws Exception {
		SwingUtilities.invokeAndWait(action);
	}

	static Object get(Object object, String name) {
		return ChatServerStub.field(object, name);
	}

	/** What a status bar shows: its label, then its text. */
	static String shown(TokenLabelCanvas bar) {
		return (get(bar, "label") == null ? "" : get(bar, "label") + " ") + get(bar, "text");
	}

	static String status(RoomBrowserFrame frame) {
		return shown(RoomBrowserFrame.getStatusBar(frame));
	}

	static String story(ConsoleFrame window) throws Exception {
		onEdt(() -> { });
		return window.story.textArea.getText();
	}

	/** The login button pressed, as ImageButton fires it. */
	static void press(ChatApplet applet) throws Exception {
		onEdt(() -> applet.panel.dispatchEvent(new ActionEvent(applet.panel, ActionEvent.ACTION_PERFORMED, "")));
	}

	/** Text typed into a field and Enter pressed on it. */
	static void type(final HistoryTextField field, final String text) throws Exception {
		onEdt(() -> {
			field.setText(text);
			key(field, KeyEvent.VK_ENTER, '\n', 0);
		});
	}

	static void key(Component target, int code, char character, int modifiers) {
		target.dispatchEvent(new KeyEvent(target, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, code, character));
	}

	/** The window closed from its title bar after its input had the focus, as a user closes it. */
	static void closeFromTitleBar(final ConsoleFrame window) throws Exception {
		onEdt(() -> window.input.requestFocus());
		waitFor("the input focused", () -> window.input.isFocusOwner());
		onEdt(() -> window.dispatchEvent(new java.awt.event.WindowEvent(window, java.awt.event.WindowEvent.WINDOW_CLOSING)));
	}

	static void click(Component target) throws Exception {
		onEdt(() -> ((javax.swing.AbstractButton) target).doClick());
	}

	/** The menu item chosen, as AWT delivers it to the window. */
	static void choose(final Component window, final java.awt.MenuItem item) throws Exception {
		onEdt(() -> window.postEvent(new Event(item, Event.ACTION_EVENT, item.getLabel())));
	}

	/** A room chosen in the browser, with its people loaded. */
	static void chooseRoom(final RoomBrowserFrame frame, final String room) throws Exception {
		final JList rooms = RoomBrowserFrame.getRoomList(frame);
		onEdt(() -> rooms.setSelectedValue(room, false));
		waitFor("the people of " + room, () -> rooms.isEnabled() && room.equals(RoomBrowserFrame.getRoomName(frame)));
	}

	/** The room entered from the browser, its window open. */
	static ChannelPanel enter(final RoomBrowserFrame frame, final String room) throws Exception {
		chooseRoom(frame, room);
		click((Component) get(frame, "enterButton"));
		waitFor("the window of " + room, () -> RoomBrowserFrame.getChatWindows(frame).get(room) != null);
		final ChannelPanel panel = (ChannelPanel) RoomBrowserFrame.getChatWindows(frame).get(room);
		waitFor("the window shown", () -> panel.isShowing());
		return panel;
	}
}
