/*
 * Shows a list of rooms from the server and the people in the selected room, and lets the user
 * join a room or answer private chat offers over one shared UserConnection. Input arrives both
 * through the old AWT methods (keyDown, action, handleEvent) and through Swing listeners
 * (actionPerformed, keyPressed). Most of those paths lead to refreshRooms, joinRoom or a room
 * request, which disable the controls and hand a BaseMessage to sendRequest. Session updates reach
 * the frame through update, which runs an ObservableUpdateTask on the Swing event thread; the
 * static helpers that take the frame as an argument give outside code access to its private state.
 * Open room windows and private dialogs are kept in two Hashtables, and font, theme and option
 * changes are pushed to every entry.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.CheckboxMenuItem;
import java.awt.Component;
import java.awt.Event;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.MenuBar;
import java.awt.MenuContainer;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The frame is its own ActionListener for the two buttons, KeyListener for Tab on its Swing
 * components, and Observer of the session. The list selection listeners installed in the
 * constructor are separate handler objects built with this frame.
 */
public final class RoomBrowserFrame extends JFrame implements ActionListener, Observer, ListSelectionListener, KeyListener {
	/**
	 * The refresh and enter buttons are tagged with these two command strings, and actionPerformed
	 * compares against the same fields to tell the buttons apart.
	 */
	private String roomsCommand = "getRoomsList";
	private String enterCommand = "enterRooms";
	/**
	 * disableControls and enableControls synchronize on this object, so one call cannot interleave
	 * with the other when they run on different threads.
	 */
	private Object lock;
	private UserConnection session;
	private ChatApplet parentFrame;
	private Settings settings;
	/**
	 * Holds a clone of the last applied theme. The font actions replace its font in place, and
	 * showWindow gives it to each new window so the window matches the current font.
	 */
	private Theme viewState;
	/**
	 * Holds the room that joinRoom and the room request use. It starts as settings.initialRoom,
	 * and an empty value is reported as "no room chosen".
	 */
	private String roomName;
	/**
	 * This value is only stored and read through setRoomType and getRoomType, and it starts at 0.
	 */
	private int roomType;
	private String userName;
	private String profile;
	/**
	 * Maps a room name to its ChannelPanel. The action handler casts these values to ChannelPanel,
	 * and the broadcast helpers cast them to ConsoleFrame.
	 */
	private Hashtable chatWindows;
	/**
	 * Maps Integer.valueOf(room id) to a PrivateChatPanel. openChatDialog, handleClosing and
	 * processMessage must all use this key form.
	 */
	private Hashtable dialogs;
	/**
	 * nextFocus and previousFocus form a Tab ring over the controls, each map the reverse of the
	 * other; moveFocus looks the focused component up here.
	 */
	private Hashtable nextFocus;
	private Hashtable previousFocus;
	/**
	 * Maps a component to the status text shown when Tab moves focus onto it.
	 */
	private Hashtable focusLabels;
	/**
	 * Row i belongs to user list entry i, because setPeople fills both in the same order. Column 0
	 * is the shown name.
	 */
	private String[][] peopleRows;
	private Label titleLabel;
	private Component logo;
	private Label messageLabel;
	private Label infoLabel1;
	private Label infoLabel2;
	private Label infoLabel3;
	private Label roomsHeader;
	private JList roomList;
	private HistoryTextField searchField;
	private HistoryTextField nicknameField;
	private HistoryTextField profileField;
	private HistoryTextField messageField;
	private Label infoHeader;
	private JList userList;
	private JButton refreshButton;
	private JButton enterButton;
	private Panel mainPanel;
	private TokenLabelCanvas statusBar;
	private TokenLabelCanvas secondaryStatusBar;
	private FileMenu fileMenu;
	private FontMenu viewMenu;
	private CheckboxGroupMenu themeMenu;
	private LinkMenu linkMenu;
	private ActionMenu siteMenu;

