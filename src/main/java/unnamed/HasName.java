/*
 * Lets callers read a message's name without knowing its concrete type.
 */
package unnamed;

public interface HasName {
   String getName();
}
