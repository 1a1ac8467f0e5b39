/*
 * Builds a font-and-options menu from Settings: a family submenu with three logical font names, a
 * style submenu with four styles, two action items and five option checkboxes. Each part is added
 * only when its title or label is non-empty. The family and style checkboxes act as radio groups:
 * selectFamily and selectStyle uncheck the item remembered in selectedFamilyItem or
 * selectedStyleItem before checking the new one. selectFont maps a Font onto both groups, and
 * getStyleIndex maps a style item back to a Font style number.
 */
package unnamed;

import java.awt.CheckboxMenuItem;
import java.awt.Font;
import java.awt.Menu;
import java.awt.MenuItem;

final class FontMenu extends Menu {
	/**
	 * Holds the three family checkboxes whose labels selectFamily compares with font names.
	 */
	Menu fontFamilyMenu;
	Menu styleMenu;
	private CheckboxMenuItem plainItem;
	private CheckboxMenuItem boldItem;
	private CheckboxMenuItem italicItem;
	private CheckboxMenuItem boldItalicItem;
	MenuItem firstActionItem;
	MenuItem secondActionItem;
	CheckboxMenuItem firstOptionItem;
	CheckboxMenuItem secondOptionItem;
	CheckboxMenuItem thirdOptionItem;
	CheckboxMenuItem fourthOptionItem;
	CheckboxMenuItem fifthOptionItem;
	/**
	 * Stays null until a family label matches; selectFamily unchecks it before it checks another
	 * item.
	 */
	private CheckboxMenuItem selectedFamilyItem;
	/**
	 * Stays null until selectStyle first runs, because the constructor preselects only a family.
	 */
	private CheckboxMenuItem selectedStyleItem;

	public FontMenu(Settings settings) {
		super(settings.fontMenuTitle);
		this.fontFamilyMenu = new Menu(settings.familyMenuTitle);
		// These are the Java logical font names, so the name of a logical Font, as returned by
		// Font.getName, matches one of these labels in selectFamily.
		this.fontFamilyMenu.add(new CheckboxMenuItem("Serif"));
		this.fontFamilyMenu.add(new CheckboxMenuItem("SansSerif"));
		this.fontFamilyMenu.add(new CheckboxMenuItem("Monospaced"));
		this.styleMenu = new Menu(settings.styleMenuTitle);
		this.plainItem = new CheckboxMenuItem(settings.plainLabel);
		this.boldItem = new CheckboxMenuItem(settings.boldLabel);
		this.italicItem = new CheckboxMenuItem(settings.italicLabel);
		this.boldItalicItem = new CheckboxMenuItem(settings.boldItalicLabel);
		this.styleMenu.add(this.plainItem);
		this.styleMenu.add(this.boldItem);
		this.styleMenu.add(this.italicItem);
		this.styleMenu.add(this.boldItalicItem);
		this.firstActionItem = new MenuItem(settings.firstActionLabel);
		this.secondActionItem = new MenuItem(settings.secondActionLabel);
		this.firstOptionItem = new CheckboxMenuItem(settings.firstOptionLabel);
		this.secondOptionItem = new CheckboxMenuItem(settings.secondOptionLabel);
		this.thirdOptionItem = new CheckboxMenuItem(settings.thirdOptionLabel);
		this.fourthOptionItem = new CheckboxMenuItem(settings.fourthOptionLabel);
		this.fifthOptionItem = new CheckboxMenuItem(settings.fifthOptionLabel);
		// Each option checkbox takes its initial state from Settings whether or not it is later
		// added to the menu.
		this.firstOptionItem.setState(settings.firstOptionState);
		this.secondOptionItem.setState(settings.secondOptionState);
		this.thirdOptionItem.setState(settings.thirdOptionState);
		this.fourthOptionItem.setState(settings.fourthOptionState);
		this.fifthOptionItem.setState(settings.fifthOptionState);
		if (settings.familyMenuTitle.length() > 0) {
			this.add(this.fontFamilyMenu);
		}

		if (settings.styleMenuTitle.length() > 0) {
			this.add(this.styleMenu);
		}

		if (settings.firstActionLabel.length() > 0) {
			this.add(this.firstActionItem);
		}

		if (settings.secondActionLabel.length() > 0) {
			this.add(this.secondActionItem);
		}

		// Counts only what was added above, so with no family, style or action part the menu
		// starts with the options and has no leading separator.
		if (this.countItems() > 0) {
			this.addSeparator();
		}

		if (settings.firstOptionLabel.length() > 0) {
			this.add(this.firstOptionItem);
		}

		if (settings.secondOptionLabel.length() > 0) {
			this.add(this.secondOptionItem);
		}

		if (settings.thirdOptionLabel.length() > 0) {
			this.add(this.thirdOptionItem);
		}

		if (settings.fourthOptionLabel.length() > 0) {
			this.add(this.fourthOptionItem);
		}

		if (settings.fifthOptionLabel.length() > 0) {
			this.add(this.fifthOptionItem);
		}

		// The family is chosen here, but no style is checked until selectStyle or selectFont is
		// called.
		this.selectFamily(settings.defaultFontFamily);
	}

	/**
	 * Uses the same numbering as selectStyle and java.awt.Font: plain 0, bold 1, italic 2, bold
	 * italic 3. An unknown item gives 0. Both methods must change together.
	 */
	final int getStyleIndex(CheckboxMenuItem item) {
		if (item == this.plainItem) {
			return 0;
		} else if (item == this.boldItem) {
			return 1;
		} else if (item == this.italicItem) {
			return 2;
		} else {
			return item == this.boldItalicItem ? 3 : 0;
		}
	}

	final void selectFamily(String family) {
		// An unknown family matches no label and leaves the current selection checked; reselecting
		// the checked family unchecks it and then checks it again.
		int count = this.fontFamilyMenu.countItems();

		for (int i = 0; i < count; ++i) {
			CheckboxMenuItem item;
			if (family.equals((item = (CheckboxMenuItem) this.fontFamilyMenu.getItem(i)).getLabel())) {
				if (this.selectedFamilyItem != null) {
					this.selectedFamilyItem.setState(false);
				}

				item.setState(true);
				this.selectedFamilyItem = item;
			}
		}

	}

	/**
	 * Any value outside 0 to 3 checks the plain item; for example, 7 gives plain.
	 */
	final void selectStyle(int style) {
		CheckboxMenuItem item;
		switch (style) {
		case 0:
			item = this.plainItem;
			break;
		case 1:
			item = this.boldItem;
			break;
		case 2:
			item = this.italicItem;
			break;
		case 3:
			item = this.boldItalicItem;
			break;
		default:
			item = this.plainItem;
		}

		// Unchecking the previous item first keeps exactly one style checked once a style has been
		// chosen.
		if (this.selectedStyleItem != null) {
			this.selectedStyleItem.setState(false);
		}

		item.setState(true);
		this.selectedStyleItem = item;
	}

	final void selectFont(Font font) {
		// A null font is ignored. If the font's name is not one of the three labels, the family
		// stays as it is, but the style is still applied.
		if (font != null) {
			this.selectFamily(font.getName());
			this.selectStyle(font.getStyle());
		}

	}
}