	/**
	 * Builds a three-column GridBagLayout: labels on the left, the room list with the input fields
	 * in the middle, and the user list with the buttons on the right. It then sets up the Tab
	 * ring, menus and texts and applies the first theme. userName and profile must not be null,
	 * because their length() is read.
	 */
	public RoomBrowserFrame(UserConnection session, ChatApplet parentFrame, Settings settings, String userName, String profile, String[] rooms) {
		this.addWindowListener(new WindowCloseHandler(this));
		this.lock = new Object();
		this.roomType = 0;
		this.chatWindows = new Hashtable();
		this.dialogs = new Hashtable();
		this.nextFocus = new Hashtable();
		this.previousFocus = new Hashtable();
		this.focusLabels = new Hashtable();
		this.session = session;
		this.parentFrame = parentFrame;
		this.settings = settings;
		// An empty name or profile falls back to the defaults in settings.
		this.userName = userName.length() == 0 ? settings.defaultUserName : userName;
		this.profile = profile.length() == 0 ? settings.defaultServerName : profile;
		this.roomName = settings.initialRoom;
		this.statusBar = new TokenLabelCanvas(settings.appletContext, settings.theme);
		// The 2-pixel insets are shared by every cell in the grid.
		Insets insets = new Insets(2, 2, 2, 2);
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		this.mainPanel = new Panel();
		this.mainPanel.setLayout(layout);
		// Column 0 starts at row 0. From the next item on, gridy is RELATIVE, so each later label
		// stacks under the previous one.
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.insets = insets;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.weightx = 0.0D;
		this.titleLabel = new Label();
		this.titleLabel.setAlignment(Label.LEFT);
		layout.setConstraints(this.titleLabel, constraints);
		this.mainPanel.add(this.titleLabel);
		// The logo is the only item with weighty 1, so it takes all extra height, and its fill is
		// vertical only.
		constraints.gridy = GridBagConstraints.RELATIVE;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.weighty = 1.0D;
		// A non-empty logoParam loads an AppletPanel as the logo. Otherwise a DefaultLogo is used,
		// and it is set up further down.
		if (settings.logoParam.length() > 0) {
			this.logo = new AppletPanel(settings.connection, "logo.param.", settings.logoParam, settings.logoSetting, settings.logoWidth, settings.logoHeight);
		} else {
			this.logo = new DefaultLogo();
		}

		layout.setConstraints(this.logo, constraints);
		this.mainPanel.add(this.logo);
		// Fill and weighty are reset so the labels below keep their natural height.
		constraints.fill = GridBagConstraints.NONE;
		constraints.weighty = 0.0D;
		// These optional labels are added under the same flags as the optional fields in column 1,
		// so each label stays on the same row as its field.
		if (settings.showSearch) {
			this.messageLabel = new Label();
			this.messageLabel.setAlignment(Label.RIGHT);
			layout.setConstraints(this.messageLabel, constraints);
			this.mainPanel.add(this.messageLabel);
		}

		this.infoLabel1 = new Label();
		this.infoLabel1.setAlignment(Label.RIGHT);
		layout.setConstraints(this.infoLabel1, constraints);
		this.mainPanel.add(this.infoLabel1);
		this.infoLabel2 = new Label();
		this.infoLabel2.setAlignment(Label.RIGHT);
		layout.setConstraints(this.infoLabel2, constraints);
		this.mainPanel.add(this.infoLabel2);
		if (settings.showExtraField) {
			this.infoLabel3 = new Label();
			this.infoLabel3.setAlignment(Label.RIGHT);
			layout.setConstraints(this.infoLabel3, constraints);
			this.mainPanel.add(this.infoLabel3);
		}

		// Column 1 gets weightx 0.75 and column 2 gets 0.25, so extra width is split three to one
		// between the rooms side and the people side.
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.weightx = 0.75D;
		this.roomsHeader = new Label();
		this.roomsHeader.setAlignment(Label.LEFT);
		layout.setConstraints(this.roomsHeader, constraints);
		this.mainPanel.add(this.roomsHeader);
		constraints.gridy = GridBagConstraints.RELATIVE;
		constraints.fill = GridBagConstraints.BOTH;
		this.roomList = new JList();
		this.roomList.setModel(new DefaultListModel());
		this.roomList.addListSelectionListener(new ListSelectionHandler(this));

		JScrollPane scrollPane;
		(scrollPane = new JScrollPane()).setViewportView(this.roomList);
		this.roomList.setLayoutOrientation(JList.VERTICAL);

		layout.setConstraints(scrollPane, constraints);
		this.mainPanel.add(scrollPane);
		constraints.fill = GridBagConstraints.HORIZONTAL;
		// When present, the search field sits one row below the room list, beside the label added
		// under the same flag.
		if (settings.showSearch) {
			this.searchField = new HistoryTextField(30);
			this.searchField.maxLength = settings.searchText;
			layout.setConstraints(this.searchField, constraints);
			this.mainPanel.add(this.searchField);
		}

		this.nicknameField = new HistoryTextField(30);
		this.nicknameField.maxLength = settings.nicknameMaxLength;
		this.nicknameField.setText(this.userName);
		this.nicknameField.setEditable(settings.nicknameEditable);
		layout.setConstraints(this.nicknameField, constraints);
		this.mainPanel.add(this.nicknameField);
		// With search shown, the profile field lands on row 4 with no button beside it, so
		// gridwidth 2 stretches it, and the extra field after it, across column 2. Without search
		// it sits on row 3 beside the enter button and keeps width 1.
		if (settings.showSearch) {
			constraints.gridwidth = 2;
		}

		this.profileField = new HistoryTextField(30);
		this.profileField.maxLength = settings.messageMaxLength;
		this.profileField.setText(this.profile);
		this.profileField.setEditable(settings.messageEditable);
		layout.setConstraints(this.profileField, constraints);
		this.mainPanel.add(this.profileField);
		if (settings.showExtraField) {
			this.messageField = new HistoryTextField(30);
			layout.setConstraints(this.messageField, constraints);
			this.mainPanel.add(this.messageField);
		}

		// Column 2 starts again at row 0. gridwidth goes back to 1 so the header and buttons take
		// one cell each.
		constraints.gridx = 2;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.weightx = 0.25D;
		this.infoHeader = new Label();
		this.infoHeader.setAlignment(Label.LEFT);
		layout.setConstraints(this.infoHeader, constraints);
		this.mainPanel.add(this.infoHeader);
		constraints.gridy = GridBagConstraints.RELATIVE;
		constraints.fill = GridBagConstraints.BOTH;
		this.userList = new JList();
		this.userList.setModel(new DefaultListModel());
		this.userList.addListSelectionListener(new EntrySelectionHandler(this));

		JScrollPane peopleScrollPane;
		(peopleScrollPane = new JScrollPane()).setViewportView(this.userList);
		this.userList.setLayoutOrientation(JList.VERTICAL);

		layout.setConstraints(peopleScrollPane, constraints);
		this.mainPanel.add(peopleScrollPane);
		constraints.fill = GridBagConstraints.HORIZONTAL;
		this.refreshButton = new JButton();
		// Both buttons also reach action() as AWT events; these commands serve the Swing path
		// through actionPerformed.
		this.refreshButton.setActionCommand(this.roomsCommand);
		this.refreshButton.addActionListener(this);
		layout.setConstraints(this.refreshButton, constraints);
		this.mainPanel.add(this.refreshButton);
		this.enterButton = new JButton();
		this.enterButton.setActionCommand(this.enterCommand);
		this.enterButton.addActionListener(this);
		layout.setConstraints(this.enterButton, constraints);
		this.mainPanel.add(this.enterButton);
		this.setLayout(new BorderLayout(2, 2));
		this.add("Center", this.mainPanel);
		// A second status bar is built only if either info text is non-empty. A non-empty
		// infoText1 is loaded together with infoText2; otherwise infoText2 is shown as plain text.
		// Both bars are stacked in the South area.
		if (settings.infoText1.length() > 0 || settings.infoText2.length() > 0) {
			this.secondaryStatusBar = new TokenLabelCanvas(settings.appletContext, settings.theme);
			if (settings.infoText1.length() > 0) {
				this.secondaryStatusBar.loadFromUrl(settings.infoText1, settings.infoParam1, settings.infoFlag, settings.infoText2, settings.infoParam2);
			} else {
				this.secondaryStatusBar.setText(settings.infoText2, settings.infoParam2);
			}

			Panel panel;
			(panel = new Panel()).setLayout(new BorderLayout());
			panel.add("North", this.statusBar);
			panel.add("South", this.secondaryStatusBar);
			this.add("South", panel);
		} else {
			this.add("South", this.statusBar);
		}

		// Forward ring: room list, user list, search field (if present), nickname, profile,
		// refresh, enter, status bar, then back to the room list. previousFocus below walks the
		// same ring in reverse. A component missing from a map sends focus to the nickname field.
		this.nextFocus.put(this.roomList, this.userList);
		if (this.searchField != null) {
			this.nextFocus.put(this.userList, this.searchField);
			this.nextFocus.put(this.searchField, this.nicknameField);
		} else {
			this.nextFocus.put(this.userList, this.nicknameField);
		}

		this.nextFocus.put(this.nicknameField, this.profileField);
		this.nextFocus.put(this.profileField, this.refreshButton);
		this.nextFocus.put(this.refreshButton, this.enterButton);
		this.nextFocus.put(this.enterButton, this.statusBar);
		this.nextFocus.put(this.statusBar, this.roomList);
		this.previousFocus.put(this.statusBar, this.enterButton);
		this.previousFocus.put(this.enterButton, this.refreshButton);
		this.previousFocus.put(this.refreshButton, this.profileField);
		this.previousFocus.put(this.profileField, this.nicknameField);
		if (this.searchField != null) {
			this.previousFocus.put(this.nicknameField, this.searchField);
			this.previousFocus.put(this.searchField, this.userList);
		} else {
			this.previousFocus.put(this.nicknameField, this.userList);
		}

		this.previousFocus.put(this.userList, this.roomList);
		this.previousFocus.put(this.roomList, this.statusBar);
		// AWT's focus traversal would take Tab before keyDown. The Swing lists and buttons post no
		// old-style key events, so keyPressed hands their Tab on.
		for (Enumeration components = this.nextFocus.keys(); components.hasMoreElements();) {
			Component component = (Component) components.nextElement();
			component.setFocusTraversalKeysEnabled(false);
			if (component instanceof JComponent) {
				component.addKeyListener(this);
			}
		}
		this.settings = settings;
		this.titleLabel.setText(settings.titleText);
		// A DefaultLogo gets padding and the configured background, or its own background when
		// none is set, then its image and a repaint.
		if (this.logo instanceof DefaultLogo) {
			DefaultLogo target = (DefaultLogo) this.logo;
			target.padX = settings.logoPadX;
			target.padY = settings.logoPadY;
			if (settings.logoBackground == null) {
				target.background = target.getBackground();
			} else {
				target.background = settings.logoBackground;
			}

			// Toolkit.getImage returns at once and loads the image lazily, so the first repaint
			// may draw before the image is ready.
			target.image = Toolkit.getDefaultToolkit().getImage(settings.logoImageUrl);
			target.repaint();
		}

		if (this.messageLabel != null) {
			this.messageLabel.setText(settings.messageLabelText);
		}

		this.infoLabel1.setText(settings.infoLine1);
		this.infoLabel2.setText(settings.infoLine2);
		if (this.infoLabel3 != null) {
			this.infoLabel3.setText(settings.infoLine3);
		}

		this.roomsHeader.setText(settings.roomsHeaderText);
		this.infoHeader.setText(settings.infoHeaderText);
		this.refreshButton.setText(settings.refreshText);
		this.enterButton.setLabel(settings.enterText);
		// The same text is stored under the status bar in focusLabels, so tabbing onto the bar
		// shows it again.
		this.statusBar.setPlainText("Test Client For Mac");
		MenuBar menuBar = new MenuBar();
		this.fileMenu = new FileMenu(settings);
		this.viewMenu = new FontMenu(settings);
		this.themeMenu = new CheckboxGroupMenu(settings);
		this.linkMenu = new LinkMenu(settings);
		this.siteMenu = new ActionMenu(settings);
		// The room windows' options and help menus are of the same classes, with other actions
		// on these items, so the browser gives them its own labels.
		this.viewMenu.firstActionItem.setLabel(settings.biggerLabel);
		this.viewMenu.secondActionItem.setLabel(settings.smallerLabel);
		this.siteMenu.firstActionItem.setLabel(settings.homeLabel);
		this.siteMenu.secondActionItem.setLabel(settings.siteHelpLabel);
		if (settings.fileMenuTitle.length() > 0) {
			menuBar.add(this.fileMenu);
		}

		if (settings.viewMenuTitle.length() > 0) {
			menuBar.add(this.viewMenu);
		}

		if (settings.groupMenuLabel.length() > 0) {
			menuBar.add(this.themeMenu);
		}

		if (settings.linkMenuTitle.length() > 0) {
			menuBar.add(this.linkMenu);
		}

		if (settings.siteMenuTitle.length() > 0) {
			menuBar.add(this.siteMenu);
		}

		// Menus with an empty title are still built, since action() and applyTheme use them,
		// but they are left off the bar. An empty bar is never installed.
		if (menuBar.countMenus() > 0) {
			this.setMenuBar(menuBar);
		}

		this.viewMenu.selectFont(this.mainPanel.getFont());
		// Labels are only registered for the controls that exist, so the search label is skipped
		// when there is no search field.
		this.focusLabels.put(this.roomList, settings.focusRoomList);
		this.focusLabels.put(this.userList, settings.focusUserList);
		if (this.searchField != null) {
			this.focusLabels.put(this.searchField, settings.focusSearch);
		}

		this.focusLabels.put(this.nicknameField, settings.focusNickname);
		this.focusLabels.put(this.profileField, settings.focusServer);
		this.focusLabels.put(this.refreshButton, settings.focusRefresh);
		this.focusLabels.put(this.enterButton, settings.focusEnter);
		this.focusLabels.put(this.statusBar, "Test Client For Mac");
		// Theme 0 is the starting theme. It also reselects the font and theme menu entries set
		// just above.
		this.applyTheme(settings.getThemeAt(0));
		this.statusBar.fontSensitive = true;
		// The initial rooms are queued for the event thread, so the list is filled after the
		// constructor has returned.
		this.showRoomsLater(rooms);
		this.roomList.setFont(this.roomList.getFont());
		// handleClosing picks closeUrlOnError over closeUrl when this flag is set, and sendRequest
		// sets it when a send fails.
		settings.hasError = false;
		// The frame starts observing the session only as its last step, after every field it uses
		// has been set.
		session.addObserver(this);
	}

