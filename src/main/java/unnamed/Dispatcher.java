package unnamed;

/**
 * The context element that runs coroutines, under Dispatchers.key.
 */
public interface Dispatcher extends ContextElement {
}
