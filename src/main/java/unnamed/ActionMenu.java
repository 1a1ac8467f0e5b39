/*
 * Builds a menu titled by settings.menuTitle with two action items. Both items are always created
 * and kept in fields, but each is added to the menu only when its label is non-empty.
 */
package unnamed;

import java.awt.Menu;
import java.awt.MenuItem;

final class ActionMenu extends Menu {
	MenuItem firstActionItem;
	MenuItem secondActionItem;

	public ActionMenu(Settings settings) {
		super(settings.menuTitle);
		this.firstActionItem = new MenuItem(settings.actionMenuFirstLabel);
		this.secondActionItem = new MenuItem(settings.actionMenuSecondLabel);
		if (settings.actionMenuFirstLabel.length() > 0) {
			this.add(this.firstActionItem);
		}

		if (settings.actionMenuSecondLabel.length() > 0) {
			this.add(this.secondActionItem);
		}

	}
}
