/*
 * Checks room windows against a running server: lines and their confirms, stage rooms with a
 * moderator, arrivals and departures, the chosen person and the ignore menu, list dialogs, the
 * options and help menus, input history and caps, the header image, and a lost connection. The
 * helper both puts bob in the room first, then alice. Many checks send a marker line and wait for
 * it. Lines from one client are handled in order, so seeing the marker means earlier sends were
 * dealt with, and only then is the absence of something asserted.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.CheckboxMenuItem;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class RoomTest extends Harness {
	private ChannelPanel alice;
	private ChannelPanel bob;
	private RoomBrowserFrame aliceBrowser;

	/** Bob, then alice, in the given room. */
	private void both(String room, String... aliceSettings) throws Exception {
		// Bob enters first, so alice's entry reaches him as a newcomer notice; the wait makes both
		// lists complete before a test acts.
		bob = enter(browser("bob"), room);
		aliceBrowser = browser("alice", aliceSettings);
		alice = enter(aliceBrowser, room);
		waitFor("alice in bob's list", () -> bob.findEntry("alice") != null);
	}

	private static void select(ChannelPanel panel, String nick) throws Exception {
		JList list = (JList) get(panel, "listBox");
		// The false argument leaves the list unscrolled.
		onEdt(() -> list.setSelectedValue(nick, false));
	}

	@Test
	public void linesReachEveryMember() throws Exception {
		startServer();
		both("Lobby");
		type(alice.input, "hello all");
		waitForLine(bob, "<alice> hello all");
		waitForLine(alice, "<alice> hello all");
		// A line of blanks is not sent: hi, typed after it, arrives, and no line of bob's with the
		// blanks is in alice's story.
		type(bob.input, "   ");
		type(bob.input, "hi");
		waitForLine(alice, "<bob> hi");
		assertFalse(story(alice).contains("<bob>    "));
		// Sending clears the input field.
		assertEquals("", alice.input.getText());
	}

	@Test
	public void pendingSendsBlockTheInputUntilConfirmed() throws Exception {
		startServer();
		// With maxPendingSends=0 the first Enter still sends, then the input turns black and
		// further Enters are dropped. The server confirms a room line by sending it back with kind
		// 4, which brings back the white input.
		both("Lobby", "maxPendingSends=0");
		// Holding the window's send lock keeps the confirm waiting while the input is looked at.
		onEdt(() -> {
			synchronized (get(alice, "lock")) {
				alice.input.setText("first");
				key(alice.input, KeyEvent.VK_ENTER, '\n', 0);
				assertEquals(Color.black, alice.input.getBackground());
				alice.input.setText("dropped");
				key(alice.input, KeyEvent.VK_ENTER, '\n', 0);
			}
		});
		waitFor("the normal look", () -> Color.white.equals(alice.input.getBackground()));
		waitForLine(bob, "<alice> first");
		type(alice.input, "second");
		waitForLine(bob, "<alice> second");
		assertFalse(story(bob).contains("dropped"));
	}

	@Test
	public void stageRoomMembersGetReadOnlyStatusAndChoiceList() throws Exception {
		startServer();
		// The moderator enters with moderator and privileged set and sees Ready.; a guest in the
		// same stage room is told that lines go to the moderator.
		RoomBrowserFrame moderatorBrowser = browser("mod", "moderator=true", "privileged=true");
		ChannelPanel moderator = enter(moderatorBrowser, "Stage");
		assertEquals("Ready.", shown(moderator.status));
		RoomBrowserFrame guestBrowser = browser("guest");
		ChannelPanel guest = enter(guestBrowser, "Stage");
		assertEquals("Your lines go to the moderator.", shown(guest.status));
		// The guest's line lands in the moderator's choice list as nick: text, not in the
		// moderator's story, while the guest sees it in their own story.
		type(guest.input, "a question");
		assertEquals("Sent to the moderator.", shown(guest.status));
		java.awt.List choices = (java.awt.List) get(moderator, "choiceList");
		waitFor("the line in the choice list", () -> choices.getItemCount() == 1);
		assertEquals("guest: a question", choices.getItem(0));
		assertFalse(story(moderator).contains("a question"));
		waitForLine(guest, "<guest> a question");
		// An action event on a choice copies that line into the moderator's input.
		onEdt(() -> moderator.postEvent(new Event(choices, Event.ACTION_EVENT, choices.getItem(0))));
		assertEquals("guest: a question", moderator.input.getText());
	}

	@Test
	public void comingsAndGoingsUpdateListCountAndStory() throws Exception {
		startServer();
		// With thirdOptionState=true, bob's story shows arrivals, with the address taken from the
		// people row.
		bob = enter(browser("bob", "thirdOptionState=true"), "Lobby");
		alice = enter(browser("alice"), "Lobby");
		waitFor("alice in bob's list", () -> bob.findEntry("alice") != null);
		assertEquals("2 people in the room.", shown(bob.status));
		waitForLine(bob, " alice came in from 127.0.0.1.");
		select(bob, "alice");
		onEdt(() -> alice.closeWindow());
		waitFor("alice gone", () -> bob.findEntry("alice") == null);
		// The chosen person leaving clears the choice without an error.
		assertEquals(-1, output.indexOf("OutOfBounds"));
		assertEquals(1, ((JList) get(bob, "listBox")).getModel().getSize());
		assertEquals("1 people in the room.", shown(bob.status));
		// A leave notice with one's own nick closes the window.
		NamedMessage notice = new NamedMessage("Lobby", "bob");
		notice.kind = 2;
		// The notice has the shape of the server's leave notice and goes straight to update with a
		// null observable.
		bob.update(null, notice);
		waitFor("bob's window closed", () -> !bob.isDisplayable());
	}

	@Test
	public void choosingPersonShowsThemAndRebuildsIgnoreMenu() throws Exception {
		startServer();
		both("Lobby");
		// The recorded list shows that choosing a person plays clip 6 once.
		java.util.List<Integer> played = recordClips(alice.config);
		select(alice, "bob");
		assertEquals("[6]", played.toString());
		// The status reads nick (address) with a trailing space.
		assertEquals("bob (127.0.0.1) ", shown(alice.status));
		assertEquals("Ignore bob", alice.ignoreMenu.ignoreItem.getLabel());
		assertEquals("Beep bob", alice.ignoreMenu.nameItem.getLabel());
		// When someone listed above the chosen person leaves, the chosen person stays shown.
		enter(browser("carol"), "Lobby");
		waitFor("carol in alice's list", () -> alice.findEntry("carol") != null);
		select(alice, "carol");
		// bob's entry goes, so the entries below it move up one index; the status and the beep
		// item must still name carol, not whoever took her old index.
		onEdt(() -> bob.closeWindow());
		waitFor("bob gone", () -> alice.findEntry("bob") == null);
		assertEquals("carol (127.0.0.1) ", shown(alice.status));
		assertEquals("Beep carol", alice.ignoreMenu.nameItem.getLabel());
	}

	@Test
	public void ignoreBeepAndCountItems() throws Exception {
		startServer();
		both("Lobby", "fifthOptionState=true");
		select(alice, "bob");
		// The info item shows the room count in the status.
		choose(alice, alice.ignoreMenu.infoItem);
		assertEquals("2 people in the room.", shown(alice.status));
		select(bob, "alice");
		choose(bob, bob.ignoreMenu.nameItem);
		// A beep from bob shows as a line in alice's story.
		waitForLine(alice, " bob beeps you.");
		choose(alice, alice.ignoreMenu.ignoreItem);
		assertEquals("Stop ignoring bob", alice.ignoreMenu.ignoreItem.getLabel());
		// While bob is ignored, his line and his second beep are kept from alice. Alice's later
		// wait for seen ensures those earlier messages were handled before the final checks.
		type(bob.input, "unseen");
		choose(bob, bob.ignoreMenu.nameItem);
		type(bob.input, "marker");
		waitForLine(bob, "<bob> marker");
		choose(alice, alice.ignoreMenu.ignoreItem);
		assertEquals("Ignore bob", alice.ignoreMenu.ignoreItem.getLabel());
		type(bob.input, "seen");
		waitForLine(alice, "<bob> seen");
		assertFalse(story(alice).contains("unseen"));
		// Exactly one beep line shows, because the beep sent while bob was ignored was dropped.
		assertEquals(1, story(alice).split("beeps you", -1).length - 1);
	}

	@Test
	public void listDialogsSendTheChosenPerson() throws Exception {
		startServer();
		// listsEnabled adds the list menu to the window.
		both("Lobby", "listsEnabled=true");
		ContextMenu lists = (ContextMenu) get(alice, "listMenu");
		assertNotNull(lists.getParent());
		// invokeLater posts the menu action without waiting on it, so the test goes on while the
		// dialog opens, and dialog() finds it among the windows.
		SwingUtilities.invokeLater(() -> alice.postEvent(new Event(lists.secondItem, Event.ACTION_EVENT, null)));
		ChoiceDialog dialog = dialog();
		java.awt.List list = (java.awt.List) get(dialog, "list");
		assertEquals("Recent comers", dialog.getTitle());
		// Entries read the address, then the nick.
		assertEquals("127.0.0.1 alice", list.getItem(0));
		// Selecting index 1 and pressing OK sends a request, whose fields the server logs in the
		// form the wait looks for.
		onEdt(() -> dialog.postEvent(new Event(list, Event.LIST_SELECT, Integer.valueOf(1))));
		onEdt(() -> dialog.postEvent(new Event(get(dialog, "okButton"), Event.ACTION_EVENT, null)));
		waitFor("the request", () -> output.indexOf("firstText=Lobby secondText=alice thirdText=bob fourthText=127.0.0.1 mode=2") != -1);
		assertFalse(dialog.isDisplayable());
		// OK with nobody chosen and Cancel send nothing.
		SwingUtilities.invokeLater(() -> alice.postEvent(new Event(lists.firstItem, Event.ACTION_EVENT, null)));
		ChoiceDialog empty = dialog();
		onEdt(() -> empty.postEvent(new Event(get(empty, "okButton"), Event.ACTION_EVENT, null)));
		SwingUtilities.invokeLater(() -> alice.postEvent(new Event(lists.thirdItem, Event.ACTION_EVENT, null)));
		ChoiceDialog cancelled = dialog();
		onEdt(() -> cancelled.postEvent(new Event(get(cancelled, "cancelButton"), Event.ACTION_EVENT, null)));
		type(alice.input, "marker");
		waitForLine(alice, "<alice> marker");
		// After the marker the server has handled every earlier send, so a count of one request
		// shows that the empty OK and the Cancel added none.
		assertEquals(1, output.toString().split("unnamed.MultiFieldMessage request", -1).length - 1);
	}

	private static ChoiceDialog dialog() {
		// The one-slot array lets the lambda hand back the window it finds; when several
		// ChoiceDialogs are showing, the last one in getWindows order is kept.
		final ChoiceDialog[] found = new ChoiceDialog[1];
		waitFor("the dialog", () -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof ChoiceDialog && window.isShowing()) {
					found[0] = (ChoiceDialog) window;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	@Test
	public void optionsMenuItems() throws Exception {
		startServer();
		both("Lobby");
		FontMenu options = alice.optionsMenu;
		// The first action item clears the input.
		assertEquals("Clear input", options.firstActionItem.getLabel());
		onEdt(() -> alice.input.setText("draft"));
		choose(alice, options.firstActionItem);
		assertEquals("", alice.input.getText());
		type(bob.input, "see http://a.example/x ftp://b.example/ https://c.example/");
		waitForLine(alice, "<bob> see");
		// The second action item clears the story.
		choose(alice, options.secondActionItem);
		assertEquals("", story(alice));
		// With the second option on, http and https links in an incoming line open in a new
		// window, and ftp links do not. The wait is for the last link; after it, the earlier http
		// link must be in the output and the ftp link never.
		onEdt(() -> options.secondOptionItem.setState(true));
		type(bob.input, "again http://a.example/y ftp://b.example/z https://c.example/w");
		waitFor("the links opened", () -> output.indexOf("_blank: https://c.example/w") != -1);
		assertTrue(output.indexOf("_blank: http://a.example/y") != -1);
		assertTrue(output.indexOf("ftp://b.example/z") == -1);
		// Item 2 of the family menu is Monospaced. Item 2 of the style menu sets italic on the
		// story and stays checked.
		choose(alice, (CheckboxMenuItem) options.fontFamilyMenu.getItem(2));
		assertEquals("Monospaced", alice.input.getFont().getName());
		choose(alice, (CheckboxMenuItem) options.styleMenu.getItem(2));
		assertEquals(Font.ITALIC, alice.story.textArea.getFont().getStyle());
		assertTrue(((CheckboxMenuItem) options.styleMenu.getItem(2)).getState());
		CheckboxGroupMenu themes = (CheckboxGroupMenu) get(alice, "themeMenu");
		// Theme 0 makes the story black and theme 2 makes it white, and the theme reaches the
		// browser's nickname field too.
		choose(alice, themes.getItem(0));
		assertEquals(Color.black, alice.story.textArea.getBackground());
		choose(alice, themes.getItem(2));
		assertEquals(Color.white, alice.story.textArea.getBackground());
		assertEquals(Color.white, ((java.awt.Component) get(aliceBrowser, "nicknameField")).getBackground());
	}

	@Test
	public void showOptionsControlCountJoinsAndBeep() throws Exception {
		startServer();
		// With fourthOptionState=false, bob's window hides alice's arrival, the people count in
		// the status, and beeps. Alice's marker, sent after the beep, shows that the beep line
		// would already be there.
		bob = enter(browser("bob", "fourthOptionState=false"), "Lobby");
		alice = enter(browser("alice"), "Lobby");
		waitFor("alice in bob's list", () -> bob.findEntry("alice") != null);
		assertEquals("", story(bob));
		assertEquals("Ready.", shown(bob.status));
		select(alice, "bob");
		choose(alice, alice.ignoreMenu.nameItem);
		type(alice.input, "marker");
		waitForLine(bob, "<alice> marker");
		assertFalse(story(bob).contains("beeps"));
	}

	@Test
	public void helpPagesAndClosing() throws Exception {
		startServer();
		both("Lobby");
		ActionMenu help = (ActionMenu) get(alice, "helpMenu");
		// Each help item opens its page in a new window.
		choose(alice, help.firstActionItem);
		assertTrue(output.indexOf("_blank: http://www.messenger.example/runableJar/help.html") != -1);
		choose(alice, help.secondActionItem);
		assertTrue(output.indexOf("_blank: http://www.messenger.example/runableJar/privacy.html") != -1);
		// The close item disposes the window at once, drops it from the browser's map and makes
		// the server remove alice, after which she can enter again.
		choose(alice, ((CloseMenu) get(alice, "closeMenu")).item);
		assertFalse(alice.isDisplayable());
		assertNull(RoomBrowserFrame.getChatWindows(aliceBrowser).get("Lobby"));
		waitFor("alice gone", () -> bob.findEntry("alice") == null);
		alice = enter(aliceBrowser, "Lobby");
		waitFor("alice back", () -> bob.findEntry("alice") != null);
		type(alice.input, "bye all");
		// Closing from the title bar right after sending a line also leaves the room; the final
		// enter checks that the room can be entered once more after that.
		closeFromTitleBar(alice);
		waitFor("alice gone again", () -> bob.findEntry("alice") == null);
		assertTrue(RoomBrowserFrame.getChatWindows(aliceBrowser).isEmpty());
		enter(aliceBrowser, "Lobby");
	}

	@Test
	public void inputHistoryKeysAndCap() throws Exception {
		startServer();
		// The F keys fill the input from templates, and the input is capped at five characters.
		RoomBrowserFrame frame = browser("alice", "F1=Hello %0, welcome!", "F2=%0 is 100%% sure", "inputMaxLength=5");
		ChannelPanel panel = enter(frame, "Lobby");
		HistoryTextField input = panel.input;
		type(input, "one");
		type(input, "two");
		// Up walks back from the newest line, Down walks forward, and Escape clears the field.
		onEdt(() -> key(input, KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED, 0));
		assertEquals("two", input.getText());
		onEdt(() -> key(input, KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED, 0));
		assertEquals("one", input.getText());
		onEdt(() -> key(input, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED, 0));
		assertEquals("two", input.getText());
		onEdt(() -> key(input, KeyEvent.VK_ESCAPE, (char) 27, 0));
		assertEquals("", input.getText());
		onEdt(() -> input.setText("bob"));
		// %0 takes the first word of the current input: bob gives Hello bob, welcome!, and from
		// that text F2 uses Hello. The %% pair is kept as two signs.
		onEdt(() -> key(input, KeyEvent.VK_F1, KeyEvent.CHAR_UNDEFINED, 0));
		assertEquals("Hello bob, welcome!", input.getText());
		onEdt(() -> key(input, KeyEvent.VK_F2, KeyEvent.CHAR_UNDEFINED, 0));
		assertEquals("Hello is 100%% sure", input.getText());
		onEdt(() -> input.setText("abcde"));
		// A typed character past the five-character cap is consumed, so it never reaches the
		// field.
		KeyEvent typed = new KeyEvent(input, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'f');
		onEdt(() -> input.dispatchEvent(typed));
		assertTrue(typed.isConsumed());
		// The text area keeps the newest lines only.
		StringBuilder line = new StringBuilder();
		// Each line is its index followed by 990 digits, about 991 or 992 characters. Thirty of
		// them come to about 29,800, more than the 25000 the area may hold, so the oldest lines,
		// starting with 0, must be gone.
		for (int i = 0; i < 99; i++) {
			line.append("0123456789");
		}
		for (int i = 0; i < 30; i++) {
			panel.story.appendText(i + line.toString());
		}
		waitFor("the last line", () -> panel.story.textArea.getText().endsWith("29" + line));
		// The appends came from the test thread; the empty task lets work already queued on the
		// event thread finish before the length is read.
		onEdt(() -> { });
		assertTrue(panel.story.textArea.getText().length() <= 25000);
		assertFalse(panel.story.textArea.getText().startsWith("0"));
	}

	@Test
	public void headerBannerOpensItsLink() throws Exception {
		startServer();
		// The header image comes from the test resources, by file URI.
		File image = new File(RoomTest.class.getResource("/unnamed/logo.png").toURI());
		RoomBrowserFrame frame = browser("alice", "headerImage=" + image.toURI(), "headerLink=http://ads.example/", "bannerText=Our sponsor");
		ChannelPanel panel = enter(frame, "Lobby");
		assertTrue(panel.header.isShowing());
		// The banner asks for room for its label, though it has no text.
		assertTrue(panel.banner.getPreferredSize().width > panel.banner.getFontMetrics(panel.banner.getFont()).stringWidth("Our sponsor"));
		// The layout may settle later, so the position is waited for.
		waitFor("the header above the story", () -> panel.header.getLocationOnScreen().y < panel.story.getLocationOnScreen().y);
		// A mouse up on the header opens headerLink in a new window.
		onEdt(() -> panel.header.mouseUp(new Event(panel.header, Event.MOUSE_UP, null), 3, 3));
		assertTrue(output.indexOf("_blank: http://ads.example/") != -1);
	}

	@Test
	public void everyWaiterWakesWhenTheHeaderImageArrives() throws Exception {
		startServer();
		// This socket answers the header image request by hand, so the image arrives only when the
		// test sends it.
		ServerSocket images = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		ChannelPanel panel = enter(browser("alice", "headerImage=http://localhost:" + images.getLocalPort() + "/logo.png"), "Lobby");
		try (Socket fetch = images.accept()) {
			// Two threads wait for the same image. Both must be waiting before it is sent, and
			// both must end once it arrives, which fails if the arrival wakes only one waiter.
			// Daemon threads do not keep the JVM alive if one stays stuck.
			Thread[] waiters = { new Thread(panel.header::awaitLoaded), new Thread(panel.header::awaitLoaded) };
			for (Thread waiter : waiters) {
				waiter.setDaemon(true);
				waiter.start();
			}
			waitFor("both waiting", () -> waiters[0].getState() == Thread.State.WAITING && waiters[1].getState() == Thread.State.WAITING);
			byte[] png = Files.readAllBytes(new File(RoomTest.class.getResource("/unnamed/logo.png").toURI()).toPath());
			OutputStream out = fetch.getOutputStream();
			// A minimal HTTP/1.0 answer giving the PNG's length, followed by its bytes.
			out.write(("HTTP/1.0 200 OK\r\nContent-Type: image/png\r\nContent-Length: " + png.length + "\r\n\r\n").getBytes());
			out.write(png);
			out.flush();
			for (Thread waiter : waiters) {
				waiter.join(10000);
				assertFalse(waiter.isAlive());
			}
		}
		images.close();
	}

	@Test
	public void lostConnectionStopsTheRoom() throws Exception {
		startServer();
		ChannelPanel panel = enter(browser("alice"), "Lobby");
		// Stopping the server ends the connection; the room then shows when it was lost and goes
		// inactive.
		server.stop();
		waitFor("the disconnected text", () -> shown(panel.status).startsWith("Disconnected at ") && !panel.active);
		// Input typed after that reaches nobody, and the story stays empty.
		type(panel.input, "lost");
		assertEquals("", story(panel));
	}
}
