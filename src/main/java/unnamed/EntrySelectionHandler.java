/*
 * Reacts to a selection in the people list by showing the selected row's label in the owner's
 * status bar, with an invitation link added when the row allows it, and then plays a sound clip.
 * The row is taken from the owner's people table at the list's selected index, so the list and the
 * table must stay the same length and order.
 */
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
		// An index below 0 means the selection was cleared; nothing is shown and no clip plays.
		if ((list = (JList) event.getSource()).getSelectedIndex() < 0) return;
		String[] row = RoomBrowserFrame.getPeopleRows(this.owner)[list.getSelectedIndex()];
		Settings settings;
		// The invitation link is shown only when dialogFormat is non-empty and row[3] and row[4]
		// both parse as true. Otherwise the plain line is shown.
		if ((settings = RoomBrowserFrame.getSettings(this.owner)).dialogFormat.length() > 0 && Boolean.valueOf(row[3]).booleanValue() && Boolean.valueOf(row[4]).booleanValue()) {
			Vector arguments;
			(arguments = new Vector(2)).addElement(URLEncoder.encode(row[0]));
			arguments.addElement(URLEncoder.encode(RoomBrowserFrame.getUserName(this.owner)));
			String invitation = SoundPlayer.format(settings.dialogFormat, arguments);
			RoomBrowserFrame.getStatusBar(this.owner).setContent(ConsoleFrame.formatLabel(settings, row), settings.greetingText, invitation, settings.formatText, settings.showLinks);
		} else {
			RoomBrowserFrame.getStatusBar(this.owner).setTextWithFlag(ConsoleFrame.formatLabel(settings, row), settings.formatText, settings.showLinks);
		}

		// Clip 6 plays after either branch.
		RoomBrowserFrame.getSettings(this.owner).sounds.playClip(6);
	}
}
