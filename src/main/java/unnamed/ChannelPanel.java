package unnamed;

import java.awt.BorderLayout;
import java.awt.CheckboxMenuItem;
import java.awt.Component;
import java.awt.Event;
import java.awt.List;
import java.awt.MenuBar;
import java.awt.MenuContainer;
import java.awt.Panel;
import java.awt.Rectangle;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * nameList, entryList and the list box model share indices and must change together. recentList
 * holds the same entries newest first, capped at recentLimit.
 */
public final class ChannelPanel extends ConsoleFrame
{
	// Name of the channel.
	String channel;
	// Channel mode.
	private int mode;
	// Number of people counted in the channel.
	private int peopleCount;
	// Nickname of user using this channel.
	private String nick;
	// The open private chats, which userLimit caps.
	private Hashtable privateChats;
	// Names, entries and most recent entries of the listed users.
	private Vector nameList = new Vector(30);
	private Vector entryList = new Vector(30);
	private Vector recentList = new Vector(30);
	// Used for synchronizing the sending logic.
	private Object lock = new Object();
	// Number of send requests that have not been answered yet.  While it is
	// above the configured limit, further messages are dropped and the input
	// is shown as blocked.
	private int pendingSends = 0;
	private JList listBox;
	private JScrollPane scrollPane;
	private List choiceList;
	private CloseMenu closeMenu;
	FontMenu optionsMenu;
	IgnoreMenu ignoreMenu;
	private ContextMenu listMenu;
	private CheckboxGroupMenu themeMenu;
	private LinkMenu linkMenu;
	private ActionMenu helpMenu;

	public ChannelPanel(UserConnection client, Component owner, Settings config, String[][] entries, String channel, int mode, int peopleCount, String nick, Hashtable privateChats)
	{
		super(client, owner, config);

		this.channel = channel;
		this.mode = mode;
		this.peopleCount = peopleCount;
		this.nick = nick;
		this.privateChats = privateChats;

		listBox = new JList();
		listBox.setModel(new DefaultListModel());
		listBox.addListSelectionListener(new UserSelectionHandler(this));
		listBox.addMouseListener(new ListClickHandler(this));
		scrollPane = new JScrollPane();
		scrollPane.setViewportView(listBox);
		listBox.setLayoutOrientation(JList.VERTICAL);
		// Each entry goes to the front of recentList, so the last given entry ends up first.
		for (int i = 0; i < entries.length; i++)
		{
			addItem(listBox, entries[i][0]);
			nameList.addElement(entries[i][0]);
			entryList.addElement(entries[i]);
			recentList.insertElementAt(entries[i], 0);
		}
		// Truncate the recent list if necessary.
		if (recentList.size() > config.recentLimit)
		{
			recentList.setSize(config.recentLimit);
		}

		// Set the initial status text.
		if (	mode != 1
			&&
			!config.privileged)
		{
			status.setPlainText(config.readOnlyStatus);
		}
		else
		{
			status.setPlainText(config.readyStatus);
		}

		Panel panel = new Panel();
		panel.setLayout(new BorderLayout());
		panel.add("North", input);
		// Add the choice list in mode 2.
		if (	config.moderator
			&&
			config.privileged
			&&
			mode == 2)
		{
			choiceList = new java.awt.List(10, false);
			panel.add("Center", choiceList);
		}
		if (	config.bannerImage.length() > 0
			||
			config.bannerText.length() > 0)
		{
			banner = new TokenLabelCanvas(config.appletContext, config.bannerStyle);
			if (config.bannerImage.length() > 0)
			{
				banner.loadFromUrl(config.bannerImage, config.bannerImageTarget, config.bannerImageText, config.bannerText, config.bannerLink);
			}
			else
			{
				banner.setText(config.bannerText, config.bannerLink);
			}
			Panel outerPanel = new Panel();
			outerPanel.setLayout(new BorderLayout());
			outerPanel.add("North", status);
			outerPanel.add("South", banner);
			panel.add("South", outerPanel);
		}
		else
		{
			panel.add("South", status);
		}

		setLayout(new BorderLayout());
		if (header != null)
		{
			add("North", header);
		}
		add("Center", story);
		add("South", panel);
		add("East", scrollPane);

		MenuBar menuBar = new MenuBar();
		// Add menu items.
		closeMenu = new CloseMenu(config);
		optionsMenu = new FontMenu(config);
		ignoreMenu = new IgnoreMenu(config);
		listMenu = new ContextMenu(config);
		themeMenu = new CheckboxGroupMenu(config);
		linkMenu = new LinkMenu(config);
		helpMenu = new ActionMenu(config);

		if (config.closeMenuLabel.length() > 0)
		{
			menuBar.add(closeMenu);
		}
		if (config.optionsMenuLabel.length() > 0)
		{
			menuBar.add(optionsMenu);
		}
		if (	config.ignoreMenuLabel.length() > 0
			&&
			(	mode == 1
				||
				config.privileged))
		{
			menuBar.add(ignoreMenu);
		}
		if (	config.listMenuLabel.length() > 0
			&&
			(	config.listsEnabled
				||
				config.moderator))
		{
			menuBar.add(listMenu);
		}
		if (config.styleMenuLabel.length() > 0)
		{
			menuBar.add(themeMenu);
		}
		if (config.linkMenuLabel.length() > 0)
		{
			menuBar.add(linkMenu);
		}
		if (config.helpMenuLabel.length() > 0)
		{
			menuBar.add(helpMenu);
		}

		if (menuBar.countMenus() > 0)
		{
			setMenuBar(menuBar);
		}

		// Arrange focus transfers so that when Tab or Shift-Tab are pressed,
		// keyboard focus will step down or up the following list of components:
		// story, list, input, status.
		nextFocus.put(story, listBox);
		nextFocus.put(listBox, input);
		nextFocus.put(input, status);
		nextFocus.put(status, story);
		super.previousFocus.put(status, input);
		super.previousFocus.put(input, listBox);
		super.previousFocus.put(listBox, story);
		super.previousFocus.put(story, status);
	}

