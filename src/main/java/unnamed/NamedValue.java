/*
 * Holds a name and value; toString gives the name, a space, the value.
 */
package unnamed;

final class NamedValue {
	String value;
	String name;

    public NamedValue(String value, String name) {
        this.value = value;
        this.name = name;
    }

    public final String toString() {
		return name + " " + value;
	}
}
