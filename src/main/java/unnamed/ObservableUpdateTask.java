/*
 * Applies one observer notification from a UserConnection to the owner RoomBrowserFrame. A
 * BaseMessage argument is dispatched first by its kind field and then by its concrete packet
 * class; kind 2 takes info packets, and kind 4 takes room lists, room contents, table results and
 * info packets. A null argument marks the end of the connection. The observable is cast to
 * UserConnection at the start of run, so it must be one.
 */
package unnamed;

import java.util.Date;
import java.util.Observable;
import java.util.Vector;

final class ObservableUpdateTask implements Runnable {
	private Observable observable;
	private Object argument;
	private RoomBrowserFrame owner;

	public ObservableUpdateTask(Observable observable, Object argument, RoomBrowserFrame owner) {
		this.observable = observable;
		this.argument = argument;
		this.owner = owner;
	}

	public final void run() {
		UserConnection connection = (UserConnection) this.observable;
		if (this.argument instanceof BaseMessage) {
			BaseMessage message;
			// Messages a window already handled are skipped.
			if ((message = (BaseMessage) this.argument).handled) return;
			
			// Kinds other than 2 and 4 pass through the switch with no effect.
			switch (message.kind) {
			case 2:
				// Kind 2 accepts only InfoPacket; any other class with kind 2 is dropped.
				if (message instanceof InfoPacket) {
					RoomBrowserFrame.processMessage(this.owner, (InfoPacket) message);
				}
				return;
			case 4:
				// The class checks run in this order, and the first match returns.
				if (message instanceof StringArrayPacket) {
					StringArrayPacket roomList = (StringArrayPacket) message;
					RoomBrowserFrame.showRooms(this.owner, roomList.items);
					RoomBrowserFrame.enableControls(this.owner);
					RoomBrowserFrame.showSelectionError(this.owner);
					return;
				}

				if (message instanceof RoomsPacket) {
					RoomsPacket rooms = (RoomsPacket) message;
					RoomBrowserFrame.enableControls(this.owner);
					// Result 1 loads the room. Result 2 resets the info header and shows the ready
					// text. Any other result only re-enables the controls.
					switch (rooms.result) {
					case 1:
						// The type is stored before setPeople because setPeople receives it back
						// through getRoomType.
						RoomBrowserFrame.setRoomType(this.owner, rooms.roomType);
						RoomBrowserFrame.setPeople(this.owner, RoomBrowserFrame.getRoomType(this.owner), rooms.rows);
						if (!rooms.title.startsWith("http://") && RoomBrowserFrame.getRoomType(this.owner) != 2) {
							RoomBrowserFrame.showSelectionError(this.owner);
						} else {
							RoomBrowserFrame.getStatusBar(this.owner).setTextWithFlag(rooms.title, RoomBrowserFrame.getSettings(this.owner).formatText, RoomBrowserFrame.getSettings(this.owner).showLinks);
						}
						break;
					case 2:
						RoomBrowserFrame.getInfoHeader(this.owner).setText(RoomBrowserFrame.getSettings(this.owner).defaultInfo);
						RoomBrowserFrame.getStatusBar(this.owner).setPlainText(RoomBrowserFrame.getSettings(this.owner).readyText);
					}

					return;
				}

				if (message instanceof TablePacket) {
					TablePacket table = (TablePacket) message;
					RoomBrowserFrame.enableControls(this.owner);
					// A result of 1 opens a channel; 2 to 5 are refusals, shown in the status bar.
					if (table.result == 1) {
						// The room type given to setPeople and the panel is the one stored when an
						// earlier RoomsPacket arrived with result 1.
						RoomBrowserFrame.setRoomName(this.owner, table.roomName);
						RoomBrowserFrame.setPeople(this.owner, RoomBrowserFrame.getRoomType(this.owner), table.rows);
						ChannelPanel channel = new ChannelPanel(RoomBrowserFrame.getSession(this.owner), this.owner, RoomBrowserFrame.getSettings(this.owner), table.rows, table.channel, RoomBrowserFrame.getRoomType(this.owner), table.count, table.address, RoomBrowserFrame.getDialogs(this.owner));
						// The channel panel is registered under its channel. Its window title is
						// "channel (address)".
						RoomBrowserFrame.getChatWindows(this.owner).put(table.channel, channel);
						RoomBrowserFrame.showWindowOf(this.owner, channel, new StringBuffer(String.valueOf(table.channel)).append(" (").append(table.address).append(")").toString());
						RoomBrowserFrame.showSelectionError(this.owner);
						return;
					}

					String format;
					Vector arguments;
					if (table.result == 2) {
						// Result 2 formats userJoinedMessage with the channel as its only
						// argument, shown as plain text.
						format = SoundPlayer.format(RoomBrowserFrame.getSettings(this.owner).userJoinedMessage, table.channel);
						RoomBrowserFrame.getStatusBar(this.owner).setPlainText(format);
						return;
					}

					if (table.result == 3) {
						(arguments = new Vector(2)).addElement(table.address);
						arguments.addElement(table.channel);
						format = SoundPlayer.format(RoomBrowserFrame.getSettings(this.owner).userRenamedMessage, arguments);
						RoomBrowserFrame.getStatusBar(this.owner).setPlainText(format);
						return;
					}

					if (table.result == 4) {
						// Result 4 formats with the address alone.
						format = SoundPlayer.format(RoomBrowserFrame.getSettings(this.owner).userKickedMessage, table.address);
						RoomBrowserFrame.getStatusBar(this.owner).setPlainText(format);
						return;
					}

					// Result 5 resets the headers the same way as RoomsPacket result 2; any other
					// result only re-enables the controls.
					if (table.result == 5) {
						RoomBrowserFrame.getInfoHeader(this.owner).setText(RoomBrowserFrame.getSettings(this.owner).defaultInfo);
						RoomBrowserFrame.getStatusBar(this.owner).setPlainText(RoomBrowserFrame.getSettings(this.owner).readyText);
					}

					return;
				}

				// A kind-4 InfoPacket goes to processMessage, as with kind 2, but only after the
				// other classes have been ruled out.
				if (message instanceof InfoPacket) {
					RoomBrowserFrame.processMessage(this.owner, (InfoPacket) message);
				}
				break;

			}
		} else {
			if (this.argument instanceof ErrorMessage) {
				ErrorMessage error;
				(error = (ErrorMessage) this.argument).handled = true;
				RoomBrowserFrame.getStatusBar(this.owner).setPlainText(new StringBuffer("Server error (").append(error.message).append(").").toString());
				RoomBrowserFrame.enableControls(this.owner);
				return;
			}

			// A null argument means the connection ended. The status shows the current time,
			// updates stop, and the controls are disabled. hasError makes closing use closeUrlOnError.
			if (this.argument == null) {
				RoomBrowserFrame.getStatusBar(this.owner).setPlainText(SoundPlayer.format(RoomBrowserFrame.getSettings(this.owner).disconnectedAtMessage, new Date()));
				connection.deleteObserver(this.owner);
				RoomBrowserFrame.disableControlsNow(this.owner);
				RoomBrowserFrame.getSettings(this.owner).hasError = true;
			}

		}
	}
}
