package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;

/**
 * A look for a window: font and colours. index is the theme's place in the theme menu.
 */
public final class Theme implements Cloneable {
	int index;
	Font font;
	Color background;
	Color foreground;

	Theme(int index, Font font, Color background, Color foreground) {
		this.index = index;
		this.font = font;
		this.background = background;
		this.foreground = foreground;
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Gives the component and everything inside it the theme's colours and font.
	 */
	static void applyTheme(Component component, Theme theme) {
		showNormal(component, theme);
		component.setFont(theme.font);
		if (component instanceof Container) {
			Component[] children = ((Container) component).getComponents();
			for (int i = 0; i < children.length; i++) {
				applyTheme(children[i], theme);
			}
		}
	}

	static void applyFont(Component component, Font font) {
		component.setFont(font);
		if (component instanceof Container) {
			Component[] children = ((Container) component).getComponents();
			for (int i = 0; i < children.length; i++) {
				applyFont(children[i], font);
			}
		}
	}

	/**
	 * An input that takes no more lines shows the theme's colours swapped.
	 */
	static void showBlocked(Component input, Theme theme) {
		input.setBackground(theme.foreground);
		input.setForeground(theme.background);
	}

	static void showNormal(Component input, Theme theme) {
		input.setBackground(theme.background);
		input.setForeground(theme.foreground);
	}
}