	private static void addItem(JList list, String item)
	{
		((DefaultListModel) list.getModel()).addElement(item);
	}

	public final void start()
	{
		super.start();
		send(new NamedMessage(channel, nick));
	}

	/**
	 * While the send limit is exceeded, the blocked look is applied again over the new style.
	 */
	public final void setTheme(Theme node)
	{
		super.setTheme(node);
		synchronized (lock)
		{
			// Uses the same threshold as sendText, so the look matches whether input is accepted.
			if (pendingSends > config.maxPendingSends)
			{
				Theme.showBlocked(input, node);
			}
		}
		themeMenu.selectIndex(node.index);
		optionsMenu.selectFont(node.font);
	}

	final void setFontName(String name)
	{
		super.setFontName(name);
		optionsMenu.selectFamily(name);
	}

	final void setFontStyle(int browserMode)
	{
		super.setFontStyle(browserMode);
		optionsMenu.selectStyle(browserMode);
	}

	public final boolean action(Event event, Object object)
	{
		if (event.target == listBox)
		{
			// A name in the user list was chosen.
			if (	mode == 1
				||
				config.privileged)
			{
				String recipient = (String) object;
				if (	active
					&&
					!config.muted
					&&
					!recipient.equals(nick))
				{
					// Limit the number of private chats.
					if (	config.userLimit == -1
						||
						privateChats.size() < config.userLimit
						||
						config.moderator
						||
						config.unlimited)
					{
						status.setPlainText(SoundPlayer.format(config.inviteMessage, recipient));
						send(new InfoPacket(channel, nick, recipient));
					}
					else
					{
						// No more private chats.
						status.setPlainText(SoundPlayer.format(config.userLimitMessage, new Integer(config.userLimit)));
					}
				}
			}
			return true;
		}
		else
		if (event.target == choiceList)
		{
			input.setText((String) object);
			input.requestFocus();
			return true;
		}
		else
		if (event.target == closeMenu.item)
		{
			// Turn the menu action into a window-destroy event for this
			// panel.
			event.id = Event.WINDOW_DESTROY;
			event.target = this;
			return handleEvent(event);
		}
		else
		if (event.target == ignoreMenu.nameItem)
		{
			send(new StringMessage(channel, nick, ignoreMenu.currentName));
			return true;
		}
		else
		if (event.target == ignoreMenu.ignoreItem)
		{
			ignoreMenu.toggleIgnore();
			return true;
		}
		else
		if (event.target == ignoreMenu.infoItem)
		{
			// Display the user count of this channel.
			status.setPlainText(SoundPlayer.format(config.countMessage, Integer.valueOf(peopleCount)));
			return true;
		}
		else
		if (event.target == listMenu.firstItem)
		{
			// The first dialog lists every entry in join order. The second and third list
			// recentList, newest first.
			showDialog(config.firstDialogTitle, toEntries(entryList), 1);
			return true;
		}
		else
		if (event.target == listMenu.secondItem)
		{
			showDialog(config.secondDialogTitle, toEntries(recentList), 2);
			return true;
		}
		else
		if (event.target == listMenu.thirdItem)
		{
			showDialog(config.thirdDialogTitle, toEntries(recentList), 3);
			return true;
		}
		else
		if (linkMenu.containsItem(event.target))
		{
			// Handle menu items that go to a configured web page.
			URL url = linkMenu.getItemUrl(event.target);
			if (url != null)
			{
				config.appletContext.showDocument(url, "_blank");
			}
			return true;
		}
		else
		if (event.target == helpMenu.firstActionItem)
		{
			// Open the help page in a new window.
			config.appletContext.showDocument(config.helpUrl, "_blank");
			return true;
		}
		else
		if (event.target == helpMenu.secondActionItem)
		{
			// Open the privacy policy page in a new window.
			config.appletContext.showDocument(config.privacyUrl, "_blank");
			return true;
		}
		else
		if (event.target == optionsMenu.firstActionItem)
		{
			// Clear the input area of the window.
			clearInput();
			return true;
		}
		else
		if (event.target == optionsMenu.secondActionItem)
		{
			// Clear the story area of the window.
			clearStory();
			return true;
		}
		else if (event.target instanceof CheckboxMenuItem)
		{
			// Get the menu containing the item.
			CheckboxMenuItem item = (CheckboxMenuItem) event.target;
			MenuContainer menu = item.getParent();
			if (menu == optionsMenu.fontFamilyMenu)
			{
				// Select the format named by the item.
				setFontName(item.getLabel());
			}
			else if (menu == optionsMenu.styleMenu)
			{
				// Select the mode of the item.
				setFontStyle(optionsMenu.getStyleIndex(item));
			}
			else if (menu == themeMenu)
			{
				// Apply the selected style.
				setTheme(config.getThemeAt(themeMenu.indexOf(item)));
			}
			return true;
		}
		else
		{
			return false;
		}
	}

