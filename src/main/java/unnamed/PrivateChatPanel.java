package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Event;
import java.awt.MenuBar;
import java.awt.Panel;
import java.util.Date;
import java.util.Observable;
import java.util.Vector;

public final class PrivateChatPanel extends ConsoleFrame
{
	int roomId;
	// Nickname of user using this chat.
	private String nick;
	// Names of users being chatted with.
	private String[] names;
	private boolean waiting = false;
	private CloseMenu closeMenu;
	private ActionMenu linkMenu;

	/**
	 * names must hold at least one entry, because a join failure reports names[0].
	 */
	public PrivateChatPanel(UserConnection client, Component owner, Settings config, int roomId, String nick, String[] names)
	{
		super(client, owner, config);

		this.roomId = roomId;
		this.nick = nick;
		this.names = names;

		// Shows the chat partners with this user's own nick.
		showUser(config, names, nick);

		Panel panel = new Panel();
		panel.setLayout(new BorderLayout());
		panel.add("North", input);
		// With a banner, status and banner are stacked in the south area. Otherwise status sits
		// there alone.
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

		MenuBar menuBar = new MenuBar();
		closeMenu = new CloseMenu(config);
		linkMenu = new ActionMenu(config);

		if (config.closeMenuLabel.length() > 0)
		{
			menuBar.add(closeMenu);
		}
		if (config.helpMenuLabel.length() > 0)
		{
			menuBar.add(linkMenu);
		}

		// A menu bar is installed only if at least one menu has a non-empty label.
		if (menuBar.countMenus() > 0)
		{
			setMenuBar(menuBar);
		}

		// Arrange focus transfers so that when Tab or Shift-Tab are pressed,
		// keyboard focus will step down or up the following list of components:
		// story, input, status.
		nextFocus.put(story, input);
		nextFocus.put(input, status);
		nextFocus.put(status, story);
		super.previousFocus.put(story, status);
		super.previousFocus.put(status, input);
		super.previousFocus.put(input, story);
	}

	public final void start()
	{
		super.start();
		// Called on closing: the partner is told that this side has left.
		send(new CodedTextMessage(roomId, nick));
	}

	public final boolean action(Event event, Object object)
	{
		if (event.target == closeMenu.item)
		{
			// Turn the menu action into a window-destroy event for this
			// panel.
			event.id = Event.WINDOW_DESTROY;
			event.target = this;
			return handleEvent(event);
		}
		else
		if (event.target == linkMenu.firstActionItem)
		{
			// Open the help page in a new window.
			config.appletContext.showDocument(config.helpUrl, "_blank");
			return true;
		}
		else
		if (event.target == linkMenu.secondActionItem)
		{
			// Open the privacy policy page in a new window.
			config.appletContext.showDocument(config.privacyUrl, "_blank");
			return true;
		}
		else
		{
			return false;
		}
	}

	protected final void sendText(String s)
	{
		// Input is dropped after a join failure has set waiting, while inactive, or when it is
		// only whitespace.
		if (	!waiting
			&&
			active
			&&
			s.trim().length() != 0)
		{
			send(new LineMessage(roomId, nick, encode(s, true)));
		}
	}

	public final void update(Observable observable, Object argument)
	{
		// Only messages for this room with kind 2 are handled. A null argument means the
		// connection is gone.
		if (	argument instanceof HasCode
			&&
			argument instanceof BaseMessage)
		{
			HasCode withId = (HasCode) argument;
			BaseMessage request = (BaseMessage) argument;
			if (	withId.getCode() == roomId
				&&
				request.kind == 2)
			{
				if (request instanceof LineMessage)
				{
					LineMessage msg = (LineMessage) request;
					msg.handled = true;
					story.appendText(
						new StringBuffer("<").append(msg.value)
						.append("> ")
						.append(decode(msg.extra))
						.toString());
				}
				else
				if (request instanceof CodedTextMessage)
				{
					// Stop sending and report the failure with the other
					// user's name in it.
					CodedTextMessage goodbye = (CodedTextMessage) request;
					goodbye.handled = true;
					// Nothing here clears waiting, so all later input in this panel is dropped.
					waiting = true;
					// The failure message receives the current time first and the first partner's
					// name second.
					Vector values = new Vector(2);
					values.addElement(new Date());
					values.addElement(names[0]);
					story.appendText(SoundPlayer.format(config.requestFailedMessage, values));
				}
			}
		}
		else
		if (argument == null)
		{
			disconnected();
		}
	}
}
