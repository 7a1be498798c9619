/*
 * Declares a single no-argument cancel callback that returns nothing.
 */
package callbacks;

public interface Cancelable {
    void cancel();
}
