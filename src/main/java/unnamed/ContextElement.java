package unnamed;

import kotlin.coroutines.CoroutineContext;

/**
 * An element of a coroutine context, found there by its key.
 */
public interface ContextElement extends CoroutineContext.Element {
}
