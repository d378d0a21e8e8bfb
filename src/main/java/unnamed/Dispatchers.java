package unnamed;

import kotlin.coroutines.CoroutineContext;

/**
 * A channel on the engine's messenger; its key finds the Dispatcher of a coroutine context.
 */
public final class Dispatchers {
    public static final CoroutineContext.Key<Dispatcher> key = new CoroutineContext.Key<Dispatcher>() {
    };
    public final DartMessenger messenger;

    public Dispatchers(DartMessenger messenger) {
        this.messenger = messenger;
    }
}
