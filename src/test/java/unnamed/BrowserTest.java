/*
 * Drives real clients against a server running on a local port, from login through the room
 * browser to room windows and shutdown. Each test starts the server and opens browsers through
 * Harness, acts on the Swing event thread with onEdt, click, type and choose, and then polls with
 * waitFor, because server replies arrive on other threads. Private state is read by field name
 * through get. Pages the program opens are checked in the captured console output, where
 * StandaloneStub prints them.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.CheckboxMenuItem;
import java.awt.Component;
import java.awt.Event;
import java.awt.Font;
import java.awt.Menu;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileWriter;
import java.util.List;

import javax.swing.JList;

import org.junit.Test;

public class BrowserTest extends Harness {
	private static String header(RoomBrowserFrame frame) {
		return RoomBrowserFrame.getRoomsHeader(frame).getText();
	}

	/**
	 * The header is cleared first, so the wait ends on the answer to this search rather than on
	 * the header left from the previous one.
	 */
	private static void search(RoomBrowserFrame frame, String text) throws Exception {
		onEdt(() -> RoomBrowserFrame.getRoomsHeader(frame).setText(""));
		type((HistoryTextField) get(frame, "searchField"), text);
		waitFor("the search for " + text, () -> header(frame).length() > 0);
	}

	/** Tab, or Shift+Tab, pressed on the focused component; the focus then reaches the next. */
	private static void tab(Component from, boolean back, Component to) throws Exception {
		// The key is sent only once the source really owns the focus. Focus moves asynchronously,
		// so the target is then polled rather than checked at once.
		waitFor("the focus on " + from, () -> from.isFocusOwner());
		onEdt(() -> key(from, KeyEvent.VK_TAB, '\t', back ? InputEvent.SHIFT_DOWN_MASK : 0));
		waitFor("the focus on " + to, () -> to.isFocusOwner());
	}

	@Test
	public void tabWalksTheOwnRingsShowingHelpTexts() throws Exception {
		// The login screen's ring is name and password, and each field's help text shows in the
		// applet's status label. The browser's ring goes from nickname to profile, refresh and
		// enter, and Shift+Tab walks it backwards.
		startServer();
		ChatApplet login = client("requireLogin=true");
		Component name = (Component) get(login, "nameField");
		Component password = (Component) get(login, "passwordField");
		tab(name, false, password);
		assertEquals("Your password.", login.statusLabel.getText());
		tab(password, true, name);
		assertEquals("Your name.", login.statusLabel.getText());
		RoomBrowserFrame frame = browser("alice");
		Component profile = (Component) get(frame, "profileField");
		Component refresh = (Component) get(frame, "refreshButton");
		Component enter = (Component) get(frame, "enterButton");
		tab((Component) get(frame, "nicknameField"), false, profile);
		assertEquals("Your profile.", status(frame));
		tab(profile, false, refresh);
		tab(refresh, false, enter);
		assertEquals("Enter the room.", status(frame));
		tab(enter, true, refresh);
		assertEquals("Refresh the room list.", status(frame));
	}

	@Test
	public void refreshListsTheRoomsMatchingTheSearch() throws Exception {
		// Each entry is a room name and its type. "ga" matches both Games and Garden, so matching
		// ignores case, and the chosen Garden stays selected. "lob" drops Garden from the list,
		// which empties the chosen room name. The header reads "1 room" for one and "No rooms" for
		// none.
		startServer("Lobby:1,Games:1,Garden:1", "", false);
		RoomBrowserFrame frame = browser("alice");
		chooseRoom(frame, "Garden");
		search(frame, "ga");
		waitFor("two rooms", () -> header(frame).equals("2 rooms"));
		assertEquals("Garden", RoomBrowserFrame.getRoomList(frame).getSelectedValue());
		search(frame, "lob");
		waitFor("one room", () -> header(frame).equals("1 room"));
		assertEquals("", RoomBrowserFrame.getRoomName(frame));
		search(frame, "zzz");
		waitFor("no rooms", () -> header(frame).equals("No rooms"));
		// The File menu's first item refreshes too.
		onEdt(() -> ((HistoryTextField) get(frame, "searchField")).setText(""));
		choose(frame, ((FileMenu) get(frame, "fileMenu")).firstItem);
		// An empty search lists every room, giving 3 here.
		waitFor("all rooms", () -> header(frame).equals("3 rooms"));
	}

	@Test
	public void choosingRoomAndPersonShowsThem() throws Exception {
		startServer();
		// Bob stands in Stage, so Stage has someone to list while Lobby is empty at first.
		enter(browser("bob"), "Stage");
		RoomBrowserFrame frame = browser("alice", "dialogFormat=http://invite.example/?to=%0&from=%1");
		chooseRoom(frame, "Lobby");
		// Type 1 rooms title their people list "Nobody is here" when empty. Type 2 rooms say
		// "People on stage".
		assertEquals(1, RoomBrowserFrame.getRoomType(frame));
		assertEquals("Nobody is here", RoomBrowserFrame.getInfoHeader(frame).getText());
		chooseRoom(frame, "Stage");
		assertEquals(2, RoomBrowserFrame.getRoomType(frame));
		assertEquals("People on stage", RoomBrowserFrame.getInfoHeader(frame).getText());
		JList people = RoomBrowserFrame.getUserList(frame);
		assertEquals("bob", people.getModel().getElementAt(0));
		onEdt(() -> people.setSelectedIndex(0));
		assertEquals("bob (127.0.0.1) ", status(frame));
		// A person whose flags are both true gets the invitation link.
		RoomBrowserFrame named = browserOf(connect("requireLogin=true", "hostName=carol", "userName=pw", "defaultUserName=carol"));
		enter(named, "Lobby");
		chooseRoom(frame, "Lobby");
		onEdt(() -> people.setSelectedIndex(0));
		assertEquals("Invite carol (127.0.0.1) ", status(frame));
		assertEquals("http://invite.example/?to=carol&from=alice", get(RoomBrowserFrame.getStatusBar(frame), "linkText"));
	}

	@Test
	public void enterOpensTheRoomWindowWithItsPeople() throws Exception {
		startServer();
		// Bob enters first and is listed first, so alice's window holds two entries with bob at
		// index 0. The enter button is enabled again once the window is open.
		enter(browser("bob"), "Lobby");
		RoomBrowserFrame frame = browser("alice");
		ChannelPanel panel = enter(frame, "Lobby");
		assertEquals("Lobby (alice)", panel.getTitle());
		assertEquals(2, ChannelPanel.getEntries(panel).size());
		assertEquals("bob", ((String[]) ChannelPanel.getEntries(panel).elementAt(0))[0]);
		assertTrue(((Component) get(frame, "enterButton")).isEnabled());
	}

	@Test
	public void enterRefusals() throws Exception {
		// The checks run in the browser's order: no room chosen, then a blank nickname, then a
		// room already open, then the window limit. A space followed by a no-break space counts as
		// blank.
		startServer("Lobby:1,Games:1", "", false);
		RoomBrowserFrame frame = browser("alice", "maxWindows=1");
		Component enterButton = (Component) get(frame, "enterButton");
		HistoryTextField nickname = (HistoryTextField) get(frame, "nicknameField");
		click(enterButton);
		assertEquals("Choose a room first.", status(frame));
		chooseRoom(frame, "Lobby");
		onEdt(() -> nickname.setText(" \u00a0"));
		click(enterButton);
		assertEquals("Enter a nickname for Lobby.", status(frame));
		onEdt(() -> nickname.setText("alice"));
		ChannelPanel panel = enter(frame, "Lobby");
		click(enterButton);
		assertEquals("You are already in Lobby.", status(frame));
		// Pressing enter again for an open room keeps the existing window rather than replacing
		// it.
		assertSame(panel, RoomBrowserFrame.getChatWindows(frame).get("Lobby"));
		chooseRoom(frame, "Games");
		click(enterButton);
		// With maxWindows=1, the message reads "1 rooms".
		assertEquals("You can be in 1 rooms at most.", status(frame));
		// The stand-in refuses a nickname already in the room; controls wait for its answer.
		RoomBrowserFrame other = browser("alice");
		chooseRoom(other, "Lobby");
		// The click and the checks share one event-thread task, so the server's reply cannot
		// re-enable the controls before they are checked.
		onEdt(() -> {
			((javax.swing.JButton) get(other, "enterButton")).doClick();
			assertFalse(((Component) get(other, "enterButton")).isEnabled());
			assertFalse(RoomBrowserFrame.getRoomList(other).isEnabled());
		});
		waitFor("the refusal", () -> status(other).equals("Your nickname is already in use in Lobby."));
		assertTrue(((Component) get(other, "enterButton")).isEnabled());
		// After the refusal, the controls come back and no window was added.
		assertTrue(RoomBrowserFrame.getChatWindows(other).isEmpty());
	}

	@Test
	public void extraFieldSendsItsText() throws Exception {
		startServer();
		RoomBrowserFrame frame = browser("alice", "showExtraField=true");
		HistoryTextField field = (HistoryTextField) get(frame, "messageField");
		// Text of only spaces is not sent. The second text is trimmed before sending, and the
		// field is emptied.
		type(field, "   ");
		type(field, " hello there ");
		assertEquals("", field.getText());
		waitFor("the printed message", () -> output.indexOf("extra=hello there") != -1);
		// Splitting with limit -1 keeps trailing empties, so the number of pieces minus one counts
		// the requests exactly. Only one request went out.
		assertEquals(1, output.toString().split("unnamed.LineMessage request", -1).length - 1);
	}

	@Test
	public void viewMenuChangesFontsOptionsAndThemes() throws Exception {
		startServer();
		RoomBrowserFrame frame = browser("alice");
		ChannelPanel panel = enter(frame, "Lobby");
		FontMenu view = (FontMenu) get(frame, "viewMenu");
		// A view-menu choice reaches the open room's input, the browser's own fields and the
		// room's options menu. Family item 0 is Serif and style item 1 is bold.
		CheckboxMenuItem serif = (CheckboxMenuItem) view.fontFamilyMenu.getItem(0);
		choose(frame, serif);
		assertEquals("Serif", panel.input.getFont().getName());
		assertEquals("Serif", ((Component) get(frame, "nicknameField")).getFont().getName());
		assertTrue(((CheckboxMenuItem) panel.optionsMenu.fontFamilyMenu.getItem(0)).getState());
		choose(frame, (CheckboxMenuItem) view.styleMenu.getItem(1));
		assertEquals(Font.BOLD, panel.input.getFont().getStyle());
		choose(frame, view.firstActionItem);
		// The first action item grows the size to 13, and two presses of the second item bring it
		// down to 11. The first item's label stays "Bigger".
		assertEquals(13, panel.input.getFont().getSize());
		assertEquals(13, ((Component) get(frame, "nicknameField")).getFont().getSize());
		choose(frame, view.secondActionItem);
		choose(frame, view.secondActionItem);
		assertEquals(11, panel.input.getFont().getSize());
		assertEquals("Bigger", view.firstActionItem.getLabel());
		// Options go to settings and to the open rooms; a new room starts with them.
		onEdt(() -> view.thirdOptionItem.setState(true));
		choose(frame, view.thirdOptionItem);
		assertTrue(panel.optionsMenu.thirdOptionItem.getState());
		assertTrue(frame.getTitle(), RoomBrowserFrame.getSettings(frame).thirdOptionState);
		onEdt(() -> view.firstOptionItem.setState(false));
		choose(frame, view.firstOptionItem);
		assertFalse(panel.optionsMenu.firstOptionItem.getState());
		// A room opened after the change starts with the option already on, because new rooms read
		// it from the settings.
		assertTrue(enter(frame, "Games").optionsMenu.thirdOptionItem.getState());
		// The theme menu applies the chosen theme everywhere.
		CheckboxGroupMenu themes = (CheckboxGroupMenu) get(frame, "themeMenu");
		// Theme menu position 0 holds the theme whose index is 1. It colours both the browser and
		// the open room.
		choose(frame, themes.getItem(0));
		assertEquals(java.awt.Color.black, ((Component) get(frame, "nicknameField")).getBackground());
		assertEquals(java.awt.Color.black, panel.story.textArea.getBackground());
		assertEquals(1, panel.getTheme().index);
		assertTrue(((CheckboxMenuItem) themes.getItem(0)).getState());
	}

	@Test
	public void linkAndSiteMenusOpenTheirPages() throws Exception {
		startServer();
		// Labels and URLs are paired by position across the two |-separated lists, so item 1 opens
		// the second URL. Link and site pages open in the _blank target.
		RoomBrowserFrame frame = browser("alice", "linkLabels=Rules|News", "linkUrls=http://rules.example/|http://news.example/");
		choose(frame, ((Menu) get(frame, "linkMenu")).getItem(1));
		assertTrue(output.indexOf("Show document in _blank: http://news.example/") != -1);
		ActionMenu site = (ActionMenu) get(frame, "siteMenu");
		choose(frame, site.firstActionItem);
		// The site menu's pages sit under the docbase property that Harness sets.
		assertTrue(output.indexOf("Show document in _blank: http://www.messenger.example/runableJar/index.html") != -1);
		choose(frame, site.secondActionItem);
		assertTrue(output.indexOf("Show document in _blank: http://www.messenger.example/runableJar/help.html") != -1);
	}

	@Test
	public void logoIsDrawnOrRunsTheNamedApplet() throws Exception {
		startServer();
		RoomBrowserFrame frame = browser("alice");
		DefaultLogo logo = (DefaultLogo) get(frame, "logo");
		// The drawn default logo is 88 wide and at least 88 high. Naming an applet class in
		// logoParam runs that class in an AppletPanel instead.
		waitFor("the logo image", () -> logo.getWidth() == 88 && logo.getHeight() >= 88);
		RoomBrowserFrame other = browser("bob", "logoParam=javax.swing.JApplet");
		AppletPanel panel = (AppletPanel) get(other, "logo");
		waitFor("the logo applet", () -> panel.isActive() && get(panel, "runningApplet") instanceof javax.swing.JApplet);
	}

	@Test
	public void infoBarShowsLoadedLabelAndLinksOpen() throws Exception {
		startServer();
		// The info bar loads its label and link from a properties file named by URL, and shows the
		// label followed by a space.
		File info = File.createTempFile("info", ".properties");
		info.deleteOnExit();
		try (FileWriter writer = new FileWriter(info)) {
			writer.write("label=Visit us\nlink=http://site.example/\n");
		}
		RoomBrowserFrame frame = browser("alice", "infoText1=" + info.toURI());
		TokenLabelCanvas bar = (TokenLabelCanvas) get(frame, "secondaryStatusBar");
		waitFor("the info bar", () -> shown(bar).equals("Visit us "));
		assertEquals("http://site.example/", get(bar, "linkText"));
		// The bar is painted before the click, because the click position is taken from hitStart.
		onEdt(() -> bar.paint(bar.getGraphics()));
		onEdt(() -> bar.mouseUp(new Event(bar, Event.MOUSE_UP, null), (Integer) get(bar, "hitStart") + 1, 5));
		assertTrue(output.indexOf("Show document in _blank: http://site.example/") != -1);
		// A keyword token in the status bar opens its link too.
		TokenLabelCanvas status = RoomBrowserFrame.getStatusBar(frame);
		onEdt(() -> status.setPlainText("see https://docs.example/x now"));
		onEdt(() -> status.paint(status.getGraphics()));
		int[] starts = (int[]) get(status, "tokenStarts");
		// Clicking one pixel past the third token start lands on the address, as the printed line
		// confirms.
		onEdt(() -> status.mouseUp(new Event(status, Event.MOUSE_UP, null), starts[2] + 1, 5));
		assertTrue(output.indexOf("Show document in _blank: https://docs.example/x") != -1);
	}

	@Test
	public void closingTheBrowserClosesItsWindowsAndReturnsToLogin() throws Exception {
		startServer();
		// Bob stays in Lobby so that alice's arrival and departure can be watched from his list.
		RoomBrowserFrame bob = browser("bob");
		ChannelPanel bobLobby = enter(bob, "Lobby");
		ChatApplet applet = connect("defaultUserName=alice");
		RoomBrowserFrame frame = browserOf(applet);
		ChannelPanel lobby = enter(frame, "Lobby");
		enter(frame, "Games");
		waitFor("alice in bob's list", () -> bobLobby.findEntry("alice") != null);
		// The File menu's third item closes every room window and the browser, prints the closeUrl
		// page, clears applet.frame and restores the login status text. A later press opens a new
		// browser.
		choose(frame, ((FileMenu) get(frame, "fileMenu")).thirdItem);
		assertFalse(lobby.isDisplayable());
		assertFalse(frame.isDisplayable());
		assertTrue(RoomBrowserFrame.getChatWindows(frame).isEmpty());
		assertTrue(output.indexOf("See " + applet.settings.closeUrl) != -1);
		waitFor("alice gone from bob's list", () -> bobLobby.findEntry("alice") == null);
		assertNull(applet.frame);
		assertEquals(applet.settings.statusText, applet.statusLabel.getText());
		press(applet);
		browserOf(applet);
		// Closing the window does the same.
		onEdt(() -> ((RoomBrowserFrame) applet.frame).dispatchEvent(new java.awt.event.WindowEvent((RoomBrowserFrame) applet.frame, java.awt.event.WindowEvent.WINDOW_CLOSING)));
		assertNull(applet.frame);
	}

	@Test
	public void lostConnectionDisablesTheBrowser() throws Exception {
		startServer();
		ChatApplet applet = connect("defaultUserName=alice");
		RoomBrowserFrame frame = browserOf(applet);
		ChannelPanel panel = enter(frame, "Lobby");
		// Stopping the server marks the browser with the disconnection time, turns off entering,
		// and makes the open room inactive. Closing then points to closeUrlOnError instead of
		// closeUrl.
		server.stop();
		waitFor("the disconnected text", () -> status(frame).startsWith("Disconnected at "));
		assertFalse(((Component) get(frame, "enterButton")).isEnabled());
		waitFor("the room window disconnected", () -> shown(panel.status).startsWith("Disconnected at ") && !panel.active);
		choose(frame, ((FileMenu) get(frame, "fileMenu")).thirdItem);
		assertTrue(output.indexOf("See " + applet.settings.closeUrlOnError) != -1);
	}

	@Test
	public void browserEventsPlayTheirClips() throws Exception {
		startServer();
		ChatApplet applet = connect("defaultUserName=alice");
		RoomBrowserFrame frame = browserOf(applet);
		// recordClips replaces the clips, so a play only records its index. The list must match
		// the order of the actions: refresh, enter, choosing a person, closing the room and
		// closing the browser.
		List<Integer> played = recordClips(applet.settings);
		onEdt(() -> RoomBrowserFrame.getRoomsHeader(frame).setText(""));
		click((Component) get(frame, "refreshButton"));
		waitFor("the rooms", () -> header(frame).length() > 0);
		ChannelPanel panel = enter(frame, "Lobby");
		onEdt(() -> RoomBrowserFrame.getUserList(frame).setSelectedIndex(0));
		onEdt(() -> panel.closeWindow());
		choose(frame, ((FileMenu) get(frame, "fileMenu")).thirdItem);
		assertEquals("[4, 5, 2, 6, 3, 1]", played.toString());
	}
}
