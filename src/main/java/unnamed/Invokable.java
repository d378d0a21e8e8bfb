package unnamed;

/**
 * A function that can be invoked.
 */
public interface Invokable {
}
