package unnamed;

import java.net.URLEncoder;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class EntrySelectionHandler implements ListSelectionListener {
	private RoomBrowserFrame owner;

	EntrySelectionHandler(RoomBrowserFrame owner) {
		this.owner = owner;
	}

	public final void valueChanged(ListSelectionEvent event) {
		JList list;
		if ((list = (JList) event.getSource()).getSelectedIndex() < 0) return;
		// The list index is used directly as a row index, so the rows must be in the same order as
		// the list.
		String[] row = RoomBrowserFrame.getRoomRows(this.owner)[list.getSelectedIndex()];
		Settings settings;
		// The invitation dialog is shown only when inviteFormat is non-empty and row[3] and row[4]
		// both parse as true. Otherwise a plain window opens.
		if ((settings = RoomBrowserFrame.getSettings(this.owner)).inviteFormat.length() > 0 && Boolean.valueOf(row[3]).booleanValue() && Boolean.valueOf(row[4]).booleanValue()) {
			Vector arguments;
			(arguments = new Vector(2)).addElement(URLEncoder.encode(row[0]));
			arguments.addElement(URLEncoder.encode(RoomBrowserFrame.getUserName(this.owner)));
			String invitation = SoundPlayer.format(settings.inviteFormat, arguments);
			RoomBrowserFrame.getStatusBar(this.owner).openDialog(ConsoleFrame.formatLabel(settings, row), settings.dialogTitle, invitation, settings.windowWidth, settings.windowHeight);
		} else {
			RoomBrowserFrame.getStatusBar(this.owner).openWindow(ConsoleFrame.formatLabel(settings, row), settings.windowWidth, settings.windowHeight);
		}

		// Mode 6 is set after either branch.
		RoomBrowserFrame.getSettings(this.owner).statusPanel.setMode(6);
	}
}
