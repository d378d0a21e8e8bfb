/*
 * The one factory is built when the class is loaded.
 */
package unnamed;

/**
 * Makes reflected forms; there is one factory.
 */
public final class Reflection {
    public static final Reflection factory = new Reflection();
}
