/*
 * Checks the login side of ChatApplet: which fields the login shows for given settings, what the
 * status label says, the applet's state number, and which page it announces in the collected
 * output. Tests that need a server call startServer and then connect. The failure tests instead
 * aim port at a closed socket, or answer the connection by hand with a ServerSocket. As the
 * asserts show, state is 0 while the login is idle and 2 once the room browser is open. The last
 * test checks Message and PayloadMessage framing alone, over an in-memory stream.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.JList;

import org.junit.Test;

public class LoginTest extends Harness {
	@Test
	public void loginWindowShowsStatusAndButton() throws Exception {
		// Only the layout is checked here, so no server is started.
		port = 1;
		ChatApplet applet = client("statusText=Press Connect.");
		// An empty task run through onEdt lets the events queued before it finish, so the window
		// is laid out before isShowing is asked.
		onEdt(() -> { });
		assertTrue(applet.isShowing());
		assertTrue(applet.panel instanceof ImageButton && applet.panel.isShowing());
		assertTrue(applet.statusLabel.isShowing());
		// With no login settings neither the name field nor the confirm field is built, so both
		// read as null.
		assertNull(get(applet, "nameField"));
		assertNull(get(applet, "confirmField"));
	}

	@Test
	public void loginFieldsShowWhenRequiredAndConfirmWithCompressionOrEncryption() throws Exception {
		port = 1;
		ChatApplet login = client("requireLogin=true");
		assertTrue(((HistoryTextField) get(login, "nameField")).isShowing());
		assertTrue(((HistoryTextField) get(login, "passwordField")).isShowing());
		assertNull(get(login, "confirmField"));
		// Compression alone adds only the confirm field, labelled with confirmLabelText; with
		// encryption the same label takes passwordLabelAlt instead.
		ChatApplet compressed = client("useCompression=true");
		assertNull(get(compressed, "nameField"));
		assertTrue(((HistoryTextField) get(compressed, "confirmField")).isShowing());
		assertEquals(compressed.settings.confirmLabelText, ((java.awt.Label) get(compressed, "confirmLabel")).getText());
		ChatApplet encrypted = client("useEncryption=true");
		assertEquals(encrypted.settings.passwordLabelAlt, ((java.awt.Label) get(encrypted, "confirmLabel")).getText());
	}

	@Test
	public void plainLoginOpensTheRoomBrowser() throws Exception {
		startServer();
		ChatApplet applet = connect("defaultUserName=alice");
		RoomBrowserFrame frame = browserOf(applet);
		JList rooms = RoomBrowserFrame.getRoomList(frame);
		// The server's rooms fill the list in order, so index 2 is the third room, Stage.
		assertEquals(3, rooms.getModel().getSize());
		assertEquals("Stage", rooms.getModel().getElementAt(2));
		assertEquals("", applet.statusLabel.getText());
		assertEquals(2, applet.state);
		// ChatServerStub sends a ClientState after an accepted hello and prints this line when a
		// ClientState comes back, so the wait shows the client answered it.
		waitFor("the keep-alive answer", () -> output.indexOf("Keep-alive answered: unnamed.ClientState response") != -1);
		// The session stays open: a refresh is answered.
		click((java.awt.Component) get(frame, "refreshButton"));
		waitFor("the refreshed rooms", () -> RoomBrowserFrame.getRoomsHeader(frame).getText().equals("3 rooms"));
	}

	@Test
	public void extendedLoginChecksFieldsAndCredentials() throws Exception {
		// One plain room and a single user, alice with password secret, so a hello with any other
		// credentials is answered with code 3.
		startServer("Lobby:1", "alice:secret", false);
		ChatApplet applet = client("requireLogin=true", "useCompression=true");
		HistoryTextField name = (HistoryTextField) get(applet, "nameField");
		HistoryTextField password = (HistoryTextField) get(applet, "passwordField");
		HistoryTextField confirm = (HistoryTextField) get(applet, "confirmField");
		// Nothing is asked for before the button is pressed; then the name is found missing.
		assertEquals(applet.settings.statusText, applet.statusLabel.getText());
		press(applet);
		assertEquals(applet.settings.nameRequiredText, applet.statusLabel.getText());
		onEdt(() -> name.setText("alice"));
		press(applet);
		assertEquals(applet.settings.passwordRequiredText, applet.statusLabel.getText());
		onEdt(() -> password.setText("wrong"));
		press(applet);
		assertEquals(applet.settings.confirmRequiredText, applet.statusLabel.getText());
		// No request goes out while a field is empty, so the state is still 0.
		assertEquals(0, applet.state);
		onEdt(() -> confirm.setText("42"));
		// With the wrong password the server refuses; the applet announces authFailedUrl and
		// returns to state 0, so the button can be pressed again.
		press(applet);
		waitFor("the auth-failed page", () -> output.indexOf("See " + applet.settings.authFailedUrl) != -1);
		waitFor("the login idle again", () -> applet.state == 0);
		// The server logs the hello's fields, which shows that the typed name, password and
		// confirmation all travel in it.
		assertTrue(output.indexOf("userName=alice password=wrong confirmation=42") != -1);
		// The confirmation 42 is still in its field, so only the password changes before the
		// second try.
		onEdt(() -> password.setText("secret"));
		press(applet);
		assertNotNull(browserOf(applet));
	}

	@Test
	public void nothingListeningShowsTheErrorPage() throws Exception {
		// Binding port 0 gets a free port, and closing it at once leaves nothing listening there,
		// so the connect is refused.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		port = closed.getLocalPort();
		closed.close();
		ChatApplet applet = connect();
		waitFor("the error page", () -> output.indexOf("See " + applet.settings.errorUrl) != -1 && applet.state == 0);
	}

	@Test
	public void unsupportedVersionShowsTheInvalidCodePage() throws Exception {
		startServer();
		// With this supportedVersions setting the login ends on invalidCodeUrl and no room browser
		// frame is made.
		ChatApplet applet = connect("supportedVersions=0.9, 2.0");
		waitFor("the invalid-code page", () -> output.indexOf("See " + applet.settings.invalidCodeUrl) != -1);
		assertNull(applet.frame);
	}

	@Test
	public void serverErrorShowsOnTheLoginStatus() throws Exception {
		ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		port = socket.getLocalPort();
		ChatApplet applet = connect();
		// The test plays the server. A frame is the unsigned short type id followed by the
		// message's own write. The peer socket stays open until the wait is over, so the client
		// reads the error rather than a closed connection.
		try (Socket peer = socket.accept()) {
			DataOutputStream out = new DataOutputStream(peer.getOutputStream());
			ErrorMessage error = new ErrorMessage(new IllegalStateException("full"));
			out.writeShort(error.getTypeId());
			error.write(out);
			out.flush();
			waitFor("the server error", () -> applet.statusLabel.getText().equals("Server error (java.lang.IllegalStateException: full).") && applet.state == 0);
		}
		socket.close();
	}

	@Test
	public void challengeEndsOnTheServerErrorPage() throws Exception {
		// With the challenge flag the server puts a random payload in the confirm and refuses
		// every answer with code 6 before closing, so the client ends on serverErrorUrl.
		startServer("Lobby:1", "", true);
		ChatApplet applet = connect();
		waitFor("the server-error page", () -> output.indexOf("See " + applet.settings.serverErrorUrl) != -1);
		waitFor("the refusal", () -> output.indexOf("Challenge answer refused") != -1);
		assertNull(applet.frame);
	}

	@Test
	public void challengeAndAnswerSurviveSplitReads() throws Exception {
		// Both messages are written back to back without the leading type id, so readFrom alone is
		// exercised.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		Message confirm = new Message();
		confirm.kind = 4;
		confirm.payload = new byte[] { 1, 2, 3 };
		confirm.write(new DataOutputStream(bytes));
		new PayloadMessage(new byte[] { 4, 5, 6 }).write(new DataOutputStream(bytes));
		// The network hands the bytes over one at a time.
		DataInputStream in = new DataInputStream(new FilterInputStream(new ByteArrayInputStream(bytes.toByteArray())) {
			// Only the bulk read is cut to one byte, so a read that expects a full array from one
			// call gets a short count.
			public int read(byte[] b, int off, int len) throws IOException {
				return super.read(b, off, Math.min(len, 1));
			}
		});
		Message challenge = new Message();
		challenge.readFrom(in);
		assertArrayEquals(new byte[] { 1, 2, 3 }, challenge.payload);
		PayloadMessage answer = new PayloadMessage();
		answer.readFrom(in);
		assertArrayEquals(new byte[] { 4, 5, 6 }, (byte[]) get(answer, "payload"));
	}
}
