/*
 * Rebuilds the owner's room list from an array of names. It clears the user and room lists,
 * appends each name, sets the rooms header by count, resets the info header, and selects the
 * owner's current room if that room is among the names. If it is not, the owner's room name is set
 * to the empty string.
 */
package unnamed;

import javax.swing.SwingUtilities;

public final class ListUpdateTask implements Runnable {
    private RoomBrowserFrame owner;
    private String[] items;

    public ListUpdateTask(RoomBrowserFrame frame, RoomBrowserFrame owner, String[] items) {
        this.owner = owner;
        this.items = items;
    }

    public final void run() {
        RoomBrowserFrame.resetList(RoomBrowserFrame.getUserList(this.owner));
        RoomBrowserFrame.resetList(RoomBrowserFrame.getRoomList(this.owner));
        boolean found = false;
        int selectedIndex = 0;
        if(SwingUtilities.isEventDispatchThread()){
        	System.out.println("Is running on EDT");
        } else {
        	System.out.println("Is not running on EDT");
        }
        

        for(int i =0; i < items.length; ++i) {
        	RoomBrowserFrame.appendItem(RoomBrowserFrame.getRoomList(this.owner), items[i]); 
        	// Only the first name equal to the current room counts; for example, names [a, b, a]
        	// with room a select index 0.
        	if(!found && RoomBrowserFrame.getRoomName(this.owner).equals(items[i])) {
        		found = true;
        		selectedIndex = i;
        	}
        }

        // Zero and one rooms use fixed texts; any larger count, for example 3, is passed to
        // manyRoomsInfo as an Integer.
        switch(items.length) {
        case 0:
        	RoomBrowserFrame.getRoomsHeader(this.owner).setText(RoomBrowserFrame.getSettings(this.owner).noRoomsInfo);
        	break;
        case 1:
        	RoomBrowserFrame.getRoomsHeader(this.owner).setText(RoomBrowserFrame.getSettings(this.owner).oneRoomInfo);
        	break;
        default:
        	RoomBrowserFrame.getRoomsHeader(this.owner).setText(SoundPlayer.format(RoomBrowserFrame.getSettings(this.owner).manyRoomsInfo, new Integer(items.length)));
        }

        RoomBrowserFrame.getInfoHeader(this.owner).setText(RoomBrowserFrame.getSettings(this.owner).defaultInfo);
        // The selection is made only after every name has been appended and both headers have been
        // set.
        if(found) {
        	RoomBrowserFrame.getRoomList(this.owner).setSelectedIndex(selectedIndex);
        } else {
        	RoomBrowserFrame.setRoomName(this.owner, "");
        }
    }
}
