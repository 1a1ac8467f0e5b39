package unnamed;

import java.awt.Menu;
import java.awt.MenuItem;

final class ActionMenu2 extends Menu
{
  MenuItem item;

  public ActionMenu2(Settings preferences)
  {
    super(preferences.menuLabel);
    item = new MenuItem(preferences.itemLabel);
    // With an empty item label the menu stays empty, although the item is still created.
    if (preferences.itemLabel.length() > 0)
      add(item);
  }
}
