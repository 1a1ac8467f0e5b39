/*
 * Builds a menu of checkbox items from the "|"-separated item list, then a separator and a default
 * item, and tracks which item is selected. Indexes are shifted by one: index 0 is the default item
 * and index i of 1 or more is the menu entry at position i - 1. selectIndex and indexOf share this
 * numbering. For example, "a | b" gives the trimmed items "a" and "b", and indexOf on "b" returns
 * 2.
 */
package unnamed;

import java.awt.CheckboxMenuItem;
import java.awt.Menu;
import java.util.StringTokenizer;

final class CheckboxGroupMenu extends Menu
{
  private CheckboxMenuItem defaultItem;
  private CheckboxMenuItem selectedItem;

  public CheckboxGroupMenu(Settings preferences)
  {
    super(preferences.groupMenuLabel);
    StringTokenizer st = new StringTokenizer(preferences.itemList, "|");
    while (st.hasMoreTokens()) {
      add(new CheckboxMenuItem(st.nextToken().trim()));
    }
    // The separator is only added when the list produced at least one item, so an empty list
    // leaves just the default item.
    if (countItems() > 0) addSeparator();
    defaultItem = new CheckboxMenuItem(preferences.defaultLabel);
    add(defaultItem);
    selectItem(defaultItem);
  }

  private void selectItem(CheckboxMenuItem cmi)
  {
    // Unchecking the previous item first keeps a single checked item for selections made through
    // this method.
    if (selectedItem != null) selectedItem.setState(false);
    cmi.setState(true);
    selectedItem = cmi;
  }

  final void selectIndex(int index)
  {
    if ((index >= 0) && (index <= countItems())) {
      selectItem((index == 0) ? defaultItem :
        (CheckboxMenuItem) getItem(index - 1));
    }
  }

  final int indexOf(Object item)
  {
    if (item == defaultItem) return 0;
    int offs = -1;
    // The loop stops at the first match. An object that is not in the menu leaves offs at -1, so
    // the result is 0, the same as for the default item.
    for (int i = 0, n = countItems(); (offs == -1) && (i < n); i++) {
      if (item == getItem(i)) offs = i;
    }
    return offs + 1;
  }
}
