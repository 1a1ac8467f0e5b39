package unnamed;

import java.awt.Menu;
import java.awt.MenuItem;

/**
 * <p>Menu whose label and up to three items are taken from the settings.
 * Items with an empty label are left out.</p>
 */
final class ContextMenu extends Menu {
	/**
	 * Constructs the menu from the labels in the settings.
	 *
	 * @param settings source of the menu and item labels
	 */
	public ContextMenu(Settings settings) {
		super(settings.menuLabel);
		super.setLabel(settings.menuLabel);

		// Add the information to the menu
		firstItem  = new MenuItem(settings.firstMenuItemLabel);
		secondItem = new MenuItem(settings.secondMenuItemLabel);
		thirdItem  = new MenuItem(settings.thirdMenuItemLabel);
		if (settings.firstMenuItemLabel.length()>0) {
			add(firstItem);
		}
		if (settings.secondMenuItemLabel.length()>0) {
			add(secondItem);
		}
		if (settings.thirdMenuItemLabel.length()>0) {
			add(thirdItem);
		}
	}

	/** The first menu item. */
	MenuItem firstItem;
	/** The second menu item. */
	MenuItem secondItem;
	/** The third menu item. */
	MenuItem thirdItem;
}