	/**
	 * Cuts s to at most i characters and then trims the cut part, so the result can be shorter
	 * than i. For example, "ab cd" with i = 3 becomes "ab " and then "ab". A string no longer than
	 * i comes back as it was, untrimmed.
	 */
	private static String truncateText(String s, int i) {
		String result = s;
		if (s.length() > i) {
			result = s.substring(0, i).trim();
		}

		return result;
	}

	/**
	 * Each time the frame is shown, keyboard focus lands in the nickname field.
	 */
	public final void show() {
		super.show();
		this.nicknameField.requestFocus();
	}

	/**
	 * A focus request on the frame is passed on to the nickname field, so restoring the frame puts
	 * the cursor there.
	 */
	public final void requestFocus() {
		super.requestFocus();
		this.nicknameField.requestFocus();
	}

	/**
	 * Turns off everything that could start another request: both File items, the room list, both
	 * buttons and the text fields. enableControls is its counterpart under the same lock.
	 */
	private void disableControls() {
		synchronized (this.lock) {
			this.fileMenu.firstItem.disable();
			this.fileMenu.secondItem.disable();
			this.roomList.setEnabled(false);
			this.refreshButton.setEnabled(false);
			this.enterButton.setEnabled(false);
			if (this.searchField != null) {
				this.searchField.disable();
			}

			this.nicknameField.disable();
			this.profileField.disable();
		}
	}

