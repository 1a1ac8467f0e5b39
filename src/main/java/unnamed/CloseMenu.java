/*
 * Menu holding one item labelled from the settings; with an empty label the item is created but
 * never added.
 */
package unnamed;

import java.awt.Menu;
import java.awt.MenuItem;

final class CloseMenu extends Menu
{
  MenuItem item;

  public CloseMenu(Settings preferences)
  {
    super(preferences.menuLabel);
    item = new MenuItem(preferences.itemLabel);
    if (preferences.itemLabel.length() > 0)
      add(item);
  }
}
