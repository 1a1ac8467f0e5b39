/*
 * Tests private chats between two clients in Lobby. The helper both connects bob first, then
 * alice, and waits until bob's people list shows alice. A double click on a name in that list
 * sends an offer, and privateChat waits until the frame holds exactly one dialog, then returns it
 * once shown. The tests cover opening and closing on both sides, three ways the asked side
 * declines, the asker's own limit, the cases that send no offer at all, and a repeated offer.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JList;

import org.junit.Test;

public class PrivateChatTest extends Harness {
	private RoomBrowserFrame aliceBrowser;
	private RoomBrowserFrame bobBrowser;
	private ChannelPanel alice;
	private ChannelPanel bob;

	/**
	 * bob's settings get defaultUserName=bob put in front, so the copy starts at index 1.
	 */
	private void both(String[] aliceSettings, String... bobSettings) throws Exception {
		startServer();
		String[] bobAll = new String[bobSettings.length + 1];
		bobAll[0] = "defaultUserName=bob";
		System.arraycopy(bobSettings, 0, bobAll, 1, bobSettings.length);
		bobBrowser = browserOf(connect(bobAll));
		bob = enter(bobBrowser, "Lobby");
		aliceBrowser = browser("alice", aliceSettings);
		alice = enter(aliceBrowser, "Lobby");
		waitFor("alice in bob's list", () -> bob.findEntry("alice") != null);
	}

	/** A double click on the person in the room's people list. */
	private static void doubleClick(ChannelPanel panel, String nick) throws Exception {
		JList list = (JList) get(panel, "listBox");
		onEdt(() -> {
			// The click point is 2 pixels inside the top-left corner of the nick's cell, and with
			// click count 2 the list sees a double click on that entry.
			int index = ((javax.swing.DefaultListModel) list.getModel()).indexOf(nick);
			Point point = list.indexToLocation(index);
			list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, point.x + 2, point.y + 2, 2, false));
		});
	}

	private static PrivateChatPanel privateChat(RoomBrowserFrame frame) {
		waitFor("a private chat", () -> RoomBrowserFrame.getDialogs(frame).size() == 1);
		// Only one dialog exists at this point, so the first element is the chat.
		PrivateChatPanel panel = (PrivateChatPanel) RoomBrowserFrame.getDialogs(frame).elements().nextElement();
		waitFor("it shown", () -> panel.isShowing());
		return panel;
	}

	@Test
	public void doubleClickOpensPrivateChatOnBothSides() throws Exception {
		both(new String[0]);
		// Holding the status bar keeps the answer from replacing the text while it is looked at.
		onEdt(() -> {
			synchronized (alice.status) {
				JList list = (JList) get(alice, "listBox");
				Point point = list.indexToLocation(0);
				list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, point.x + 2, point.y + 2, 2, false));
				assertEquals("Asking bob for a private chat...", shown(alice.status));
			}
		});
		// Titles read partner (own nick) on each side, and both panels carry the same chat id from
		// the server.
		PrivateChatPanel onAlice = privateChat(aliceBrowser);
		PrivateChatPanel onBob = privateChat(bobBrowser);
		assertEquals("bob (alice)", onAlice.getTitle());
		assertEquals("alice (bob)", onBob.getTitle());
		assertEquals(onAlice.roomId, onBob.roomId);
		waitFor("the ready status", () -> shown(alice.status).equals("Ready."));
		// Lines go both ways.
		type(onAlice.input, "psst");
		waitForLine(onBob, "<alice> psst");
		// The sender's own line comes back too, because the server relays a private line to both
		// members.
		waitForLine(onAlice, "<alice> psst");
		type(onBob.input, "yes?");
		waitForLine(onAlice, "<bob> yes?");
		// Closing one side tells the other, whose later input is dropped.
		closeFromTitleBar(onBob);
		waitForLine(onAlice, " bob is not in this private chat.");
		assertTrue(RoomBrowserFrame.getDialogs(bobBrowser).isEmpty());
		// The room line is sent after the private one over the same connection, so once the marker
		// shows, the dropped line would already have arrived had it been sent.
		type(onAlice.input, "anyone?");
		type(alice.input, "marker");
		waitForLine(alice, "<alice> marker");
		assertFalse(story(onAlice).contains("anyone?"));
		// When alice's connection ends before her windows' goodbyes are sent, bob's side of their
		// new chat is told all the same.
		doubleClick(alice, "bob");
		PrivateChatPanel again = privateChat(bobBrowser);
		// Closing the session skips the window goodbyes. When a connection ends, ChatServerStub
		// sends a leave for every private chat it holds for that client.
		onEdt(() -> RoomBrowserFrame.getSession(aliceBrowser).close());
		waitForLine(again, " alice is not in this private chat.");
	}

	@Test
	public void offerIsDeclinedWithoutTheAcceptOption() throws Exception {
		// With firstOptionState=false, bob turns the offer down, yet alice's window still opens
		// and learns that bob is absent.
		both(new String[0], "firstOptionState=false");
		doubleClick(alice, "bob");
		PrivateChatPanel onAlice = privateChat(aliceBrowser);
		waitForLine(onAlice, " bob is not in this private chat.");
		assertTrue(RoomBrowserFrame.getDialogs(bobBrowser).isEmpty());
	}

	@Test
	public void offerIsDeclinedFromAnIgnoredPerson() throws Exception {
		both(new String[0]);
		JList list = (JList) get(bob, "listBox");
		// bob selects alice and ignores her before the offer.
		onEdt(() -> list.setSelectedValue("alice", false));
		choose(bob, bob.ignoreMenu.ignoreItem);
		doubleClick(alice, "bob");
		waitForLine(privateChat(aliceBrowser), " bob is not in this private chat.");
		assertTrue(RoomBrowserFrame.getDialogs(bobBrowser).isEmpty());
	}

	@Test
	public void offerIsDeclinedAtTheAskedsLimit() throws Exception {
		both(new String[0], "maxDialogs=0");
		doubleClick(alice, "bob");
		waitForLine(privateChat(aliceBrowser), " bob is not in this private chat.");
	}

	@Test
	public void askerAtTheLimitGetsTheLimitMessage() throws Exception {
		// With userLimit 0 the limit message is shown even for alice's own name, so the limit is
		// checked before the own-name case, which elsewhere leaves Ready. The marker makes sure
		// any offer would already have been logged by the server.
		both(new String[] { "userLimit=0" });
		doubleClick(alice, "bob");
		assertEquals("You can have 0 private chats at most.", shown(alice.status));
		doubleClick(alice, "alice");
		assertEquals("You can have 0 private chats at most.", shown(alice.status));
		type(alice.input, "marker");
		waitForLine(alice, "<alice> marker");
		assertEquals(-1, output.indexOf("offers bob private chat"));
	}

	@Test
	public void ownNameAndStageRoomsOfferNothing() throws Exception {
		both(new String[0]);
		doubleClick(alice, "alice");
		assertEquals("Ready.", shown(alice.status));
		ChannelPanel stage = enter(aliceBrowser, "Stage");
		enter(bobBrowser, "Stage");
		waitFor("bob on stage", () -> stage.findEntry("bob") != null);
		// In a stage room a double click shows the moderator text and sends no offer.
		doubleClick(stage, "bob");
		assertEquals("Your lines go to the moderator.", shown(stage.status));
		assertEquals(-1, output.indexOf("offers"));
	}

	@Test
	public void repeatedOfferFocusesTheOpenChat() throws Exception {
		both(new String[0]);
		doubleClick(alice, "bob");
		PrivateChatPanel onBob = privateChat(bobBrowser);
		// The offer is built again with bob's existing chat id and run through
		// ObservableUpdateTask on the event thread, as if it had arrived a second time. The open
		// dialog is reused, and the log still holds one offer.
		InfoPacket again = new InfoPacket("Lobby", "alice", "bob");
		again.kind = 2;
		again.chatId = onBob.roomId;
		onEdt(() -> new ObservableUpdateTask(RoomBrowserFrame.getSession(bobBrowser), again, bobBrowser).run());
		assertEquals(1, RoomBrowserFrame.getDialogs(bobBrowser).size());
		// Splitting with limit -1 keeps trailing empty pieces, so the number of pieces minus one
		// counts the matches.
		assertEquals(1, output.toString().split("offers bob private chat", -1).length - 1);
		assertNull(RoomBrowserFrame.getChatWindows(bobBrowser).get("Stage"));
	}
}