	/**
	 * viewState gets a clone, so later font edits through viewState.font do not change the Theme
	 * held in settings. The theme is then applied to this frame and every open window and dialog,
	 * and finally both menus are set to match it.
	 */
	private void applyTheme(Theme theme) {
		try {
			this.viewState = (Theme) theme.clone();
		} catch (CloneNotSupportedException ignored) {
		}

		Theme.applyTheme(this, theme);
		broadcastSettings(this.chatWindows, theme);
		broadcastSettings(this.dialogs, theme);
		this.themeMenu.selectIndex(theme.index);
		this.viewMenu.selectFont(theme.font);
	}

	/**
	 * Locks the table while enumerating it. Hashtable's own methods synchronize on the table, so a
	 * put or remove from another thread waits until every window has the theme.
	 */
	private static void broadcastSettings(Hashtable hashtable, Theme theme) {
		synchronized (hashtable) {
			Enumeration targets = hashtable.elements();

			while (targets.hasMoreElements()) {
				((ConsoleFrame) targets.nextElement()).setTheme(theme);
			}

		}
	}

	/**
	 * Sets the font family name on every window in the table, holding the table's lock like the
	 * other broadcast helpers.
	 */
	private static void broadcastName(Hashtable hashtable, String firstArg) {
		synchronized (hashtable) {
			Enumeration targets = hashtable.elements();

			while (targets.hasMoreElements()) {
				((ConsoleFrame) targets.nextElement()).setFontName(firstArg);
			}

		}
	}

	/**
	 * Sets the style on every window in the table; style is the value taken from the style menu.
	 */
	private static void broadcastIndex(Hashtable hashtable, int style) {
		synchronized (hashtable) {
			Enumeration targets = hashtable.elements();

			while (targets.hasMoreElements()) {
				((ConsoleFrame) targets.nextElement()).setFontStyle(style);
			}

		}
	}

	/**
	 * Each window grows its own font by its own rule, separately from the frame's size plus one.
	 */
	private static void enlargeWindows(Hashtable hashtable) {
		synchronized (hashtable) {
			Enumeration targets = hashtable.elements();

			while (targets.hasMoreElements()) {
				((ConsoleFrame) targets.nextElement()).increaseFontSize();
			}

		}
	}

	private static void shrinkWindows(Hashtable hashtable) {
		synchronized (hashtable) {
			Enumeration targets = hashtable.elements();

			while (targets.hasMoreElements()) {
				((ConsoleFrame) targets.nextElement()).decreaseFontSize();
			}

		}
	}

	/**
	 * Calls closeWindow on every entry while holding the table's lock.
	 */
	private static void closeAll(Hashtable hashtable) {
		synchronized (hashtable) {
			Enumeration targets = hashtable.elements();

			while (targets.hasMoreElements()) {
				((ConsoleFrame) targets.nextElement()).closeWindow();
			}

		}
	}

