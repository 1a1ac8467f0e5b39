package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

final class WindowCloseHandler extends WindowAdapter {
	private RoomBrowserFrame owner;

	WindowCloseHandler(RoomBrowserFrame owner) {
		this.owner = owner;
	}

	/**
	 * Sequence on close: show the closing status, close dialogs and chat windows, pick the URL,
	 * close the session, dispose, play clip 1, then show the page and reset the parent.
	 */
	public final void windowClosing(WindowEvent event) {
		super.windowClosing(event);
		RoomBrowserFrame.getStatusBar(this.owner).setPlainText(RoomBrowserFrame.getSettings(this.owner).closingText);
		RoomBrowserFrame.closeWindows(RoomBrowserFrame.getDialogs(this.owner));
		RoomBrowserFrame.closeWindows(RoomBrowserFrame.getChatWindows(this.owner));
		// hasError is set when the connection drops, which selects closeUrlOnError. Otherwise closeUrl
		// is used.
		URL url = RoomBrowserFrame.getSettings(this.owner).hasError ? RoomBrowserFrame.getSettings(this.owner).closeUrlOnError : RoomBrowserFrame.getSettings(this.owner).closeUrl;
		RoomBrowserFrame.getSession(this.owner).close();
		this.owner.dispose();
		RoomBrowserFrame.getSettings(this.owner).sounds.playClip(1);
		// A page is shown only with a URL and an active connection.
		if (url != null && RoomBrowserFrame.getSettings(this.owner).connection.isActive()) {
			System.out.println("See ".concat(String.valueOf(url)));
			if (RoomBrowserFrame.getSettings(this.owner).openInNewWindow) {
				// "_blank" asks the browser for a new window.
				RoomBrowserFrame.getSettings(this.owner).appletContext.showDocument(url, "_blank");
			} else {
				RoomBrowserFrame.getSettings(this.owner).appletContext.showDocument(url);
			}
		}

		RoomBrowserFrame.getParentFrame(this.owner).reset();
	}
}
