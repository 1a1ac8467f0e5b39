/*
 * Menu of links whose labels and URLs come from two "|"-separated Settings strings, paired by
 * position, so the i-th item opens the i-th URL. indexOfItem finds items by identity, so
 * containsItem and getItemUrl need the MenuItem object itself, not an equal one.
 */
package unnamed;

import java.awt.Menu;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

final class LinkMenu extends Menu {
	private String[] urls;

	public LinkMenu(Settings settings) {
		super(settings.linkMenuTitle);
		this.setLabel(settings.linkMenuTitle);
		// StringTokenizer returns no empty token between adjacent separators; for example, "a||b"
		// gives two items, which shifts the pairing if the URL list has a token in that position.
		StringTokenizer labelTokenizer = new StringTokenizer(settings.linkLabels, "|");

		while (labelTokenizer.hasMoreTokens()) {
			this.add(labelTokenizer.nextToken().trim());
		}

		Vector urlList = new Vector();
		StringTokenizer urlTokenizer = new StringTokenizer(settings.linkUrls, "|");

		while (urlTokenizer.hasMoreTokens()) {
			urlList.addElement(urlTokenizer.nextToken().trim());
		}

		this.urls = new String[urlList.size()];
		urlList.copyInto(this.urls);
	}

	private int indexOfItem(Object item) {
		int index = -1;
		int count = this.countItems();

		for (int i = 0; index == -1 && i < count; ++i) {
			Object current = this.getItem(i);
			if (item == current) {
				index = i;
			}
		}

		return index;
	}

	final boolean containsItem(Object item) {
		if (this.indexOfItem(item) != -1) {
			return true;
		} else {
			return false;
		}
	}

	final URL getItemUrl(Object item) {
		URL url = null;
		int index;
		// An item with no URL at its index, which happens when there are more labels than URLs,
		// gives null. A malformed URL also gives null after it is printed.
		if ((index = this.indexOfItem(item)) != -1 && index < this.urls.length) {
			try {
				url = new URL(this.urls[index]);
			} catch (MalformedURLException e) {
				System.out.println(e);
			}
		}

		return url;
	}
}
