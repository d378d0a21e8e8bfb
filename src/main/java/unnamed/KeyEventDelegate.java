/*
 * BaseActivity relies on that order to pair each answer with the event it queued.
 */
package unnamed;

/**
 * Told, in the order the key events were sent, whether the Dart side handled each one.
 */
public interface KeyEventDelegate {
    void handleEventResult(boolean handled);
}