	public final boolean handleEvent(Event event)
	{
		if (	event.target == listBox
			&&
			event.id == Event.LIST_SELECT)
		{
			// A name in the list box has been selected.
			int j = ((Integer) event.arg).intValue();
			String calleeEntry[] = (String[]) entryList.elementAt(j);
			showUser(config, calleeEntry, nick);
			ignoreMenu.rebuildItems(calleeEntry[0], calleeEntry[2]);
			config.sounds.playClip(6);
			return true;
		}
		else
		{
			return super.handleEvent(event);
		}
	}

	protected final void sendText(String s)
	{
		// Input over the limit is dropped, not queued.
		if (	pendingSends <= config.maxPendingSends
			&&
			active
			&&
			s.trim().length() != 0)
		{
			String text;
			// Senders outside mode 1 who are not privileged get the other encoding and a sent
			// notice.
			if (	mode == 1
				||
				config.privileged)
			{
				text = encode(s, true);
			}
			else
			{
				text = encode(s, false);
				status.setPlainText(config.sentStatus);
			}
			// Allow only one thread at a time to execute the logic for sending
			// messages.
			synchronized (lock)
			{
				send(new LineMessage(channel, nick, text));
				// The input blocks once this send pushes the count past the limit.
				if (++pendingSends > config.maxPendingSends)
				{
					// Show the input as blocked until replies arrive.
					Theme.showBlocked(input, style);
				}
			}
		}
	}

	// Send a request to the server to send a message to this user.
	final void sendTo(String recipient, String prefix, int alignment)
	{
		if (	active
			&&
			!recipient.equals(nick))
		{
			send(new MultiFieldMessage(channel, nick, recipient, prefix, alignment));
		}
	}

