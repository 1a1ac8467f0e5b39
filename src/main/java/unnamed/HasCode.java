/*
 * Lets callers read a message's integer code without knowing its concrete type.
 */
package unnamed;

public interface HasCode {
   int getCode();
}
