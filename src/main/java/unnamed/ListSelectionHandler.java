/*
 * Passes the string value of the selected list entry to the owner frame as the chosen room; a
 * cleared selection, with an index below 0, is ignored.
 */
package unnamed;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class ListSelectionHandler implements ListSelectionListener {
	private RoomBrowserFrame owner;

	ListSelectionHandler(RoomBrowserFrame owner) {
		this.owner = owner;
	}

	public final void valueChanged(ListSelectionEvent event) {
		JList list;
		if ((list = (JList) event.getSource()).getSelectedIndex() < 0) return;
		String selectedValue = (String) list.getSelectedValue();
		RoomBrowserFrame.selectRoom(this.owner, selectedValue);
	}
}
