/*
 * Keeps a list of ignored names and rebuilds the menu items around one current name and value.
 * toggleIgnore adds or removes the current name, then rebuilds so the ignore item's label flips;
 * isIgnored lets callers check a name against the list.
 */
package unnamed;

import java.awt.Menu;
import java.awt.MenuItem;
import java.util.Vector;

final class IgnoreMenu extends Menu
{
	private Settings config;
	private Vector ignoredNames;
	MenuItem nameItem;
	MenuItem ignoreItem;
	MenuItem infoItem;
	String currentName;
	private String currentValue;

	public IgnoreMenu(Settings config)
	{
		super(config.ignoreMenuLabel);
		this.config = config;
		ignoredNames = new Vector();

		rebuildItems("", "");
	}

	final synchronized void rebuildItems(String name, String value)
	{
		currentName = name;
		currentValue = value;

		// The old items are taken out before new ones are made; on the constructor's first call
		// these fields are still null.
		remove(nameItem);
		remove(ignoreItem);
		remove(infoItem);

		// Create all items as MenuItems.
		nameItem = new MenuItem(SoundPlayer.format(config.nameItemLabel, name));
		// For an ignored name such as "bob", the item shows the unignore label; otherwise it shows
		// the ignore label.
		ignoreItem = ignoredNames.contains(name) ?
			new MenuItem(SoundPlayer.format(config.unignoreLabel, name)) :
			new MenuItem(SoundPlayer.format(config.ignoreLabel, name));
		infoItem = new MenuItem(config.infoLabel);

		// Add the MenuItems that have non-empty text.
		if (config.nameItemLabel.length() > 0)
		{
			add(nameItem);
		}
		// The item toggles between two labels, so it is added only when both are non-empty.
		if (	config.ignoreLabel.length() > 0
			&&
			config.unignoreLabel.length() > 0)
		{
			add(ignoreItem);
		}
		if (config.infoLabel.length() > 0)
		{
			add(infoItem);
		}

		// With an empty name, as after construction, the name and ignore items stay disabled,
		// while the info item stays enabled.
		if (name.length() > 0)
		{
			nameItem.enable();
			ignoreItem.enable();
		}
		else
		{
			nameItem.disable();
			ignoreItem.disable();
		}
	}

	final synchronized void toggleIgnore()
	{
		// With no current name there is nothing to toggle, and the menu is left as it is.
		if (currentName.length() > 0)
		{
			if (ignoredNames.contains(currentName))
			{
				ignoredNames.removeElement(currentName);
			}
			else
			{
				ignoredNames.addElement(currentName);
			}

			rebuildItems(currentName, currentValue);
		}
	}

	final boolean isIgnored(String name)
	{
		return ignoredNames.contains(name);
	}
}