	// Attempts to locate any URLs in the text they transmitted and send them
	// to the browser.
	private void openUrls(String text)
	{
		// Runs only when the option is checked. Every http or https token opens its own browser
		// window. Other schemes and malformed tokens are skipped.
		if (optionsMenu.secondOptionItem.getState())
		{
			StringTokenizer tokenizer = new StringTokenizer(text);
			while (tokenizer.hasMoreTokens())
			{
				String token = tokenizer.nextToken();
				try
				{
					URL url = new URL(token);
					String protocol = url.getProtocol();
					if (	"http".equalsIgnoreCase(protocol)
						||
						"https".equalsIgnoreCase(protocol))
					{
						config.appletContext.showDocument(url, "_blank");
					}
				}
				catch (MalformedURLException error)
				{
					// Ignore the token and attempt to process the next one.
				}
			}
		}
	}

	public final void update(Observable observable, Object argument)
	{
		if (	argument instanceof HasName
			&&
			argument instanceof BaseMessage)
		{
			HasName withRoom = (HasName) argument;
			BaseMessage request = (BaseMessage) argument;
			// Process only those requests directed at this channel that have
			// not been handled yet.
			if (	channel.equals(withRoom.getName())
				&&
				!request.handled)
			{
				switch (request.kind)
				{
				case 2:
					if (request instanceof LineMessage)
					{
						LineMessage msg = (LineMessage) request;
						msg.handled = true;
						String prefix = msg.value;
						String text = decode(msg.extra);
						// An empty sender marks a notice. Notices are shown even while senders are
						// ignored.
						if (prefix.length() == 0)
						{
							// Show messages without a prefix.
							Vector values = new Vector(2);
							values.addElement(new Date());
							values.addElement(text);
							story.appendText(SoundPlayer.format(config.noticeMessage, values));
						}
						else if (!ignoreMenu.isIgnored(prefix))
						{
							// Don't show messages from ignored senders.
							if (	choiceList != null
								&&
								msg.forModerator)
							{
								// Create a line in the choice list.
								String entry = (new StringBuffer(String.valueOf(prefix)).append(": ").append(text)).toString();
								choiceList.addItem(entry, 0);
							}
							else
							{
								story.appendText((new StringBuffer("<").append(prefix).append("> ").append(text)).toString());
								openUrls(text);
							}
						}
					}
					else
					if (request instanceof TablePacket)
					{
						TablePacket newcomer = (TablePacket) request;
						// The count rises for every join reply, even one with an empty name that
						// adds no list entry.
						peopleCount++;
						if (optionsMenu.thirdOptionItem.getState())
						{
							status.setPlainText(SoundPlayer.format(config.countMessage, Integer.valueOf(peopleCount)));
						}
						newcomer.handled = true;
						String name = newcomer.name;
						if (name.length() != 0)
						{
							// Add a new name to the list.
							String address = newcomer.address;
							String profile = newcomer.profile;
							String user = newcomer.user;
							String full = newcomer.fullName;
							// Entry layout is name, profile, address, user, full name. Index 2 is the
							// value used by the ignore menu and the dialogs.
							String[] entry = new String[5];
							entry[0] = name;
							entry[1] = profile;
							entry[2] = address;
							entry[3] = user;
							entry[4] = full;
							// entryList's monitor guards all three lists and the model. findEntry
							// and toEntries take the same lock.
							synchronized (entryList)
							{
								addItem(listBox, name);
								nameList.addElement(name);
								entryList.addElement(entry);
								recentList.insertElementAt(entry, 0);
								// Truncate the recent list if necessary.
								if (recentList.size() > config.recentLimit)
								{
									recentList.setSize(config.recentLimit);
								}
							}
							if (optionsMenu.fourthOptionItem.getState())
							{
								Vector values = new Vector(4);
								values.addElement(new Date());
								values.addElement(name);
								values.addElement(profile);
								values.addElement(address);
								story.appendText(SoundPlayer.format(config.joinMessage, values));
								if (optionsMenu.fifthOptionItem.getState())
								{
									config.sounds.playBackground();
								}
							}
						}
					}
					else
					if (request instanceof NamedMessage)
					{
						NamedMessage named = (NamedMessage) request;
						// The count falls for every leave reply, including one for this user's own
						// nick.
						peopleCount--;
						if (optionsMenu.thirdOptionItem.getState())
						{
							status.setPlainText(SoundPlayer.format(config.countMessage, Integer.valueOf(peopleCount)));
						}
						named.handled = true;
						String name = named.value;
						if (!name.equals(nick))
						{
							if (name.length() != 0)
							{
								// Remove the name from the list if it's there.
								synchronized (entryList)
								{
									// recentList is left unchanged, so the recent dialogs can
									// still offer users who have left.
									int index = nameList.indexOf(name);
									if (index != -1)
									{
										nameList.removeElementAt(index);
										entryList.removeElementAt(index);
										// Last: the removal moves the selection and shows the
										// entry at its new index at once.
										((DefaultListModel) listBox.getModel()).remove(index);
									}
								}
							}
						}
						else
						{
							// Close this panel when the message carries the
							// user's own nick.
							handleEvent(new Event(this, Event.WINDOW_DESTROY, null));
						}
					}
					else
					if (request instanceof StringMessage)
					{
						StringMessage string = (StringMessage) request;
						String message = string.value;
						if (	optionsMenu.fifthOptionItem.getState()
							&&
							!ignoreMenu.isIgnored(message))
						{
							// Add the given text to the story area.
							Vector values = new Vector(2);
							values.addElement(new Date());
							values.addElement(message);
							story.appendText(SoundPlayer.format(config.pingMessage, values));
							// Make a beep to indicate the message.
							config.sounds.playBackground();
						}
					}
					break;
				// Only kind-4 replies lower pendingSends. Kind-2 lines are displayed without
				// changing it.
				case 4:
					if (request instanceof LineMessage)
					{
						// A confirmed send no longer counts as pending.
						request.handled = true;
						synchronized (lock)
						{
							// Decrement from the earlier increment.
							if (--pendingSends <= config.maxPendingSends)
							{
								// The normal look returns only once the count is back within the
								// limit.
								Theme.showNormal(input, style);
							}
						}
					}
					else if (request instanceof InfoPacket)
					{
						// Replaces the invitation status set when the invite was sent.
						status.setPlainText(config.readyStatus);
					}
					break;
				}
			}
		}
		else
		if (argument instanceof ErrorMessage)
		{
			ErrorMessage error = (ErrorMessage) argument;
			// Error messages are shown whatever channel they come from.
			status.setPlainText(new StringBuffer("Server error (").append(error.message).append(").").toString());
		}
		else
		if (argument == null)
		{
			disconnected();
		}
	}