	/**
	 * Handles the old AWT key event, where i is the key character. Tab and Shift-Tab move around
	 * the focus ring. Enter refreshes from the search field or the refresh button, sends the
	 * message field's text, or otherwise joins the selected room.
	 */
	public final boolean keyDown(Event event, int i) {
		System.out.println(i);
		// Shift-Tab walks the ring backwards. Keys other than Tab and Enter return false so default
		// handling continues.
		if (i == '\t') {
			if (event.shiftDown()) {
				this.moveFocus(this.previousFocus, (Component) event.target);
			} else {
				this.moveFocus(this.nextFocus, (Component) event.target);
			}

			return true;
		} else {
			if (i == '\n' || i == '\r') {
				// Enter in the search field runs the same refresh as the refresh button, but only
				// while the field is enabled, that is, while no request is pending.
				if (event.target == this.searchField && this.searchField != null && this.searchField.isEnabled()) {
					this.refreshRooms();
				} else if (event.target == this.refreshButton && this.refreshButton.isEnabled()) {
					this.refreshRooms();
				} else {
					String n;
					// Enter anywhere other than an enabled message field means join, and it is
					// ignored while the enter button is disabled.
					if (event.target != this.messageField || !this.messageField.isEnabled()) {
						if (this.enterButton.isEnabled()) {
							this.joinRoom();
						}

						return true;
					}

					// A message field that is blank after trimming sends nothing, but the key is
					// still consumed.
					if ((n = this.messageField.getText().trim()).length() != 0) {
						this.messageField.setText("");
						this.sendRequest(new LineMessage(n));
						return true;
					}
				}

				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Swing button clicks land here; any command other than the two button commands is ignored.
	 */
	public final void actionPerformed(ActionEvent actionEvent) {
		System.out.println(actionEvent.toString());
		if (actionEvent.getActionCommand().equals(this.roomsCommand)) {
			this.refreshRooms();
		} else {
			if (actionEvent.getActionCommand().equals(this.enterCommand)) {
				this.joinRoom();
				return;
			}

		}
	}

	/**
	 * Rebuilds a Swing Tab press as an AWT KEY_PRESS Event with the same source and modifiers, so
	 * shiftDown() in keyDown still sees Shift.
	 */
	public final void keyPressed(KeyEvent keyEvent) {
		if (keyEvent.getKeyCode() == KeyEvent.VK_TAB) {
			this.keyDown(new Event(keyEvent.getSource(), keyEvent.getWhen(), Event.KEY_PRESS, 0, 0, '\t', keyEvent.getModifiers()), '\t');
		}
	}

	public final void keyTyped(KeyEvent keyEvent) {
	}

	public final void keyReleased(KeyEvent keyEvent) {
	}

	public final void valueChanged(ListSelectionEvent listSelectionEvent) {
		System.out.println(listSelectionEvent.getSource());
	}

	/**
	 * Handles the old AWT action events for the buttons and menu items. Enter and File's second
	 * item join, and refresh and File's first item reload the rooms (the final else branch).
	 * Option, font, link and theme items update settings or viewState and are passed on to open
	 * windows. Targets not recognised here return false, except that any checkbox menu item counts
	 * as handled.
	 */
	public final boolean action(Event event, Object o1) {
		System.out.println(event.toString());
		if (event.target == this.enterButton || event.target == this.fileMenu.secondItem) {
			this.joinRoom();
			return true;
		} else if (event.target != this.refreshButton && event.target != this.fileMenu.firstItem) {
			if (event.target == this.fileMenu.thirdItem) {
				// Retargeting the event to this frame sends the Exit item through the same full
				// shutdown branch as closing the window.
				event.id = Event.WINDOW_DESTROY;
				event.target = this;
				this.handleClosing(event);
				return true;
			} else if (event.target == this.siteMenu.firstActionItem) {
				this.settings.appletContext.showDocument(this.settings.homeUrl, "_blank");
				return true;
			} else if (event.target == this.siteMenu.secondActionItem) {
				this.settings.appletContext.showDocument(this.settings.helpUrl, "_blank");
				return true;
			} else if (event.target == this.viewMenu.firstOptionItem) {
				boolean newState;
				newState = (this.settings.firstOptionState = this.viewMenu.firstOptionItem.getState());
				synchronized (this.chatWindows) {
					Enumeration windows = this.chatWindows.elements();

					while (windows.hasMoreElements()) {
						((ChannelPanel) windows.nextElement()).optionsMenu.firstOptionItem.setState(newState);
					}

					return true;
				}
			} else if (event.target == this.viewMenu.secondOptionItem) {
				boolean newState;
				newState = (this.settings.secondOptionState = this.viewMenu.secondOptionItem.getState());
				synchronized (this.chatWindows) {
					Enumeration windows = this.chatWindows.elements();

					while (windows.hasMoreElements()) {
						((ChannelPanel) windows.nextElement()).optionsMenu.secondOptionItem.setState(newState);
					}

					return true;
				}
			} else if (event.target == this.viewMenu.thirdOptionItem) {
				boolean newState;
				newState = (this.settings.thirdOptionState = this.viewMenu.thirdOptionItem.getState());
				synchronized (this.chatWindows) {
					Enumeration windows = this.chatWindows.elements();

					while (windows.hasMoreElements()) {
						((ChannelPanel) windows.nextElement()).optionsMenu.thirdOptionItem.setState(newState);
					}

					return true;
				}
			} else if (event.target == this.viewMenu.fourthOptionItem) {
				boolean newState;
				newState = (this.settings.fourthOptionState = this.viewMenu.fourthOptionItem.getState());
				synchronized (this.chatWindows) {
					Enumeration windows = this.chatWindows.elements();

					while (windows.hasMoreElements()) {
						((ChannelPanel) windows.nextElement()).optionsMenu.fourthOptionItem.setState(newState);
					}

					return true;
				}
			} else if (event.target == this.viewMenu.fifthOptionItem) {
				boolean newState;
				newState = (this.settings.fifthOptionState = this.viewMenu.fifthOptionItem.getState());
				synchronized (this.chatWindows) {
					Enumeration windows = this.chatWindows.elements();

					while (windows.hasMoreElements()) {
						((ChannelPanel) windows.nextElement()).optionsMenu.fifthOptionItem.setState(newState);
					}

					return true;
				}
			} else if (event.target == this.viewMenu.firstActionItem) {
				// The size grows by one point from viewState's font, for example 12 to 13. Name
				// and style are kept, and each open window enlarges its own font.
				Font newFont,
						viewStateFont = this.viewState.font;
				newFont = new Font(viewStateFont.getName(), viewStateFont.getStyle(), viewStateFont.getSize() + 1);
				Theme.applyFont(this, this.viewState.font = newFont);
				enlargeWindows(this.chatWindows);
				enlargeWindows(this.dialogs);
				return true;
			} else if (event.target == this.viewMenu.secondActionItem) {
				Font newFont,
						viewStateFont = this.viewState.font;
				newFont = new Font(viewStateFont.getName(), viewStateFont.getStyle(), viewStateFont.getSize() - 1);
				Theme.applyFont(this, this.viewState.font = newFont);
				shrinkWindows(this.chatWindows);
				shrinkWindows(this.dialogs);
				return true;
			} else if (this.linkMenu.containsItem(event.target)) {
				URL url = this.linkMenu.getItemUrl(event.target);
				if (url != null) {
					this.settings.appletContext.showDocument(url, "_blank");
				}

				return true;
			} else if (!(event.target instanceof CheckboxMenuItem)) {
				return false;
			} else {
				CheckboxMenuItem item;
				MenuContainer parent;
				Font newFont;
				// A family pick keeps the current style and size, sends the family name to all
				// windows and dialogs, and moves the menu's check mark.
				if ((parent = (item = (CheckboxMenuItem) event.target).getParent()) == this.viewMenu.fontFamilyMenu) {
					String label = item.getLabel();
					Font viewStateFont = this.viewState.font;
					newFont = new Font(label, viewStateFont.getStyle(), viewStateFont.getSize());
					Theme.applyFont(this, this.viewState.font = newFont);
					broadcastName(this.chatWindows, label);
					broadcastName(this.dialogs, label);
					this.viewMenu.selectFamily(label);
				} else if (parent == this.viewMenu.styleMenu) {
					// The style index comes from the item's place in the style menu and is passed
					// both to the Font constructor and to every window.
					int style = this.viewMenu.getStyleIndex(item);
					Font viewStateFont = this.viewState.font;
					newFont = new Font(viewStateFont.getName(), style, viewStateFont.getSize());
					Theme.applyFont(this, this.viewState.font = newFont);
					broadcastIndex(this.chatWindows, style);
					broadcastIndex(this.dialogs, style);
					this.viewMenu.selectStyle(style);
				} else if (parent == this.themeMenu) {
					// A theme menu pick switches to the theme at the chosen index.
					this.applyTheme(this.settings.getThemeAt(this.themeMenu.indexOf(item)));
				}

				return true;
			}
		} else {
			this.refreshRooms();
			return true;
		}
	}

	/**
	 * Closing events go to handleClosing, which returns false for targets it does not manage, so
	 * those fall through to the superclass.
	 */
	public final boolean handleEvent(Event event) {
		boolean cond = false;
		if (event.id == Event.WINDOW_DESTROY) {
			cond = this.handleClosing(event);
		} else if (event.target == this.roomList && event.id == Event.LIST_SELECT) {
			// This branch mirrors selectRoom: it clears the user list, shows the loading text,
			// disables the controls, requests the room's people and plays clip 5.
			clearList(this.userList);
			this.statusBar.setPlainText(this.settings.loadingRoomsText);
			this.roomName = (String) this.roomList.getSelectedValue();
			this.disableControls();
			this.sendRequest(new RoomsPacket(this.roomName));
			this.settings.sounds.playClip(5);
			cond = true;
		} else if (event.target == this.userList && event.id == Event.LIST_SELECT) {
			// event.arg is the selected row index into peopleRows, so peopleRows must match the user
			// list order and each row needs at least five columns. Columns 3 and 4 count as true
			// only for the text "true", in any case.
			String[] row = this.peopleRows[((Integer) event.arg).intValue()];
			if (this.settings.dialogFormat.length() > 0 && Boolean.valueOf(row[3]).booleanValue()
					&& Boolean.valueOf(row[4]).booleanValue()) {
				// row[0] and this frame's user name are URL-encoded with the single-argument
				// encode and filled, in that order, into dialogFormat to build the dialog text.
				Vector arguments = new Vector(2);
				arguments.addElement(URLEncoder.encode(row[0]));
				arguments.addElement(URLEncoder.encode(this.userName));
				String dialogText = SoundPlayer.format(this.settings.dialogFormat, arguments);
				// When the row allows a dialog, the status bar shows the entry's label together
				// with the greeting and dialog text. Otherwise it shows only the label.
				this.statusBar.setContent(ConsoleFrame.formatLabel(this.settings, row), this.settings.greetingText, dialogText, this.settings.formatText, this.settings.showLinks);
			} else {
				this.statusBar.setTextWithFlag(ConsoleFrame.formatLabel(this.settings, row), this.settings.formatText, this.settings.showLinks);
			}

			this.settings.sounds.playClip(6);
			cond = true;
		}

		if (cond) {
			return true;
		}

		return super.handleEvent(event);
	}

	/**
	 * The search text is trimmed before it goes into the request. Without a search field, the
	 * no-argument packet is sent.
	 */
	private void refreshRooms() {
		this.statusBar.setPlainText(this.settings.refreshingText);
		this.disableControls();
		BaseMessage netRequest;
		if (this.searchField != null) {
			netRequest = new StringArrayPacket(this.searchField.getText().trim());
		} else {
			netRequest = new StringArrayPacket();
		}

		this.sendRequest(netRequest);
		this.settings.sounds.playClip(4);
	}

	/**
	 * Checks run in this order: no room, no nickname, room already open (that window is focused
	 * instead), then the window limit, where -1 means no limit. For example, with maxWindows 3 and
	 * three windows open, the join is refused. Only when every check passes is a TablePacket sent.
	 */
	private void joinRoom() {
		String roomName = this.roomName;
		String userName = this.userName;
		boolean canJoin = false;
		if (this.userName.length() == 0 || this.settings.nicknameEditable) {
			// Character 160 (no-break space) becomes a plain space before trimming, so a name made
			// only of no-break spaces counts as empty. The name is then cut to nicknameMaxLength.
			userName = truncateText(this.nicknameField.getText().replace((char) 160, ' ').trim(), this.settings.nicknameMaxLength);
		}

		ChannelPanel channel;
		if (roomName.length() == 0) {
			this.statusBar.setPlainText(this.settings.noRoomNameText);
		} else if (userName.length() == 0) {
			// Like the other messages, the room name is formatted into the configured text through
			// SoundPlayer.format.
			this.statusBar.setPlainText(SoundPlayer.format(this.settings.noNicknameText, this.roomName));
		} else if ((channel = (ChannelPanel) this.chatWindows.get(roomName)) != null) {
			this.statusBar.setPlainText(SoundPlayer.format(this.settings.alreadyOpenText, roomName));
			channel.requestFocus();
		} else if (this.settings.maxWindows != -1 && this.chatWindows.size() >= this.settings.maxWindows) {
			this.statusBar.setPlainText(SoundPlayer.format(this.settings.maxWindowsText, new Integer(this.settings.maxWindows)));
		} else {
			canJoin = true;
		}

		if (canJoin) {
			this.statusBar.setPlainText(SoundPlayer.format(this.settings.joiningText, roomName));
			String profile = this.profile;
			// The profile is read from the field only when none was given or the field is
			// editable, and it is cut to messageMaxLength.
			if (this.profile.length() == 0 || this.settings.messageEditable) {
				profile = truncateText(this.profileField.getText().trim(), this.settings.messageMaxLength);
			}

			// Controls go off before the send, so a second Enter cannot send another join while
			// this one is pending.
			this.disableControls();
			this.sendRequest(new TablePacket(roomName, userName, profile));
		}

	}

	/**
	 * Handles three cases. If the frame itself is closing, it shuts everything down. If a room
	 * window closes, that window is dropped from chatWindows by its channel. If a private dialog
	 * closes, it is dropped from dialogs by Integer room id. It returns true only in these cases.
	 */
	private boolean handleClosing(Event event) {
		boolean cond = false;
		if (event.target == this) {
			this.statusBar.setPlainText(this.settings.closingText);
			closeAll(this.dialogs);
			closeAll(this.chatWindows);
			// The exit URL is chosen from hasError as it stands before the session is closed.
			URL url = this.settings.hasError ? this.settings.closeUrlOnError : this.settings.closeUrl;
			this.session.close();
			this.dispose();
			this.settings.sounds.playClip(1);
			// A URL is opened only if one is set and the connection reports itself active. It goes
			// to a new browser window or the current page, depending on openInNewWindow.
			if (url != null && this.settings.connection.isActive()) {
				System.out.println("See ".concat(String.valueOf(url)));
				if (this.settings.openInNewWindow) {
					this.settings.appletContext.showDocument(url, "_blank");
				} else {
					this.settings.appletContext.showDocument(url);
				}
			}

			// The same destroy event is passed on to the parent applet.
			this.parentFrame.deliverEvent(event);
			cond = true;
		} else {
			ChannelPanel target;
			if (event.target instanceof ChannelPanel) {
				target = (ChannelPanel) event.target;
				this.chatWindows.remove(target.channel);
				this.settings.sounds.playClip(3);
				cond = true;
			} else {
				PrivateChatPanel chat;
				if (event.target instanceof PrivateChatPanel) {
					chat = (PrivateChatPanel) event.target;
					this.dialogs.remove(Integer.valueOf(chat.roomId));
					this.settings.sounds.playClip(3);
					cond = true;
				}
			}
		}

		return cond;
	}

	/**
	 * When the send fails with an IOException, the status bar shows the connection-lost text with
	 * the current date. The frame stops observing the session and sets hasError, so closing later
	 * uses closeUrlOnError. Controls the caller disabled stay disabled.
	 */
	private void sendRequest(BaseMessage request) {
		try {
			this.session.send(request);
		} catch (IOException e) {
			this.statusBar.setPlainText(SoundPlayer.format(this.settings.connectionLostText, new Date()));
			this.session.deleteObserver(this);
			this.settings.hasError = true;
		}

	}

	/**
	 * Observer calls can come from any thread. The work is moved to the Swing event thread before
	 * any component is touched. The session's thread waits for it, so a window opened for one
	 * message observes the session before the next message is read.
	 */
	public final void update(Observable observable, Object arg) {
		try {
			SwingUtilities.invokeAndWait(new ObservableUpdateTask(observable, arg, this));
		} catch (Exception e) {
			// Exceptions from invokeAndWait are logged and not rethrown, so the observing session
			// thread carries on. update must not run on the event thread, since invokeAndWait
			// throws an Error there.
			UserConnection.logError("Error handling update.", e);
		}
	}

	/**
	 * The list update is queued, not waited for, so the caller returns before the room list is
	 * filled.
	 */
	private void showRoomsLater(String[] rooms) {
		SwingUtilities.invokeLater(new ListUpdateTask(this, this, rooms));
	}

	/**
	 * The cast holds because both lists get a DefaultListModel in the constructor.
	 */
	private static void addItem(JList list, String item) {
		((DefaultListModel) list.getModel()).addElement(item);
	}

	private static void clearList(JList list) {
		((DefaultListModel) list.getModel()).clear();
	}

	/**
	 * The dialog is put under Integer.valueOf(roomId) before it is shown, which is the same key
	 * that processMessage looks up and handleClosing removes.
	 */
	private void openChatDialog(String title, int roomId, String userName, String[] flags) {
		PrivateChatPanel dialog = new PrivateChatPanel(this.session, this, this.settings, roomId, userName, flags);
		this.dialogs.put(Integer.valueOf(roomId), dialog);
		this.showWindow(dialog, title);
	}

	/**
	 * The theme is set and pack() runs before show(), so the window opens at the size that fits
	 * the current font.
	 */
	private void showWindow(ConsoleFrame target, String title) {
		target.setTitle(title);
		target.setTheme(this.viewState);
		target.enableStatusBar();
		target.pack();
		target.show();
		target.requestFocus();
		this.settings.sounds.playClip(2);
	}

	/**
	 * A component with no entry in the map sends focus to the nickname field. The status bar shows
	 * the label registered for the new target.
	 */
	private void moveFocus(Hashtable options, Component target) {
		Component newTarget;
		if ((newTarget = (Component) options.get(target)) == null) {
			newTarget = this.nicknameField;
		}

		this.statusBar.setPlainText((String) this.focusLabels.get(newTarget));
		newTarget.requestFocus();
	}

	/**
	 * Handles an incoming private chat offer. If a dialog for that chat id already exists, it is
	 * focused. Otherwise the offer is looked at only when the room window named in offer.name is
	 * open; with no such window nothing is sent.
	 */
	static void processMessage(RoomBrowserFrame frame, InfoPacket offer) {
		PrivateChatPanel dialog;
		ChannelPanel ownerPanel;
		if ((dialog = (PrivateChatPanel) frame.dialogs.get(offer.chatId)) != null) {
			dialog.requestFocus();
		} else {
			String asked = offer.asked;
			int chatId = offer.chatId;
			String asker = offer.asker;
			String title;
			if ((ownerPanel = (ChannelPanel) frame.chatWindows.get(offer.name)) != null) {
				String[] entry;
				// Kind 2 opens only if the asker is listed in the channel, the channel's first
				// option is on, the asker is not ignored and the dialog limit (-1 = none) is not
				// reached; otherwise it is declined. Title example: asker "x", asked "y" gives
				// "x (y)".
				if (offer.kind == 2) {
					if ((entry = ownerPanel.findEntry(asker)) != null && ownerPanel.optionsMenu.firstOptionItem.getState()
							&& !ownerPanel.ignoreMenu.isIgnored(asker)
							&& (frame.settings.maxDialogs == -1 || frame.dialogs.size() < frame.settings.maxDialogs)) {
						title = String.valueOf(asker) + " (" + asked + ')';
						frame.openChatDialog(title, chatId, asked, entry);
					} else {
						frame.sendRequest(new CodedTextMessage(chatId, asked));
					}
				} else if ((entry = ownerPanel.findEntry(asked)) == null) {
					frame.sendRequest(new CodedTextMessage(chatId, asker));
				} else {
					title = String.valueOf(asked) + " (" + asker + ')';
					frame.openChatDialog(title, chatId, asker, entry);
				}
			}
		}
	}

	/**
	 * The rooms are always queued through invokeLater, even when the caller is already on the
	 * event thread.
	 */
	static void showRooms(RoomBrowserFrame k, String[] rooms) {
		k.showRoomsLater(rooms);
	}

	/**
	 * Under the same lock as disableControls, this turns every control back on and sets the room
	 * list font to its current value.
	 */
	static void enableControls(RoomBrowserFrame k) {
		synchronized (k.lock) {
			k.fileMenu.firstItem.enable();
			k.fileMenu.secondItem.enable();
			k.roomList.setEnabled(true);
			k.refreshButton.setEnabled(true);
			k.enterButton.setEnabled(true);
			if (k.searchField != null) {
				k.searchField.enable();
			}

			k.nicknameField.enable();
			k.profileField.enable();
			k.roomList.setFont(k.roomList.getFont());
		}
	}

	/**
	 * Runs the same first two checks as joinRoom. It reads the nickname field even when the field
	 * is not editable, and if both checks pass it shows roomSelectionText for the room.
	 */
	static void showSelectionError(RoomBrowserFrame k) {
		if (k.roomName.length() == 0) {
			k.statusBar.setPlainText(k.settings.noRoomNameText);
		} else {
			if (k.nicknameField.getText().replace((char) 160, ' ').trim().length() == 0) {
				k.statusBar.setPlainText(SoundPlayer.format(k.settings.noNicknameText, k.roomName));
			} else {
				k.statusBar.setPlainText(SoundPlayer.format(k.settings.roomSelectionText, k.roomName));
			}
		}
	}

	static Label getInfoHeader(RoomBrowserFrame k) {
		return k.infoHeader;
	}

	static Settings getSettings(RoomBrowserFrame k) {
		return k.settings;
	}

	static TokenLabelCanvas getStatusBar(RoomBrowserFrame k) {
		return k.statusBar;
	}

	/**
	 * This only stores the value; nothing in this class reads it except getRoomType.
	 */
	static void setRoomType(RoomBrowserFrame k, int roomType) {
		k.roomType = roomType;
	}

	static int getRoomType(RoomBrowserFrame k) {
		return k.roomType;
	}

	/**
	 * Replaces peopleRows and rebuilds the user list from column 0 of each row. Mode 2 shows the
	 * loaded text; otherwise the header gives the count, for example 3 rows formats roomCountText
	 * with 3.
	 */
	static void setPeople(RoomBrowserFrame k, int roomType, String[][] people) {
		// peopleRows is replaced before the list is rebuilt, so row indices match list positions
		// once this returns. A null people array or a row with no column 0 throws.
		k.peopleRows = people;
		clearList(k.userList);

		for (int i = 0; i < k.peopleRows.length; ++i) {
			addItem(k.userList, k.peopleRows[i][0]);
		}

		if (roomType == 2) {
			k.infoHeader.setText(k.settings.roomsLoadedText);
		} else {
			// For example, 0 rows show noRoomsText, 1 row shows oneRoomText, and 5 rows format
			// roomCountText with 5.
			switch (people.length) {
				case 0:
					k.infoHeader.setText(k.settings.noRoomsText);
					break;
				case 1:
					k.infoHeader.setText(k.settings.oneRoomText);
					break;
				default:
					k.infoHeader.setText(SoundPlayer.format(k.settings.roomCountText, new Integer(people.length)));
			}
		}
	}

	static UserConnection getSession(RoomBrowserFrame k) {
		return k.session;
	}

	/**
	 * Returns the live table itself. Code that iterates it should lock on it, as the broadcast
	 * helpers do.
	 */
	static Hashtable getDialogs(RoomBrowserFrame k) {
		return k.dialogs;
	}

	/**
	 * Returns the live room-name table used by joinRoom's already-open and window-limit checks.
	 */
	static Hashtable getChatWindows(RoomBrowserFrame k) {
		return k.chatWindows;
	}

	static void showWindowOf(RoomBrowserFrame k, ConsoleFrame w1, String s) {
		k.showWindow(w1, s);
	}

	static void disableControlsNow(RoomBrowserFrame k) {
		k.disableControls();
	}

	static JList getUserList(RoomBrowserFrame k) {
		return k.userList;
	}

	static void resetList(JList list) {
		clearList(list);
	}

	static JList getRoomList(RoomBrowserFrame k) {
		return k.roomList;
	}

	static void appendItem(JList list, String s) {
		addItem(list, s);
	}

	static String getRoomName(RoomBrowserFrame k) {
		return k.roomName;
	}

	static Label getRoomsHeader(RoomBrowserFrame k) {
		return k.roomsHeader;
	}

	/**
	 * Only sets the room name; unlike selectRoom, it sends no request and leaves the controls as
	 * they are.
	 */
	static void setRoomName(RoomBrowserFrame k, String c) {
		k.roomName = c;
	}

	static void closeWindows(Hashtable hashtable) {
		closeAll(hashtable);
	}

	static ChatApplet getParentFrame(RoomBrowserFrame k) {
		return k.parentFrame;
	}

	/**
	 * Clears the user list, shows the loading text, sets the room, disables the controls and
	 * requests that room's people, in that order.
	 */
	static void selectRoom(RoomBrowserFrame k, String c) {
		clearList(k.userList);
		k.statusBar.setPlainText(k.settings.loadingRoomsText);
		k.roomName = c;
		k.disableControls();
		k.sendRequest(new RoomsPacket(k.roomName));
		k.settings.sounds.playClip(5);
	}

	/**
	 * Returns the array itself; its rows line up with the user list until the next setPeople.
	 */
	static String[][] getPeopleRows(RoomBrowserFrame k) {
		return k.peopleRows;
	}

	static String getUserName(RoomBrowserFrame k) {
		return k.userName;
	}

}
