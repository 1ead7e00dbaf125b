/*
 * Single-method callback contract; implementers react when notifyListener is called.
 */
package ads.client;

public interface Notifier {
    void notifyListener();
}