	// Search the list of entries for a name.  Return null if not found.
	public final String[] findEntry(String name)
	{
		synchronized (entryList)
		{
			String entry[] = null;
			// Locate the index of the name in the name list, then get
			// a reference to the entry with the same index in the
			// entry list.
			int index = nameList.indexOf(name);
			// Unknown names return null, not an empty array.
			if (index != -1)
			{
				entry = (String[]) entryList.elementAt(index);
			}
			return entry;
		}
	}

	/**
	 * Builds name and address pairs from index 0 and index 2 of each entry.
	 */
	private NamedValue[] toEntries(Vector calleeList)
	{
		Vector pairs = new Vector(calleeList.size());
		synchronized (entryList)
		{
			Enumeration elements = calleeList.elements();
			while (elements.hasMoreElements())
			{
				String[] entry = (String[]) elements.nextElement();
				pairs.addElement(new NamedValue(entry[0], entry[2]));
			}
		}
		NamedValue[] array = new NamedValue[pairs.size()];
		pairs.copyInto(array);
		return array;
	}

	private void showDialog(String title, NamedValue[] entries, int code)
	{
		ChoiceDialog dialog = new ChoiceDialog(this, title, config, entries, code);
		dialog.pack();
		Rectangle r = bounds();
		Rectangle s = dialog.bounds();
		// Centres the dialog over the panel. A panel at x 100, width 600, with a dialog 200 wide
		// gives x = 100 + 200 = 300.
		dialog.move(r.x + (r.width - s.width) / 2, r.y + (r.height - s.height) / 2);
		dialog.show();
	}

	/**
	 * Returns the live list. Callers iterating it should hold its monitor, as this class does.
	 */
	static Vector getEntries(ChannelPanel panel)
	{
		return panel.entryList;
	}

	static Settings getConfig(ChannelPanel panel)
	{
		return panel.config;
	}

	static String getNick(ChannelPanel panel)
	{
		return panel.nick;
	}

	static int getMode(ChannelPanel panel)
	{
		return panel.mode;
	}

	static boolean isActive(ChannelPanel panel)
	{
		return panel.active;
	}

	static Hashtable getPrivateChats(ChannelPanel panel)
	{
		return panel.privateChats;
	}

	static TokenLabelCanvas getStatusBar(ChannelPanel panel)
	{
		return panel.status;
	}
}
