/*
 * Builds a menu from the configured labels, showing only items whose labels are non-empty.
 */
package unnamed;

import java.awt.Menu;
import java.awt.MenuItem;

final class FileMenu extends Menu
{
	MenuItem firstItem;
	MenuItem secondItem;
	MenuItem thirdItem;

	public FileMenu(Settings config)
	{
		super(config.fileMenuLabel);

		// Create the items.
		firstItem = new MenuItem(config.firstItemLabel);
		secondItem = new MenuItem(config.secondItemLabel);
		thirdItem = new MenuItem(config.thirdItemLabel);

		// Add the ones that have non-empty text.
		if (config.firstItemLabel.length() > 0)
		{
			add(firstItem);
		}
		if (config.secondItemLabel.length() > 0)
		{
			add(secondItem);
		}
		if (config.thirdItemLabel.length() > 0)
		{
			// The separator goes in only when the first or second item is already present, so the
			// third item never sits under a leading separator.
			if (countItems() > 0)
			{
				addSeparator();
			}
			add(thirdItem);
		}
	}
}
